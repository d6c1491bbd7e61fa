/*
 * Pet profile that can cross a Parcel, with copyFromOther for updating one instance in place from
 * another. The Parcel constructor must read fields in exactly the order writeToParcel writes them,
 * and that order differs from declaration order. vid and qid travel after vname, and deviceFlags
 * and devicesName travel just before ble_id. Marking a field transient affects only Java
 * serialization, so those two fields still cross the Parcel. copyFromOther copies every field, but
 * the lids array and the devicesName map end up shared with the source.
 */
package com.brinorix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PetDetailsModel implements Parcelable {

    public int uid;
    public int pid = 0;
    public int vid;
    public int qid;
    /**
     * Stays -1 in models made with the no-arg constructor; the Parcel constructor and
     * copyFromOther overwrite it.
     */
    public int gender = -1;
    public String name;
    public String icon;
    public int type;
    public int quest_num;
    public String vname;
    public long birthday;
    public String nation;
    public String nation1;
    public String weight;
    public String height;
    public String mark;
    public String[] lids;
    public String ble_id;
    private transient int deviceFlags = 0;
    private transient Map<Integer, String> devicesName = new HashMap<>();

    public int getQuest_num() {
        return quest_num;
    }

    public void setQuest_num(int quest_num) {
        this.quest_num = quest_num;
    }

    public PetDetailsModel() {
    }

    /**
     * Any change to the order or types here must be mirrored in writeToParcel, or every later
     * field is read from the wrong bytes.
     */
    protected PetDetailsModel(Parcel in) {
        uid = in.readInt();
        pid = in.readInt();
        gender = in.readInt();
        name = in.readString();
        icon = in.readString();
        type = in.readInt();
        quest_num = in.readInt();
        vname = in.readString();
        vid = in.readInt();
        qid = in.readInt();
        birthday = in.readLong();
        nation = in.readString();
        nation1 = in.readString();
        weight = in.readString();
        height = in.readString();
        mark = in.readString();
        // createStringArray gives null when writeStringArray was passed null, so lids can stay
        // null after a round trip.
        lids = in.createStringArray();
        deviceFlags = in.readInt();
        // Rebuilds the Integer-to-String map that writeToParcel wrote with writeMap; the raw
        // HashMap result is assigned without a type check.
        devicesName = in.readHashMap(HashMap.class.getClassLoader());
        ble_id = in.readString();
    }

    public void copyFromOther(PetDetailsModel other) {
        uid = other.uid;
        pid = other.pid;
        vid = other.vid;
        qid = other.qid;
        gender = other.gender;
        name = other.name;
        icon = other.icon;
        type = other.type;
        vname = other.vname;
        birthday = other.birthday;
        nation = other.nation;
        nation1 = other.nation1;
        weight = other.weight;
        height = other.height;
        mark = other.mark;
        // lids is shared, not copied, and so is devicesName two lines below. Editing lids elements
        // or devicesName entries on either model shows in both.
        lids = other.lids;
        deviceFlags = other.deviceFlags;
        devicesName = other.devicesName;
        quest_num = other.quest_num;
        ble_id = other.ble_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(pid);
        dest.writeInt(gender);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(type);
        dest.writeInt(quest_num);
        dest.writeString(vname);
        dest.writeInt(vid);
        dest.writeInt(qid);
        dest.writeLong(birthday);
        dest.writeString(nation);
        dest.writeString(nation1);
        dest.writeString(weight);
        dest.writeString(height);
        dest.writeString(mark);
        dest.writeStringArray(lids);
        // Written despite the transient modifier; the Parcel constructor reads it back at this
        // same position.
        dest.writeInt(deviceFlags);
        dest.writeMap(devicesName);
        dest.writeString(ble_id);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PetDetailsModel> CREATOR = new Creator<PetDetailsModel>() {
        @Override
        public PetDetailsModel createFromParcel(Parcel in) {
            return new PetDetailsModel(in);
        }

        @Override
        public PetDetailsModel[] newArray(int size) {
            return new PetDetailsModel[size];
        }
    };

    @Override
    public String toString() {
        return "deviceFlags=" + deviceFlags + " ,uid=" + uid + ",pid=" + pid + ",gender=" + gender + ",name=" + name + ",icon=" + icon + ",type=" + type +
                ",quest_num=" + quest_num + ",vname=" + vname + ",vid=" + vid+ ",qid=" + qid + ",birthday=" + birthday + ",nation=" + nation + ",weight=" + weight +
                ",height=" + height + ",mark=" + mark + " ,lids" + lids;
    }
}
