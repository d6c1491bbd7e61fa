/*
 * Label record that moves between Android components through a Parcel. The Parcel constructor
 * rebuilds the public fields, and CREATOR builds an instance from a Parcel or sizes an array of
 * them.
 */
package com.brinorix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelModel implements Parcelable {

    public static final Creator<LabelModel> CREATOR = new Creator<LabelModel>() {
        @Override
        public LabelModel createFromParcel(Parcel in) {
            return new LabelModel(in);
        }

        @Override
        public LabelModel[] newArray(int size) {
            return new LabelModel[size];
        }
    };

    public int lid;// 标签ID
    public int type; // 标签类型
    public String name; // 标签内容
    public long updateTime;//标签更新时间
    public int show;//显示相关
    public int color_type; // 标签颜色类型
    public int language;// 语言
    /**
     * Reads must follow writeToParcel field for field: int, int, String, long, int, int, int.
     * Swapping any two would shift every later value into the wrong field.
     */
    protected LabelModel(Parcel in) {
        lid = in.readInt();
        type = in.readInt();
        name = in.readString();
        updateTime = in.readLong();
        show = in.readInt();
        color_type = in.readInt();
        language = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lid);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeLong(updateTime);
        dest.writeInt(show);
        dest.writeInt(color_type);
        dest.writeInt(language);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

}
