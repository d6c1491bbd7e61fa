/*
 * Network response whose data holds a pet and its list of sport records.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.io.Serializable;
import java.util.List;

public class SportHistoryDataModel extends NetResultBaseModel {

    public SportHistoryBean data;

    /**
     * Serializable so the pet and its records can pass as one serialized object.
     */
    public static class SportHistoryBean implements Serializable{

        public PetDataModel pet;
        public List<SportDataModel> sport;
    }
}
