package com.brinorix.petbit.data.bean;

/**
 * 运动时间相关data bean
 *
 */
public class TimeDataBean {
    private int progress;
    private int count;
    private int[] times;

    public int getProgress() {
        return progress;
    }

    public int getCount() {
        return count;
    }

    public int[] getTimes() {
        return times;
    }
}
