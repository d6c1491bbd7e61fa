/*
 * Network result wrapper whose data field holds one FeedDataBean, which can be read but not set.
 */
package com.brinorix.petbit.data.bean;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class FeedRecommendBean extends NetResultBaseModel {
    FeedDataBean data;

    public FeedDataBean getData() {
        return data;
    }
}
