/*
 * Holds a lost-pet task and parcels it between Android components. The Parcel constructor reads
 * every field, including the albums array and the nested pet, in exactly the order writeToParcel
 * writes them. Adding a field means changing both sides in step.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A "find my lost pet" task: when and where the pet was lost (lat and lng are -1 when unknown),
 * the contact, a note, whether the pet wore its tag (wear 1), the pictures, and the pet.
 */
public class TaskModel implements Parcelable {
    public String date;
    public String time;
    public String address;
    public String contact;
    public String mark;
    public int pid;
    /**
     * With these defaults, a task whose position is never set already carries the unknown marker.
     */
    public double lat = -1;
    public double lng = -1;
    public int wear;
    public String[] albums;
    public PetDetailsModel pet;

    public TaskModel() {
    }

    protected TaskModel(Parcel in) {
        date = in.readString();
        time = in.readString();
        address = in.readString();
        contact = in.readString();
        mark = in.readString();
        pid = in.readInt();
        // The parcelled values overwrite the -1 defaults, so an unknown position written as -1
        // also reads back as -1.
        lat = in.readDouble();
        lng = in.readDouble();
        wear = in.readInt();
        // createStringArray pairs with writeStringArray below, so a null albums array is written
        // and read back as null.
        albums = in.createStringArray();
        pet = in.readParcelable(PetDetailsModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(address);
        dest.writeString(contact);
        dest.writeString(mark);
        dest.writeInt(pid);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(wear);
        dest.writeStringArray(albums);
        dest.writeParcelable(pet, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskModel> CREATOR = new Creator<TaskModel>() {
        @Override
        public TaskModel createFromParcel(Parcel in) {
            return new TaskModel(in);
        }

        @Override
        public TaskModel[] newArray(int size) {
            return new TaskModel[size];
        }
    };
}
