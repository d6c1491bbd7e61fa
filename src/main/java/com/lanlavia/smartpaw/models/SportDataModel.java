/*
 * Holds one sport record and carries it between Android components as a Parcelable.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SportDataModel implements Parcelable {


    public int distance;
    public int duration;
    public float kcal;
    public long time;

    public SportDataModel() {

    }

    /**
     * Reads in the order writeToParcel writes: distance, duration, kcal, time; changing only one
     * side garbles every later field.
     */
    protected SportDataModel(Parcel in) {
        this.distance = in.readInt();
        this.duration = in.readInt();
        this.kcal = in.readFloat();
        this.time = in.readLong();
    }

    public static final Creator<SportDataModel> CREATOR = new Creator<SportDataModel>() {
        @Override
        public SportDataModel createFromParcel(Parcel in) {
            return new SportDataModel(in);
        }

        @Override
        public SportDataModel[] newArray(int size) {
            return new SportDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.distance);
        dest.writeInt(this.duration);
        dest.writeFloat(this.kcal);
        dest.writeLong(this.time);
    }

}
