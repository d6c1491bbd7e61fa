/*
 * Movement distance figures: a progress value, a count and the distances array, exposed through
 * getters only, with no setters.
 */
package com.brinorix.petbit.data.bean;

/**
 * 运动距离数据
 *
 */
public class DistanceDataBean {
    private int progress;
    private int count;
    private int[] distances;

    public int getProgress() {
        return progress;
    }

    public int getCount() {
        return count;
    }

    public int[] getDistances() {
        return distances;
    }
}
