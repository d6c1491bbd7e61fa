/*
 * Pet reference holding a pid and an icon, parcelable for passing between components. New
 * instances start with pid 0 and an empty icon.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ReminderPetModel implements Parcelable {
    public int pid = 0;
    public String icon = "";

    public ReminderPetModel() {
    }

    /**
     * Overwrites the defaults with the parceled values, so an icon written out as null comes back
     * null, not empty.
     */
    protected ReminderPetModel(Parcel in) {
        pid = in.readInt();
        icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeString(icon);
    }

    public static final Creator<ReminderPetModel> CREATOR = new Creator<ReminderPetModel>() {
        @Override
        public ReminderPetModel createFromParcel(Parcel in) {
            return new ReminderPetModel(in);
        }

        @Override
        public ReminderPetModel[] newArray(int size) {
            return new ReminderPetModel[size];
        }
    };
}
