/*
 * Holds the fields shared by all device kinds and parcels them so a device can pass between
 * Android components. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, ending with the nested pet.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every device of the user has: kind (1 tracker, 2 bowl), id, name, owner, battery, the pet wearing it.
 */
public class DeviceBaseModel implements Parcelable {

    public int deviceType;
    public String dev_id;
    public String name;
    public int uid;
    public int battery;
    public PetDetailsModel pet;

    public DeviceBaseModel() {
    }

    protected DeviceBaseModel(Parcel in) {
        deviceType = in.readInt();
        dev_id = in.readString();
        name = in.readString();
        uid = in.readInt();
        battery = in.readInt();
        // The pet is read with PetDetailsModel's class loader so the nested Parcelable can be
        // found; a null pet that was written comes back null.
        pet = in.readParcelable(PetDetailsModel.class.getClassLoader());
    }

    /**
     * Android rebuilds a DeviceBaseModel through this static field, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<DeviceBaseModel> CREATOR = new Creator<DeviceBaseModel>() {
        @Override
        public DeviceBaseModel createFromParcel(Parcel in) {
            return new DeviceBaseModel(in);
        }

        @Override
        public DeviceBaseModel[] newArray(int size) {
            return new DeviceBaseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceType);
        dest.writeString(dev_id);
        dest.writeString(name);
        dest.writeInt(uid);
        dest.writeInt(battery);
        // Passing flags on lets the nested pet follow the same write options as this object.
        dest.writeParcelable(pet, flags);
    }
}
