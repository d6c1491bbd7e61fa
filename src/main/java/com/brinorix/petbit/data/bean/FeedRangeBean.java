/*
 * A read-only pair of ints behind getters. Both stay 0 until filled.
 */
package com.brinorix.petbit.data.bean;

/**
 * The recommended amount of one feeding, from min to max grams.
 */
public class FeedRangeBean {
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
