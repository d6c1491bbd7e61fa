/*
 * Energy figures: a progress value, a count and the cals array, exposed through getters only, with
 * no setters.
 */
package com.brinorix.petbit.data.bean;

/**
 * 能量数据
 *
 */
public class CalDataBean {
    private int progress;
    private int count;
    private int[] cals;

    public int getProgress() {
        return progress;
    }

    public int getCount() {
        return count;
    }

    public int[] getCals() {
        return cals;
    }
}
