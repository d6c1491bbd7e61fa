/*
 * Shares images through ShareSDK on a platform chosen by name. share sends the launcher icon, plus
 * a file path when that file exists. shareDateImage sends the title, text and image path from a
 * ShareMode. isWechatClientValid reports the named platform's isClientValid.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.ShareMode;

import java.io.File;
import java.util.HashMap;

public class WeChatShareUtil {
    private static final String TAG = WeChatShareUtil.class.getName();

    public static boolean isWechatClientValid(String pid) {
        Platform wechatPlatform = ShareSDK.getPlatform(pid);
        return wechatPlatform.isClientValid();
    }

    public static void share(Context context , String filepath, String wechatPid) {

        Platform.ShareParams sp = new Platform.ShareParams();

        // The launcher icon is always set as image data. When the file exists, the path is set as
        // well, so both are present.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageData(bitmap);

        // A missing file leaves only the icon to share.
        boolean isExists = new File(filepath).exists();
        if(isExists){
            // 文件路径
            sp.setImagePath(filepath);
        }

        Platform wechatPlatform = ShareSDK.getPlatform(wechatPid);
        // Every outcome is only logged, so the caller learns nothing about success, error or
        // cancel.
        wechatPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                MyLog.e(TAG, "setPlatformActionListener onComplete..................");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MyLog.e(TAG, "setPlatformActionListener onError..................");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MyLog.e(TAG, "setPlatformActionListener onCancel..................");
            }
        });

        wechatPlatform.share(sp);
    }



    /**
     *
     * 分享数据
     *
     * @param shareMode
     */
    public static void shareDateImage(Context context ,ShareMode shareMode , String wechatPid){


        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(shareMode.getSharetitle());
        sp.setText(shareMode.getSharetext());
        // URL and image data are cleared, so among the fields set here only the image path
        // supplies the picture.
        sp.setImageUrl(null);
        sp.setUrl(null);
        sp.setImagePath(shareMode.getShareImagepath());
        sp.setImageData(null);

        Platform wechatPlatform = ShareSDK.getPlatform(wechatPid);

        // No listener is set in this method.
        wechatPlatform.share(sp);
    }

}
