/*
 * Feeding recommendation data: a food id, hasFedWeight and hasFedCount, a tip text and a list of
 * FeedRangeBean ranges. It has plain accessors plus one helper that totals the lower bounds of the
 * ranges.
 */
package com.brinorix.petbit.data.bean;

import java.util.List;

/**
 * feed:喂养数据
 */

public class FeedDataBean {
    /**
     * tips: 温馨提示
     * feed:根据体重得出的喂养重量
     */
    int foodId;
    int hasFedWeight;
    int hasFedCount;

    /**
     * Sums getMin() over every entry of feed. For example, ranges with minimums 30 and 45 give 75.
     * An empty list gives 0, and feed must be set before this is called.
     */
    public int getAllMinFeedWeight(){
        int minFoodWeight=0;
        for (FeedRangeBean rangeBean:feed){
            minFoodWeight+=rangeBean.getMin();
        }
        return minFoodWeight;
    }

    public int getHasFedCount() {
        return hasFedCount;
    }

    public void setHasFedCount(int hasFedCount) {
        this.hasFedCount = hasFedCount;
    }

    public int getHasFedWeight() {
        return hasFedWeight;
    }

    public void setHasFedWeight(int hasFedWeight) {
        this.hasFedWeight = hasFedWeight;
    }

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    String tips;
    List<FeedRangeBean> feed;
    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<FeedRangeBean> getFeed() {
        return feed;
    }

    public void setFeed(List<FeedRangeBean> feed) {
        this.feed = feed;
    }
}
