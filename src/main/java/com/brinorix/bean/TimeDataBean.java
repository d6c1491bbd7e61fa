/*
 * Read-only holder of one integer count, printed by toString as TimeDataBean{count=N}.
 */
package com.brinorix.bean;

public class TimeDataBean {

    private int count;

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "TimeDataBean{" +
                "count=" + count +
                '}';
    }
}
