/*
 * Gives the screen size in pixels from a WindowManager kept in a static field, and converts dp and
 * sp values to pixels. initialize has to run before screenheight or screenwidth, which read that
 * field; the two conversion methods need no setup.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

public class ScreenUtils {
    private static WindowManager wm;
    private static ScreenUtils ss;

    public static synchronized void initialize(Context context) {
        if (ss == null) {
            synchronized (ScreenUtils.class){
                wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            }
        }
    }

    public static ScreenUtils instance() {
        if (ss == null) {
            ss = new ScreenUtils();
        }
        return ss;
    }

    /**
     * 得到屏幕的高度, 注意，必须要初始化完成。否则会出现空指针
     */
    public int screenheight() {
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * 得到屏幕的宽度, 注意，必须要初始化完成。否则会出现空指针
     */
    public int screenwidth() {
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }


    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dp2Px(Context context, int dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float sp2Px(Resources resources, float dpvalue) {
        // scaledDensity includes the user's font scale; the result is returned as an unrounded
        // float.
        float scalerdpiDensity = resources.getDisplayMetrics().scaledDensity;
        return dpvalue * scalerdpiDensity;
    }

}
