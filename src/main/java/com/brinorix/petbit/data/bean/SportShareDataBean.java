/*
 * Network result for a shareable movement summary of one day: step, min, meter and cal values, and
 * a progress value and a tip text for each of min, meter and cal. It also holds a rank and a
 * general tip. Every value is a package-private field with a getter and a setter, and fields and
 * accessors are declared in mixed order, which Java permits.
 */
package com.brinorix.petbit.data.bean;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class SportShareDataBean extends NetResultBaseModel{

    /**
     * "step": 1333,
     * "min": 93,
     * "meter": 743,
     * "cal": 8.1,
     * "tips": "个有趣的说明"
     */
    int step;
    int min;
    int meter;
    /**
     * The three progress fields pair one to one with min, meter and cal, and nothing here limits
     * their range.
     */
    int minProgress;
    int meterProgress;
    int calProgress;
    public String getMinTips() {
        return minTips;
    }

    public void setMinTips(String minTips) {
        this.minTips = minTips;
    }

    public String getCalTips() {
        return calTips;
    }

    public void setCalTips(String calTips) {
        this.calTips = calTips;
    }

    public String getMeterTips() {
        return meterTips;
    }

    public void setMeterTips(String meterTips) {
        this.meterTips = meterTips;
    }

    String minTips;
    String meterTips;
    String calTips;
    /**
     * Kept as a float, unlike the other measures, so fractional values such as the 8.1 in the
     * sample above are not truncated.
     */
    float cal;
    String rank;
    String tips;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMeter() {
        return meter;
    }

    public void setMeter(int meter) {
        this.meter = meter;
    }

    public float getCal() {
        return cal;
    }

    public void setCal(float cal) {
        this.cal = cal;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public int getMeterProgress() {
        return meterProgress;
    }

    public void setMeterProgress(int meterProgress) {
        this.meterProgress = meterProgress;
    }

    public int getCalProgress() {
        return calProgress;
    }

    public void setCalProgress(int calProgress) {
        this.calProgress = calProgress;
    }
    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
