/*
 * Full pet record used in network results, parcelable so screens can pass it along, plus a local
 * record of the devices bound to the pet. Devices are tracked as a bit mask in deviceFlags, with a
 * name for each flag in devicesName. addDeviceFlag fills both, and hasBindDevices, hasBindDevice
 * and getDeviceName read them. Both device fields are transient but are still written into the
 * Parcel, so they survive a parcel round trip. copyFromOther overwrites this instance in place
 * from another one.
 */
package com.lanlavia.smartpaw.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PetDetailsModel implements Parcelable {

    public static final int TYPE_DOG = 0;
    public static final int TYPE_CAT = 1;

    public static final int GENDER_MM = 0;
    public static final int GENDER_GG = 1;
    public static final int GENDER_JYMM = 2;
    public static final int GENDER_JYGG = 3;
    public int uid;
    public int pid=0;
    public int gender;
    public String name;
    public String icon;
    public int type;
    public int quest_num;
    public String vname;
    public int vid;
    public int qid;
    public long birthday;
    public String nation;
    public String weight;
    public String height;
    public String mark;//描述
    public String ble_id;
    public String[] labels;
    public UserDetailsModel user;
    public BreedModel breedModel;
    public PointModel location;

    /**
     * Bit mask of bound devices, starting at 0 for none. Each flag passed to addDeviceFlag is
     * OR-ed in, so distinct flags need distinct bits to stay separable.
     */
    private transient int deviceFlags = 0;
    /**
     * Device name for each flag value, keyed by the same ints that are OR-ed into deviceFlags. A
     * repeated flag replaces its earlier name.
     */
    private transient Map<Integer, String> devicesName = new HashMap<>();

    /**
     * Numerically EDIT_SOURCE_ALL equals EDIT_SOURCE_TYPE | EDIT_SOURCE_BREED, because 1 | 2 = 3.
     */
    public static final int EDIT_SOURCE_TYPE = 1;
    public static final int EDIT_SOURCE_BREED = 2;
    public static final int EDIT_SOURCE_ALL = 3;

    public int getQuest_num() {
        return quest_num;
    }

    public void setQuest_num(int quest_num) {
        this.quest_num = quest_num;
    }

    public PetDetailsModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, ending with deviceFlags,
     * devicesName and ble_id. Both sides must change together, or every later field is misread.
     * Each nested parcelable is read with its own class's loader so its CREATOR can be found.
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
        weight = in.readString();
        height = in.readString();
        mark = in.readString();
        labels = in.createStringArray();
        user = in.readParcelable(UserDetailsModel.class.getClassLoader());
        breedModel = in.readParcelable(BreedModel.class.getClassLoader());
        location = in.readParcelable(PointModel.class.getClassLoader());
        deviceFlags = in.readInt();
        devicesName = in.readHashMap(HashMap.class.getClassLoader());
        ble_id=in.readString();
    }

    /**
     * Copies every field from otherModel by plain assignment. Afterwards labels, user, breedModel,
     * location and the devicesName map are shared with otherModel, not duplicated. An
     * addDeviceFlag on either object then puts into the same map, while each keeps its own
     * deviceFlags int.
     */
    public void copyFromOther(PetDetailsModel otherModel) {
        uid = otherModel.uid;
        pid = otherModel.pid;
        vid = otherModel.vid;
        qid = otherModel.qid;
        gender = otherModel.gender;
        name = otherModel.name;
        icon = otherModel.icon;
        type = otherModel.type;
        vname = otherModel.vname;
        birthday = otherModel.birthday;
        nation = otherModel.nation;
        weight = otherModel.weight;
        height = otherModel.height;
        mark = otherModel.mark;
        labels = otherModel.labels;
        user = otherModel.user;
        breedModel = otherModel.breedModel;
        deviceFlags = otherModel.deviceFlags;
        devicesName = otherModel.devicesName;
        location = otherModel.location;
        quest_num=otherModel.quest_num;
        ble_id=otherModel.ble_id;
    }

    @Override
    public int describeContents() {
        return 0;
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
        dest.writeString(weight);
        dest.writeString(height);
        dest.writeString(mark);
        dest.writeStringArray(labels);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(breedModel, flags);
        dest.writeParcelable(location, flags);
        dest.writeInt(deviceFlags);
        dest.writeMap(devicesName);
        dest.writeString(ble_id);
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

    /**
     * True once any nonzero flag has been added, since deviceFlags starts at 0.
     */
    public boolean hasBindDevices(){
        return deviceFlags > 0;
    }

    /**
     * Tests one bit. With flags 1 and 2 added, deviceFlags is 3, so hasBindDevice(2) gives 3 & 2 =
     * 2 > 0, which is true. hasBindDevice(4) gives 0, which is false.
     */
    public boolean hasBindDevice(int flag){
        return (deviceFlags & flag) > 0;
    }

    /**
     * Sets the flag bit and records the name under that flag. Calling it twice with the same flag
     * leaves the mask unchanged and keeps only the newer name.
     */
    public void addDeviceFlag(int flag, String name){
        deviceFlags |= flag;
        devicesName.put(flag, name);
    }

    /**
     * Returns null for a flag that was never added, because HashMap.get finds no such key.
     */
    public String getDeviceName(int flag){
        return devicesName.get(flag);
    }

    public static final int TYPE_CREATE = 10;
    public static final int TYPE_EDIT = 11;
    public static final int TYPE_EDIT_FINISH = 12;

    @Override
    public String toString() {
        return "deviceFlags="+deviceFlags+" ,uid="+uid+",pid="+pid+",gender="+gender+",name="+name+",icon="+icon+",type="+type+",quest_num="+quest_num+",vname="+vname+",vid="+vid+",qid="+qid+",birthday="+birthday+",nation="+nation+",weight="+weight+",height="+height+",mark="+mark+" ,labels"+labels;
    }
}
