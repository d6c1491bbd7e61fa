/*
 * Switches an activity's status bar to dark text on Android 6.0 (API 23) and later. Older versions
 * are left unchanged.
 */
package com.lanlavia.smartpaw.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏工具类
 */

public class StatusBarUtil {



    /**
     * 状态栏文字颜色
     * @param activity
     */
    public static void  setStatusBar(Activity activity){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // setSystemUiVisibility replaces every other visibility flag on the decor view rather
            // than adding to them.
            int options = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // 状态栏文字改为深色
            decorView.setSystemUiVisibility(options);
        }
    }


}
