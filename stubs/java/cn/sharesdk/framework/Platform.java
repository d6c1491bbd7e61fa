// Stand-in for ShareSDK (not served): a share platform. The client counts as valid when its app is
// installed; a share hands the image to that app (ACTION_SEND to its package) and reports
// onComplete once it is handed over, onError where the app does not take it.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public boolean isClientValid() {
        try {
            ShareSDK.context().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        Context context = ShareSDK.context();
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(clientPackage)
                .setType("image/*")
                .putExtra("platform", name)
                .putExtra("shareType", sp.shareType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sp.title != null) {
            intent.putExtra(Intent.EXTRA_TITLE, sp.title);
        }
        if (sp.text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, sp.text);
        }
        if (sp.imagePath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sp.imagePath)));
        } else if (sp.imageUrl != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sp.imageUrl));
        } else if (sp.imageData != null) {
            intent.putExtra("imageData", sp.imageData);
        }
        if (sp.url != null) {
            intent.putExtra("url", sp.url);
        }
        try {
            // The listener gets onComplete as soon as the app's activity starts, without any
            // result from that app, and it never gets onCancel. The real SDK sends WeChat shares
            // through WeChat's own SDK rather than a plain ACTION_SEND intent.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String imagePath;
        private String imageUrl;
        private String url;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
