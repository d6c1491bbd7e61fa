/*
 * Holds a user record for system messages and carries it between Android components as a
 * Parcelable; its username titles the system message notification.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemFriendModel implements Parcelable {

    public int id;
    public String username;
    public String icon;
    public int gender;
    public int lv;
    public String uid;
    public long happenDate;
    public boolean is_friend;

    public SystemFriendModel() {

    }

    /**
     * Reads in the write order id, uid, username, icon, gender, is_friend, lv, happenDate, which
     * differs from the declaration order; both sides must change together.
     */
    protected SystemFriendModel(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readString();
        this.username = in.readString();
        this.icon = in.readString();
        this.gender = in.readInt();
        // is_friend travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        this.is_friend = in.readByte() != 0;
        this.lv = in.readInt();
        this.happenDate = in.readLong();
    }

    public static final Creator<SystemFriendModel> CREATOR = new Creator<SystemFriendModel>() {
        @Override
        public SystemFriendModel createFromParcel(Parcel in) {
            return new SystemFriendModel(in);
        }

        @Override
        public SystemFriendModel[] newArray(int size) {
            return new SystemFriendModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.icon);
        dest.writeInt(this.gender);
        dest.writeByte((byte) (this.is_friend ? 1 : 0));
        dest.writeInt(this.lv);
        dest.writeLong(this.happenDate);
    }

}
