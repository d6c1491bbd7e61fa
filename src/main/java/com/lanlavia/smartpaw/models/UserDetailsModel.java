/*
 * Parcelable profile of one user: identity, profile text, level and experience, friendship flag,
 * latest feed summary, pet strings and the displayed item id. The Parcel constructor and
 * writeToParcel must read and write in the same order, and that order is not the order the fields
 * are declared in.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetailsModel implements Parcelable {
    public int id;
    public int uid;
    public String icon;
    public String username;
    public int gender;
    public String location;
    public long birthday;  //用户生日
    public String signature; //用户个性签名
    public String[] labels; //用户身份标签

    public int lv; //主人等级
    public int exp;    //经验值

    public boolean is_friend;

    public NewsModel[] news;             //最新的feed
    public String newsString;            //最新的feed描述
    public long happenDate;              //feed发生的时间戳
    public int blog_num;                 //微博总数

    public int petbitId;                    //正在展示的展示品Id

    public String[] pets;


    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays when
     * unparceling.
     */
    public static final Creator<UserDetailsModel> CREATOR = new Creator<UserDetailsModel>() {
        @Override
        public UserDetailsModel createFromParcel(Parcel in) {
            return new UserDetailsModel(in);
        }

        @Override
        public UserDetailsModel[] newArray(int size) {
            return new UserDetailsModel[size];
        }
    };

    public UserDetailsModel() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; is_friend comes after
     * happenDate and pets comes before petbitId, so a new field must go at the same spot in both
     * methods or every later read shifts.
     */
    protected UserDetailsModel(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        icon = in.readString();
        username = in.readString();
        gender = in.readInt();
        location = in.readString();
        birthday = in.readLong();
        signature = in.readString();
        labels = in.createStringArray();
        lv = in.readInt();
        exp = in.readInt();
        // Nested news items are rebuilt through NewsModel.CREATOR, matching the writeTypedArray
        // call in writeToParcel.
        news = in.createTypedArray(NewsModel.CREATOR);
        newsString = in.readString();
        happenDate = in.readLong();
        // Booleans travel as one byte, 1 for true and 0 for false.
        is_friend = in.readByte() != 0;
        blog_num = in.readInt();
        pets = in.createStringArray();
        petbitId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeString(icon);
        dest.writeString(username);
        dest.writeInt(gender);
        dest.writeString(location);
        dest.writeLong(birthday);
        dest.writeString(signature);
        dest.writeStringArray(labels);
        dest.writeInt(lv);
        dest.writeInt(exp);
        dest.writeTypedArray(news, flags);
        dest.writeString(newsString);
        dest.writeLong(happenDate);
        dest.writeByte((byte) (is_friend ? 1 : 0));
        dest.writeInt(blog_num);
        dest.writeStringArray(pets);
        dest.writeInt(petbitId);
    }
}
