/*
 * Holds one located point of a pet and parcels it between Android components. The Parcel
 * constructor reads lat, lng, coor_type and happened_at in the order writeToParcel writes them.
 * getLatlng turns the point into a LatLng for the Baidu map SDK.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * A located point of a pet: latitude, longitude, coordinate type, time.
 */
public class PointModel implements Parcelable {

    /**
     * Android finds this static field by name to rebuild PointModel instances from a parcel.
     */
    public static final Creator<PointModel> CREATOR = new Creator<PointModel>() {
        @Override
        public PointModel createFromParcel(Parcel in) {
            return new PointModel(in);
        }

        @Override
        public PointModel[] newArray(int size) {
            return new PointModel[size];
        }
    };

    public double lat;
    public double lng;
    public int coor_type;
    public long happened_at;

    public PointModel() {
    }

    protected PointModel(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        coor_type = in.readInt();
        happened_at = in.readLong();
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Builds a new LatLng on every call, latitude first: lat 31.2 and lng 121.5 give LatLng(31.2,
     * 121.5); coor_type is not applied.
     */
    public LatLng getLatlng() {
        return new LatLng(lat, lng);
    }

    public int getCoor_type() {
        return coor_type;
    }

    public long getHappened_at() {
        return happened_at;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(coor_type);
        dest.writeLong(happened_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
