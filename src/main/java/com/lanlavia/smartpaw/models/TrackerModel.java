/*
 * Holds one tracker device on top of the base device model and carries it between components as a
 * Parcelable, writing the base fields first and its own fields after them.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 追宠器
 */

public class TrackerModel extends DeviceBaseModel implements Parcelable {

    public int did;
    public String ble_id;
    public String broadcast_ble_id;
    public String type;
    public int light;
    public int status;
    public double expire;
    public int expired_at;
    public int visiable;

    public TrackerModel() {

    }

    protected TrackerModel(Parcel in) {
        // The base class reads its fields first, matching super.writeToParcel in writeToParcel;
        // the reads below must then match the writes field by field.
        super(in);
        this.did = in.readInt();
        this.ble_id = in.readString();
        this.type = in.readString();
        this.light = in.readInt();
        this.status = in.readInt();
        this.expire = in.readDouble();
        this.expired_at = in.readInt();
        this.visiable = in.readInt();
        // broadcast_ble_id comes last on both sides though declared earlier; moving it on one side
        // only would shift every value after it.
        this.broadcast_ble_id = in.readString();
    }

    public static final Creator<TrackerModel> CREATOR = new Creator<TrackerModel>() {
        @Override
        public TrackerModel createFromParcel(Parcel in) {
            return new TrackerModel(in);
        }

        @Override
        public TrackerModel[] newArray(int size) {
            return new TrackerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.did);
        dest.writeString(this.ble_id);
        dest.writeString(this.type);
        dest.writeInt(this.light);
        dest.writeInt(this.status);
        dest.writeDouble(this.expire);
        dest.writeInt(this.expired_at);
        dest.writeInt(this.visiable);
        dest.writeString(this.broadcast_ble_id);
    }
}
