/*
 * Small pet summary holding pid, icon, vname, height and weight, parcelable so Android can pass it
 * between components. Height and weight are kept as strings, so no unit or number format is
 * enforced here.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PetDataModel implements Parcelable {

    public int pid;
    public String icon;
    public String vname;
    public String height;//身高
    public String weight;//体重

    public PetDataModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: pid, icon, vname, height,
     * weight. Changing one side alone corrupts every field after the change.
     */
    protected PetDataModel(Parcel in) {
        pid = in.readInt();
        icon = in.readString();
        vname = in.readString();
        height = in.readString();
        weight = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeString(icon);
        dest.writeString(vname);
        dest.writeString(height);
        dest.writeString(weight);
    }

    public static final Creator<PetDataModel> CREATOR = new Creator<PetDataModel>() {
        @Override
        public PetDataModel createFromParcel(Parcel in) {
            return new PetDataModel(in);
        }

        @Override
        public PetDataModel[] newArray(int size) {
            return new PetDataModel[size];
        }
    };
}
