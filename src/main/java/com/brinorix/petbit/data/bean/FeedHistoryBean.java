/*
 * Per-day feeding history for one pet: parallel arrays of minimum and maximum recommended grams,
 * actual fed grams and tips, plus the food id. The getters return the stored array references
 * themselves, so changing a returned array changes this bean. Nothing here checks that the arrays
 * have equal length, so code indexing them by day should check each length.
 */
package com.brinorix.petbit.data.bean;

public class FeedHistoryBean {
    /***
     * minRecommend:每日最小推荐喂养克数数组
     * maxRecommend:每日最大推荐喂养克数数组
     * realFeed:每日实际喂养克数数组
     * tips:每日温馨提示数组
     * foodId:该宠物在多少品牌的狗粮
     */
    int foodId; //狗粮品牌ID
    int[] minRecommend;
    int[] maxRecommend;
    int[] realFeed;
    String[] tips;

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public int[] getMinRecommend() {
        return minRecommend;
    }

    public void setMinRecommend(int[] minRecommend) {
        this.minRecommend = minRecommend;
    }

    public int[] getMaxRecommend() {
        return maxRecommend;
    }

    public void setMaxRecommend(int[] maxRecommend) {
        this.maxRecommend = maxRecommend;
    }

    public int[] getRealFeed() {
        return realFeed;
    }

    public void setRealFeed(int[] realFeed) {
        this.realFeed = realFeed;
    }

    public String[] getTips() {
        return tips;
    }

    public void setTips(String[] tips) {
        this.tips = tips;
    }
}
