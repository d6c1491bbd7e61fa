/*
 * Builds and reads a location attachment for chat messages. The sender fills it through the
 * setters, possibly with only a local snapshot path. packData then emits the title, subtitle,
 * coordinates and a URL, going through getUrl so that a local path becomes a file URI. The
 * receiver builds it from JSON through the second constructor; path is never packed, so it stays
 * null on that side.
 */
package com.lanlavia.smartpaw.models.location;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * A location sent in a chat: the place's name (title) and address (subtitle), its coordinates and the map snapshot,
 * a local file (path) on the sender's side and a URL for the receiver.
 */
public class MyLocationAttachment2 extends CustomAttachment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "subtitle";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";
    private static final String KEY_URL = "url";

    private String title;
    private String subtitle;
    private double latitude;
    private double longitude;
    private String path;
    private String url;

    /**
     * Sets the type to CustomAttachmentType.MyLocation so that every instance is packed under that
     * type.
     */
    public MyLocationAttachment2() {
        super(CustomAttachmentType.MyLocation);
    }

    public MyLocationAttachment2(JSONObject data) {
        this();
        fromJson(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        title = data.getString(KEY_TITLE);
        subtitle = data.getString(KEY_SUBTITLE);
        // fastjson's getDoubleValue returns 0 for a missing key, so a message without coordinates
        // reads as 0, 0 instead of failing.
        latitude = data.getDoubleValue(KEY_LAT);
        longitude = data.getDoubleValue(KEY_LNG);
        url = data.getString(KEY_URL);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_TITLE, title);
        data.put(KEY_SUBTITLE, subtitle);
        data.put(KEY_LAT, latitude);
        data.put(KEY_LNG, longitude);
        data.put(KEY_URL, getUrl());
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The snapshot's URL: as received, or else the sender's file on this machine. */
    public String getUrl() {
        // With url null and path set, the path becomes a file-scheme URI string; once url is set,
        // path is not consulted.
        if (url == null && path != null) {
            return android.net.Uri.fromFile(new File(path)).toString();
        }
        return url;
    }
}
