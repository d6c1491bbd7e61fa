/*
 * Holds one breed entry and moves it between Android components as a Parcelable. The Parcel
 * constructor must read the fields in the same order writeToParcel writes them. equals and
 * hashCode use only vid, so a breed found in a set or list matches whatever its name or checked
 * flag.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pet breed of the server's breed dictionary.
 */
public class BreedModel implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild a BreedModel; it hands the parcel to
     * the protected constructor.
     */
    public static final Creator<BreedModel> CREATOR = new Creator<BreedModel>() {
        @Override
        public BreedModel createFromParcel(Parcel in) {
            return new BreedModel(in);
        }

        @Override
        public BreedModel[] newArray(int size) {
            return new BreedModel[size];
        }
    };

    public int vid;
    public String vname;
    public String abbr;
    public long updateTime;
    public int show;
    public float minWeight;
    public float maxWeight;
    public boolean checked;

    public BreedModel() {
    }

    protected BreedModel(Parcel in) {
        vid = in.readInt();
        vname = in.readString();
        abbr = in.readString();
        updateTime = in.readLong();
        show = in.readInt();
        minWeight = in.readFloat();
        maxWeight = in.readFloat();
        // checked travels as a byte, so any non-zero byte reads back as true, matching the 1 or 0
        // written below.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vid);
        dest.writeString(vname);
        dest.writeString(abbr);
        dest.writeLong(updateTime);
        dest.writeInt(show);
        dest.writeFloat(minWeight);
        dest.writeFloat(maxWeight);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Breeds are the same when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BreedModel && ((BreedModel) o).vid == vid;
    }

    @Override
    public int hashCode() {
        // Returning vid keeps hashCode consistent with equals: two breeds with vid 7 both hash to
        // 7 whatever their other fields hold.
        return vid;
    }
}
