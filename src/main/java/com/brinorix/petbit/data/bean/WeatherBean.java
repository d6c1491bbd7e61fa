/*
 * Weather details for one entry of a WeatherListBean. The text getters treat missing data in
 * different ways. Wind, health, comfort and activity fall back to a placeholder, pmlevel falls
 * back to an empty string, and image, weather, pm and sd are returned unchanged, possibly null.
 * The int fields sport, templow and temphigh read as 0 when never set.
 */
package com.brinorix.petbit.data.bean;

import android.text.TextUtils;

/**
 * 天气信息
 */

public class WeatherBean {

    /**
     * activity: 遛狗指数（雷电、雷雨、暴雨、强降雨和雷暴暂时不建议户外遛狗,小雨、阵雨、雨夹雪、小雪、阵雪、雨加雪消暂停户外遛狗，局地请注意安全）
     * comfort:舒适指数（关于湿度和风速的舒适程度的一些建议。）
     * health:健康指数（健康程度的一些建议。）
     * image:天气图标（一个天气图标）
     * pm:PM2.5（PM2.5数值）
     * pmlevel:空气质量（空气质量级别）
     * sd:湿度（湿度）
     * sport:运动指数
     * templow:最低气温（摄氏度）
     * temphigh:最高气温（摄氏度）
     * weather:天气状况（天气状况描述）
     * wind:风向风速（风向风速）
     */
    private String activity;
    private String comfort;
    private String health;
    private String image;
    private String pm;
    private String pmlevel;
    private String sd;
    private int sport;
    private int templow;
    private int temphigh;
    private String weather;
    private String wind;
    /**
     * Placeholder that the text getters below return when a value is null or has zero length,
     * because TextUtils.isEmpty tests both cases.
     */
    private final String DEFAULT="--";

    public String getImage() {
        return image;
    }

    public String getWeather() {
        return weather;
    }

    public String getPm() {
        return pm;
    }

    public String getPmlevel() {
        // Falls back to an empty string rather than the placeholder, so a missing level shows as
        // nothing.
        return TextUtils.isEmpty(pmlevel)?"":pmlevel;
    }

    public String getSd() {
        return sd;
    }

    public int getTemplow() {
        return templow;
    }

    public int getTemphigh() {
        return temphigh;
    }

    public String getWind() {
        return TextUtils.isEmpty(wind)?DEFAULT:wind;
    }

    public String getHealth() {
        return TextUtils.isEmpty(health)?DEFAULT:health;
    }

    public String getComfort() {
        return TextUtils.isEmpty(comfort)?DEFAULT:comfort;
    }

    public String getActivity() {
        return TextUtils.isEmpty(activity)?DEFAULT:activity;
    }

    public int getSport() {
        return sport;
    }
}
