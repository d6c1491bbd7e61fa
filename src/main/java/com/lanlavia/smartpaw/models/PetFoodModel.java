/*
 * Pet food entry that Android can pass between components as a Parcelable. It has a brand id, an
 * apply_range string, a sort key derived from the name and a checked flag kept only in memory.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PetFoodModel implements Parcelable {
    public int id;
    public int brandId;
    public String name;
    public String apply_range;
    public long updated_at;
    public int show;
    public String abbr;
    public String pinyin;
    /**
     * Not written to the Parcel, so it comes back false after unparceling.
     */
    public boolean checked;

    /**
     * The only constructor. It reads the fields in the order writeToParcel writes them, with
     * brandId second and apply_range fourth. Moving any field on one side alone misreads the rest.
     */
    protected PetFoodModel(Parcel in) {
        id = in.readInt();
        brandId = in.readInt();
        name = in.readString();
        apply_range = in.readString();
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
        dest.writeInt(brandId);
        dest.writeString(name);
        dest.writeString(apply_range);
        dest.writeLong(updated_at);
        dest.writeInt(show);
        dest.writeString(abbr);
        dest.writeString(pinyin);
    }

    public static final Creator<PetFoodModel> CREATOR = new Creator<PetFoodModel>() {
        @Override
        public PetFoodModel createFromParcel(Parcel in) {
            return new PetFoodModel(in);
        }

        @Override
        public PetFoodModel[] newArray(int size) {
            return new PetFoodModel[size];
        }
    };

    /**
     * Falls back to "#" when name is null or empty, so callers never get a null key. For example,
     * name null gives "#" and name "Oat" gives "Oat".
     */
    public String getSortStr() {
        return TextUtils.isEmpty(name) ? "#" : name;
    }
}
