/*
 * Network result for a pet's movement data: separate CalDataBean, TimeDataBean and
 * DistanceDataBean blocks plus a rank string, all read through getters only. PetDataPresenter
 * requests it for a single year, month and day.
 */
package com.brinorix.petbit.data.bean;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * 运动数据
 *
 */
public class SportDataBean extends NetResultBaseModel {

    private CalDataBean cal;

    private TimeDataBean time;

    private DistanceDataBean distance;

    private String rank;

    public CalDataBean getCal() {
        return cal;
    }

    public TimeDataBean getTime() {
        return time;
    }

    public DistanceDataBean getDistance() {
        return distance;
    }

    public String getRank() {
        return rank;
    }
}
