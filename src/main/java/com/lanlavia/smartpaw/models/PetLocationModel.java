/*
 * Java-serializable pet location entry, used in list results and also built locally from a
 * PetDetailsModel by makeByPetDetail. The factory copies identity, name, gender, quest_num and qid
 * from the pet record. It takes the time and coordinates from the pet's location when one is
 * present, and zeroes or blanks the fields the pet record does not carry.
 */
package com.lanlavia.smartpaw.models;

import java.io.Serializable;
import java.util.Arrays;

public class PetLocationModel implements Serializable {
    public String icon;
    public long uid;
    public long updated_at;
    public String province;
    public int geotable_id;
    public int pid;
    public String district;
    public long create_time;
    public String city;
    public int userId;
    public double[] location;
    public String title;
    public int coord_type;
    public int type;
    public int distance;
    public int weight;
    public int gender;
    public int quest_num;
    public int show;
    /**
     * Any nonzero show counts as shown.
     */
    public boolean isShow(){
        return show != 0;
    }
    /**
     * A task exists only when quest_num is positive; zero or a negative value means none.
     */
    public boolean hasTask() {
        return quest_num > 0;
    }
    public int have_device;
    public int qid;//任务id
    /**
     * Both transient fields are skipped by Java serialization and come back as 0 and false after
     * deserializing.
     */
    public transient int clickArea;
    public transient boolean isInMyPetList = false;


    /**
     * Returns userId, not the long uid field. makeByPetDetail sets both from the same pet uid, but
     * they are separate fields and can hold different values.
     */
    public int getUid(){
        return userId;
    }

    /**
     * Builds an entry for one of the user's own pets, so show is forced to 1 and isInMyPetList to
     * true.
     */
    public static PetLocationModel makeByPetDetail(PetDetailsModel model) {
        PetLocationModel mPetLocationModel = new PetLocationModel();
        mPetLocationModel.icon = model.icon;
        mPetLocationModel.uid = model.uid;
        mPetLocationModel.updated_at = 0;
        mPetLocationModel.province = "";
        mPetLocationModel.geotable_id = 0;
        mPetLocationModel.pid = model.pid;
        mPetLocationModel.district = "";
        mPetLocationModel.create_time = 0;
        mPetLocationModel.city = "";
        mPetLocationModel.userId = model.uid;
        // Without a pet location, updated_at stays 0 and location stays null. With one, the array
        // holds longitude first, then latitude.
        if (model.location != null) {
            mPetLocationModel.updated_at = model.location.getHappened_at();
            mPetLocationModel.location = new double[]{model.location.getLatlng().longitude, model.location.getLatlng().latitude};
        }
        mPetLocationModel.title = model.name;
        mPetLocationModel.coord_type = 0;
        mPetLocationModel.type = 0;
        mPetLocationModel.distance = 0;
        mPetLocationModel.weight = 0;
        mPetLocationModel.gender = model.gender;
        mPetLocationModel.quest_num = model.quest_num;
        mPetLocationModel.show = 1;
        // have_device is 0 when the pet has flag 1 bound and 1 otherwise. For example, deviceFlags
        // 3 gives 0 and deviceFlags 2 gives 1.
        mPetLocationModel.have_device = model.hasBindDevice(1) ? 0 : 1;
        mPetLocationModel.qid=model.qid;
        mPetLocationModel.isInMyPetList = true;
        return mPetLocationModel;
    }

    public static final int PET_GENDER_MM = 0;
    public static final int PET_GENDER_GG = 1;
    public static final int PET_GENDER_JIEZA_GG = 3;
    public static final int PET_GENDER_JUEYU_MM = 2;

    @Override
    public String toString() {
        return "PetLocationModel{" +
                "icon='" + icon + '\'' +
                ", uid=" + uid +
                ", updated_at=" + updated_at +
                ", province='" + province + '\'' +
                ", geotable_id=" + geotable_id +
                ", pid=" + pid +
                ", district='" + district + '\'' +
                ", create_time=" + create_time +
                ", city='" + city + '\'' +
                ", userId=" + userId +
                ", location=" + Arrays.toString(location) +
                ", title='" + title + '\'' +
                ", coord_type=" + coord_type +
                ", type=" + type +
                ", distance=" + distance +
                ", weight=" + weight +
                ", gender=" + gender +
                ", quest_num=" + quest_num +
                ", show=" + show +
                ", have_device=" + have_device +
                ", qid=" + qid +
                '}';
    }
}
