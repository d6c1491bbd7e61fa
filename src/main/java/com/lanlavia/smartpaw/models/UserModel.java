/*
 * Holds another user's public profile and parcels it between Android components, reading uid,
 * username, icon, gender and is_friend back in the order writeToParcel writes them.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Another user, as lists and user lookups send it.
 */
public class UserModel implements Parcelable {
    public int uid;
    public String username;
    public String icon;
    public int gender;
    public boolean is_friend;

    public UserModel() {
    }

    protected UserModel(Parcel in) {
        uid = in.readInt();
        username = in.readString();
        icon = in.readString();
        gender = in.readInt();
        // is_friend is carried as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        is_friend = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild UserModel instances.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(username);
        dest.writeString(icon);
        dest.writeInt(gender);
        dest.writeByte((byte) (is_friend ? 1 : 0));
    }
}
