/*
 * Holds a tracker entry and parcels it for passing between Android components. The Parcel
 * constructor must read did, name, battery, expire and the nested pet in the same order
 * writeToParcel writes them, or the fields would be misread.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tracker as the device list sends it: expire is negative once the service has run out.
 */
public class DeviceModel implements Parcelable {
    public int did;
    public String name;
    public int battery;
    public long expire;
    public PetDetailsModel pet;

    public DeviceModel() {
    }

    protected DeviceModel(Parcel in) {
        did = in.readInt();
        name = in.readString();
        battery = in.readInt();
        expire = in.readLong();
        // Reading with PetDetailsModel's class loader lets the nested pet be rebuilt; a null pet
        // that was written stays null.
        pet = in.readParcelable(PetDetailsModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(did);
        dest.writeString(name);
        dest.writeInt(battery);
        dest.writeLong(expire);
        dest.writeParcelable(pet, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceModel> CREATOR = new Creator<DeviceModel>() {
        @Override
        public DeviceModel createFromParcel(Parcel in) {
            return new DeviceModel(in);
        }

        @Override
        public DeviceModel[] newArray(int size) {
            return new DeviceModel[size];
        }
    };
}
