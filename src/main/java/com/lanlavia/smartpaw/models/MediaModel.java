/*
 * Holds one media item of a blog and parcels it between Android components. The Parcel constructor
 * reads type, url, cover_url, width, height and duration in the same order writeToParcel writes
 * them, so a change to one side must be mirrored in the other.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture (type 1) or video (type 3) of a blog, with its cover and size.
 */
public class MediaModel implements Parcelable {

    /**
     * Android finds this static field by name to rebuild MediaModel instances from a parcel.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public int type;
    public String url;
    public String cover_url;
    public int width;
    public int height;
    public long duration;

    public MediaModel() {
    }

    protected MediaModel(Parcel in) {
        type = in.readInt();
        url = in.readString();
        cover_url = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    /**
     * These getters return fields that are already public, for callers that go through accessors.
     */
    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getCover_url() {
        return cover_url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(cover_url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
