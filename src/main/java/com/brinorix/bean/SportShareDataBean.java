/*
 * Mutable snapshot of step, minute, meter and calorie figures. Minutes, meters and calories each
 * have their own int progress value, and tip and rank strings complete the record. Calories is the
 * only float. tips_new can be read and printed but has no setter, so it changes only through
 * direct field access.
 */
package com.brinorix.bean;

/**
 * Fields are package-private, so code in com.brinorix.bean can set them without the setters.
 */
public class SportShareDataBean {
    int  step;
    int  min;
    int  meter;
    float cal;
    String tips;
    String tips_new;
    int minProgress;
    int meterProgress;
    int calProgress;
    String rank;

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

    /**
     * No setter pairs with this getter, so the value stays null unless code in the package assigns
     * the field.
     */
    public String getTips_new() {
        return tips_new;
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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null'; numbers print
        // bare.
        return "SportShareDataBean{" +
                "step=" + step +
                ", min=" + min +
                ", meter=" + meter +
                ", cal=" + cal +
                ", tips='" + tips + '\'' +
                ", tips_new='" + tips_new + '\'' +
                ", minProgress=" + minProgress +
                ", meterProgress=" + meterProgress +
                ", calProgress=" + calProgress +
                ", rank='" + rank + '\'' +
                '}';
    }
}
