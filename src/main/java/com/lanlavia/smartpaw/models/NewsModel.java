/*
 * Holds one feed entry's text and time, and parcels it between Android components by reading the
 * two fields back in the order they were written.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a user's latest feed.
 */
public class NewsModel implements Parcelable {

    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    public String content;
    public long time;

    /**
     * This is the only constructor, so inside this class a NewsModel is made only through CREATOR
     * from a parcel.
     */
    protected NewsModel(Parcel in) {
        content = in.readString();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
