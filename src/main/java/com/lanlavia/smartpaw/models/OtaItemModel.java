/*
 * Holds one update entry: an update flag, a URL, a name, the old and new version strings, an md5
 * string and two ids. It implements Parcelable so Android can pass it between components.
 * writeToParcel and the Parcel constructor handle the same eight fields in the same order, because
 * a Parcel is read back by position.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

public class OtaItemModel implements Parcelable {
    public boolean hasUpdate;
    public String ble;
    public String url;
    public String name;
    public String oldver;
    public String ver;
    public String md5;
    public String broadcast_ble_id;

    public OtaItemModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Reordering either side alone shifts
     * every later string.
     */
    protected OtaItemModel(Parcel in) {
        hasUpdate = in.readByte() != 0;
        ble = in.readString();
        url = in.readString();
        name = in.readString();
        oldver = in.readString();
        ver = in.readString();
        md5 = in.readString();
        broadcast_ble_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as byte 1 or 0, and the Parcel constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (hasUpdate ? 1 : 0));
        dest.writeString(ble);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(oldver);
        dest.writeString(ver);
        dest.writeString(md5);
        dest.writeString(broadcast_ble_id);
    }

    public static final Creator<OtaItemModel> CREATOR = new Creator<OtaItemModel>() {
        @Override
        public OtaItemModel createFromParcel(Parcel in) {
            return new OtaItemModel(in);
        }

        @Override
        public OtaItemModel[] newArray(int size) {
            return new OtaItemModel[size];
        }
    };
}
