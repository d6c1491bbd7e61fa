// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): a file sent with a message. There is no upload
// server here: the file's URL is the file itself (file://), which is on this machine.
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String url;
    protected long size;
    protected String displayName;
    protected String extension;

    public FileAttachment(File file, String displayName) {
        this.path = file.getPath();
        this.url = Uri.fromFile(file).toString();
        this.size = file.length();
        this.displayName = displayName != null ? displayName : file.getName();
        int dot = file.getName().lastIndexOf('.');
        this.extension = dot >= 0 ? file.getName().substring(dot + 1) : "";
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"url\":\"" + url + "\",\"size\":" + size + ",\"ext\":\"" + extension + "\"}";
    }
}
