/*
 * Parcelable base that holds a broadcast BLE id and a signal strength; its only constructor
 * rebuilds an instance from a Parcel. Subclasses extend the layout by calling super first in both
 * directions.
 */
package com.brinorix.device_handler;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseDevice implements Parcelable {
    String broadcast_ble_id;
    int rssi;

    /**
     * Reads in the order writeToParcel writes: the String, then the int.
     */
    protected BaseDevice(Parcel in) {
        broadcast_ble_id = in.readString();
        rssi = in.readInt();
    }

    public static final Creator<BaseDevice> CREATOR = new Creator<BaseDevice>() {
        @Override
        public BaseDevice createFromParcel(Parcel in) {
            return new BaseDevice(in);
        }

        @Override
        public BaseDevice[] newArray(int size) {
            return new BaseDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(broadcast_ble_id);
        dest.writeInt(rssi);
    }
}
