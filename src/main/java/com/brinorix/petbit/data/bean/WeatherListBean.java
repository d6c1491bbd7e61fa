/*
 * Network result with a weather list and a public city. getTodayWeather returns the first entry,
 * or null when the list is null or empty.
 */
package com.brinorix.petbit.data.bean;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class WeatherListBean extends NetResultBaseModel {
    private List<WeatherBean> weathers;
    public String city;

    public WeatherBean getTodayWeather(){
        return weathers!=null&&weathers.size()>0?weathers.get(0):null;
    }
}
