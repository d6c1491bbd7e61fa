// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): a video; duration in milliseconds. Its thumbnail
// is the video's first frame, written beside the video when the message is built.
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class VideoAttachment extends FileAttachment {
    private final long duration;
    private final int width;
    private final int height;
    private String thumbPath;

    public VideoAttachment(File file, long duration, int width, int height, String displayName) {
        super(file, displayName);
        this.duration = duration;
        this.width = width;
        this.height = height;
        try {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb != null) {
                File out = new File(file.getPath() + ".thumb.jpg");
                FileOutputStream stream = new FileOutputStream(out);
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.close();
                thumbPath = out.getPath();
            }
        } catch (Exception e) {
            thumbPath = null;
        }
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
