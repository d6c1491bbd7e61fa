/*
 * Like state holding an i_like value and a like count, parcelable for passing between components.
 * LIKE and NO_LIKE hold the values 1 and 0.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PraiseModel implements Parcelable {

    public static final int LIKE = 1;
    public static final int NO_LIKE = 0;

    public int i_like;
    public int like_num;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(i_like);
        dest.writeInt(like_num);
    }

    public PraiseModel() {
    }

    /**
     * Reads i_like and then like_num, matching the order writeToParcel writes them.
     */
    protected PraiseModel(Parcel in) {
        i_like = in.readInt();
        like_num = in.readInt();
    }

    public static final Parcelable.Creator<PraiseModel> CREATOR = new Parcelable.Creator<PraiseModel>() {
        @Override
        public PraiseModel createFromParcel(Parcel source) {
            return new PraiseModel(source);
        }

        @Override
        public PraiseModel[] newArray(int size) {
            return new PraiseModel[size];
        }
    };
}
