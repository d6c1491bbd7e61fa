/*
 * Network result listing users in data. Each entry is a serializable record with icon, uid,
 * gender, updated_at and username.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.io.Serializable;
import java.util.List;

public class RankingLikeDataModel extends NetResultBaseModel {


    public List<ListDataBean> data;

    public static class ListDataBean implements Serializable {
        public String icon;
        public int uid;
        public int gender;
        public int updated_at;
        public String username;

    }

}
