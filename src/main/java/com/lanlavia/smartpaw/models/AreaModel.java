/*
 * Parcelable, so a place and every place below it can travel in a Bundle or Intent. writeToParcel
 * writes name, sortLetters and list, and the Parcel constructor reads them back in the same order,
 * which both must keep.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A place of the area picker (country, province, city ...) with the places under it; sortLetters
 * is the index letter the list computes from the name.
 */
public class AreaModel implements Parcelable {
    public String name;
    public String sortLetters;
    public ArrayList<AreaModel> list;

    public AreaModel() {
    }

    protected AreaModel(Parcel in) {
        name = in.readString();
        sortLetters = in.readString();
        // Rebuilds nested places through CREATOR, so the whole tree comes back; a list written as
        // null reads back as null.
        list = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<AreaModel> CREATOR = new Creator<AreaModel>() {
        @Override
        public AreaModel createFromParcel(Parcel in) {
            return new AreaModel(in);
        }

        @Override
        public AreaModel[] newArray(int size) {
            return new AreaModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sortLetters);
        dest.writeTypedList(list);
    }
}
