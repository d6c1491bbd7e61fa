/*
 * BaseDevice that adds an isLostScan flag, carried in the Parcel after the base fields.
 */
package com.brinorix.device_handler;

import android.os.Parcel;
import android.os.Parcelable;

public class AntiLostDevice extends BaseDevice implements Parcelable {
    boolean isLostScan;

    protected AntiLostDevice(Parcel in) {
        super(in);
        // The flag travels as an int: 1 reads back true, and any other value reads back false.
        isLostScan = in.readInt() == 1;
    }

    public static final Creator<AntiLostDevice> CREATOR = new Creator<AntiLostDevice>() {
        @Override
        public AntiLostDevice createFromParcel(Parcel in) {
            return new AntiLostDevice(in);
        }

        @Override
        public AntiLostDevice[] newArray(int size) {
            return new AntiLostDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first to match the constructor, which calls super(in) before reading the
        // flag.
        super.writeToParcel(dest, flags);
        dest.writeInt(isLostScan ? 1 : 0);
    }
}
