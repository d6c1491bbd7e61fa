/*
 * Builds WeChat share requests for an image, a web page or a mini program from an image file on
 * disk, and checks whether the WeChat client is installed. Each share method creates and registers
 * an IWXAPI for the given app id. It then decodes the file with a power-of-two sample size chosen
 * from its bounds and scales a fixed-width thumbnail from that bitmap. bmpToByteArray compresses
 * the thumbnail to JPEG under a byte cap, and the request, tagged by buildTransaction, goes out
 * through sendReq. The methods share no state beyond the two scene constants.
 */
package com.brinorix.wechat.wechat_handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShareUtil {
    /**
     * Scene selector compared in shareWebPage and share: TYPE_MONENTS picks the timeline scene,
     * and any other value, this one included, picks a chat session.
     */
    static final int TYPE_FRIENDS = 0;
    static final int TYPE_MONENTS = 1;

    /**
     * Reports only whether the client app is installed; the API object here is created without
     * registering any app.
     */
    public static boolean isWechatClientValid(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "", false);
        return api.isWXAppInstalled();
    }

    public static void shareWebPage(Context context, String appId, String url, int type, String openId, String title, String description, String filePath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);

        api.registerApp(appId);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the bounds into outWidth and outHeight without allocating
        // pixels, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        System.out.println("真实图片高度：" + realHeight + "宽度:" + realWidth);
        //计算压缩比例，为了保证质量不变，我们只缩小2的倍数，直到图片的大小小于要求的大小
        int be; // be=1表示不缩放
        int power = 0;
        // Doubles be from 1 until the decoded size, estimated at four bytes per pixel, is at most
        // 10485760 bytes; e.g. a 4000x3000 file gives 48,000,000 at be=1, 12,000,000 at be=2 and
        // 3,000,000 at be=4, so be ends at 4.
        do {
            be = (int) Math.pow(2.0D, power);
            power++;
        } while (realHeight / be * realWidth / be * 4 > 10485760);

        System.out.println("inSampleSize:" + be);
        options.inSampleSize = be;
        // With bounds-only mode off, the same options object now yields a real bitmap at 1/be of
        // each dimension.
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);


        int thumb_width = 120;
        // Height keeps the decoded aspect ratio at a fixed 120-pixel width; e.g. a 1000x750 decode
        // gives 120*750/1000 = 90, and integer division rounds down.
        int thumb_height = thumb_width * bmp.getHeight() / bmp.getWidth();
        Log.i("WeChatShareUtil", "width:" + thumb_width + " height:" + thumb_height);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumb_width, thumb_height, true);
        // createScaledBitmap can hand back the source itself when the size already matches, so the
        // source is recycled only when a separate bitmap was made; otherwise the thumbnail would
        // be freed too.
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        // The thumbnail is capped at 32 KiB as far as the quality steps allow, and bmpToByteArray
        // recycles it after compressing.
        msg.thumbData = bmpToByteArray(thumbBmp, true, 1024 * 32);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only TYPE_MONENTS posts to the timeline; every other type value goes to a chat session.
        req.scene = type == TYPE_MONENTS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.userOpenId = openId;
        api.sendReq(req);
    }

    public static void shareMiniProgram(Context context, String appId, String userName, String path, String title, String filePath, String description, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);

        api.registerApp(appId);

        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        wxMiniProgramObject.miniprogramType = type;// 正式版:0，测试版:1，体验版:2
        wxMiniProgramObject.userName = userName;     // 小程序原始id
        wxMiniProgramObject.path = path;        //小程序页面路径；
        WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        System.out.println("真实图片高度：" + realHeight + "宽度:" + realWidth);
        //计算压缩比例，为了保证质量不变，我们只缩小2的倍数，直到图片的大小小于要求的大小
        int be; // be=1表示不缩放
        int power = 0;
        do {
            be = (int) Math.pow(2.0D, power);
            power++;
        } while (realHeight / be * realWidth / be * 4 > 10485760);

        System.out.println("inSampleSize:" + be);
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        // Mini-program cards use a 480-pixel-wide thumbnail and a 128 KiB cap, both larger than
        // the 120-pixel, 32 KiB thumbnails of the other two shares.
        int thumb_width = 480;
        int thumb_height = thumb_width * bmp.getHeight() / bmp.getWidth();
        Log.i("WeChatShareUtil", "width:" + thumb_width + " height:" + thumb_height);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumb_width, thumb_height, true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = bmpToByteArray(thumbBmp, true, 1024 * 128);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // The scene is always a chat session here; this method's type parameter sets
        // miniprogramType, not the scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void share(Context context, String filePath, String wechatId, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatId, true);
        //注册
        api.registerApp(wechatId);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        System.out.println("真实图片高度：" + realHeight + "宽度:" + realWidth);
        //计算压缩比例，为了保证质量不变，我们只缩小2的倍数，直到图片的大小小于要求的大小
        int be; // be=1表示不缩放
        int power = 0;
        do {
            be = (int) Math.pow(2.0D, power);
            power++;
        } while (realHeight / be * realWidth / be * 4 > 10485760);

        System.out.println("inSampleSize:" + be);
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        int thumb_width = 120;
        int thumb_height = thumb_width * bitmap.getHeight() / bitmap.getWidth();
        Log.i("WeChatShareUtil", "width:" + thumb_width + " height:" + thumb_height);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumb_width, thumb_height, true);
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = bmpToByteArray(thumbBmp, true, 1024 * 32);
        int scene = type == TYPE_MONENTS ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // Tags requests as the kind plus the current milliseconds, e.g. "img_" followed by the
        // time, so two calls of one kind in the same millisecond get the same tag.
        return type + "_" + System.currentTimeMillis();
    }

    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle, int maxSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 is tried first; the loop then recompresses at 100, 90 and so on down to 20,
        // resetting the buffer each time, and stops at the first result within maxSize. It exits
        // before compressing at 10, so the output can still exceed maxSize at quality 20.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Lower the JPEG quality in steps of 10 until the output fits maxSize;
        // the quality is never lowered below 10
        for (int quality = 100; output.toByteArray().length > maxSize && quality != 10; quality -= 10) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        // The bitmap is recycled only after the last compress, since the returned bytes come from
        // the output stream, not from the bitmap.
        if (needRecycle) {
            bmp.recycle();
        }
        Log.i("WeChatShareUtil", "size:" + output.toByteArray().length);

        return output.toByteArray();
    }
}
