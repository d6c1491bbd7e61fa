/*
 * Network result wrapper whose data field holds a FeedHistoryBean, the per-day feeding history,
 * with both a getter and a setter.
 */
package com.brinorix.petbit.data.bean;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class FeedRecommendHistoryBean extends NetResultBaseModel {
    FeedHistoryBean data;

    public FeedHistoryBean getData() {
        return data;
    }

    public void setData(FeedHistoryBean data) {
        this.data = data;
    }
}
