/*
 * Groups calorie, time and distance count holders with a rank string. Only getters exist, so each
 * returns null unless other code has set the private field. toString nests each holder's own
 * toString output.
 */
package com.brinorix.bean;

public class SportDataBean {

    private CalDataBean cal;
    private TimeDataBean time;
    private DistanceDataBean distance;
    private String rank;

    public CalDataBean getCal() {
        return cal;
    }

    public TimeDataBean getTime() {
        return time;
    }

    public DistanceDataBean getDistance() {
        return distance;
    }

    public String getRank() {
        return rank;
    }

    @Override
    public String toString() {
        return "SportDataBean{" +
                "cal=" + cal +
                ", time=" + time +
                ", distance=" + distance +
                ", rank='" + rank + '\'' +
                '}';
    }
}
