/*
 * View contract for a pet data page that receives sport data, feed recommendations, pet details,
 * weather, city name and feeding tip updates.
 */
package com.brinorix.petbit.data.ui;

import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.brinorix.petbit.base.BasePage;
import com.brinorix.petbit.data.bean.FeedRecommendBean;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.WeatherBean;

import java.util.List;

public interface IPetDataPage extends BasePage {

    /**
     * Each of these two data updates carries a refresh flag together with the result bean.
     */
    void updateSportData(boolean refresh, SportDataBean sportDataBean);

    void updateFeedRecommendData(boolean refresh, FeedRecommendBean result);

    void updatePetInfo(PetDetailsModel upPetInfo);


    /**
     * 更新天气卡片数据
     */
    void updateWeatherData(WeatherBean value);

    /**
     * 更新城市名
     */
    void updateCity(String city);

    /**
     * 更新宠物喂养建议
     */
    void updateFeedtip(String feedTip);

    /**
     * Gives the currently selected pet along with the whole list of pets.
     */
    void updatePetListView(PetDetailsModel currentSelectedModel,List<PetDetailsModel> mPetModelList);
}
