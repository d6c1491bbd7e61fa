/*
 * Presenter contract for the pet data overview, implemented by PetDataPresenter. It loads feeding,
 * sport, weather and feed tip data for the current pet, and it lists pets and switches between
 * them. The no-argument loadWeather uses the current location, while the other takes an explicit
 * city.
 */
package com.brinorix.petbit.data.presenter;

import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.brinorix.petbit.base.IPresenter;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;

import java.util.List;

public interface IPetDataPresenter extends IPresenter{
    void loadFeedRecommendData();
    void loadSportData();
    void loadFeedRecommendHistory(int day,CallBack<FeedRecommendHistoryBean> callBack);

    PetDetailsModel getCurrentPet();

    void updateSelectPetDetailsModel(PetDetailsModel selectPetModel);

    List<PetDetailsModel> getPets();

    void loadWeather(String city);

    void loadWeather();

    void loadFeedTip();
}
