/*
 * One ranking row in which every value, numeric ones included, is held as a string, parcelable so
 * it can be passed between components. clone gives a separate row with the same fields, and iLike
 * turns the i_like string into an int. isMine is a local marker that neither parceling nor cloning
 * carries over.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingItemModel implements Parcelable {

    public String pid;
    public String uid;
    public String icon;
    public String name;
    public String rank;
    public String distance;
    public String duration;
    public String kcal;
    public String i_like;
    public String like_count;

    /**
     * Transient and not parceled, so it stays false unless it is set after the row is created.
     */
    public transient boolean isMine = false;

    protected RankingItemModel(Parcel in) {
        pid = in.readString();
        uid = in.readString();
        icon = in.readString();
        name = in.readString();
        rank = in.readString();
        distance = in.readString();
        duration = in.readString();
        kcal = in.readString();
        i_like = in.readString();
        like_count = in.readString();
    }

    public RankingItemModel() {
    }

    /**
     * Builds a new row field by field instead of calling Object.clone, so Cloneable is not needed.
     * The strings are shared, which is harmless because they are immutable, and isMine resets to
     * false in the copy.
     */
    @Override
    public RankingItemModel clone(){
        RankingItemModel tMode = new RankingItemModel();
        tMode.pid = pid;
        tMode.uid = uid;
        tMode.icon = icon;
        tMode.name = name;
        tMode.rank = rank;
        tMode.distance = distance;
        tMode.duration = duration;
        tMode.kcal = kcal;
        tMode.i_like = i_like;
        tMode.like_count = like_count;
        return tMode;
    }

    /**
     * Integer.parseInt throws NumberFormatException when i_like is null, empty or not a whole
     * number such as "1.0". For example, "1" gives 1.
     */
    public int iLike() {
        return Integer.parseInt(i_like);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(uid);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(rank);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(kcal);
        dest.writeString(i_like);
        dest.writeString(like_count);
    }

    public static final Creator<RankingItemModel> CREATOR = new Creator<RankingItemModel>() {
        @Override
        public RankingItemModel createFromParcel(Parcel in) {
            return new RankingItemModel(in);
        }

        @Override
        public RankingItemModel[] newArray(int size) {
            return new RankingItemModel[size];
        }
    };
}
