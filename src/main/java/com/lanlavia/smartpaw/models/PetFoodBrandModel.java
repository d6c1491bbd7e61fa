/*
 * Food brand entry that Android can pass between components as a Parcelable. It has a sort key
 * derived from the name and a checked flag kept only in memory.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PetFoodBrandModel implements Parcelable {
    public int id;
    public String name;
    public long updated_at;
    public int show;
    public String abbr;
    public String pinyin;
    /**
     * Not written to the Parcel, so it comes back false after unparceling.
     */
    public boolean checked;

    /**
     * The only constructor. It reads the fields in the order writeToParcel writes them: id, name,
     * updated_at, show, abbr, pinyin.
     */
    protected PetFoodBrandModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        updated_at = in.readLong();
        show = in.readInt();
        abbr = in.readString();
        pinyin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(updated_at);
        dest.writeInt(show);
        dest.writeString(abbr);
        dest.writeString(pinyin);
    }

    public static final Creator<PetFoodBrandModel> CREATOR = new Creator<PetFoodBrandModel>() {
        @Override
        public PetFoodBrandModel createFromParcel(Parcel in) {
            return new PetFoodBrandModel(in);
        }

        @Override
        public PetFoodBrandModel[] newArray(int size) {
            return new PetFoodBrandModel[size];
        }
    };

    /**
     * Falls back to "#" when name is null or empty, so callers never get a null key. For example,
     * name "" gives "#" and name "Oat" gives "Oat".
     */
    public String getSortStr() {
        return TextUtils.isEmpty(name) ? "#" : name;
    }
}
