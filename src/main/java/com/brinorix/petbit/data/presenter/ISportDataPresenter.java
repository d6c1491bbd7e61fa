/*
 * Presenter contract for the sport data screen. It loads data for the selected date or for an
 * explicit year, month and date, and it picks the chart series by SportDataType. It also toggles
 * day mode, shares results, handles reminders per pid, and switches pets and weather as
 * IPetDataPresenter does.
 */
package com.brinorix.petbit.data.presenter;

import com.lanlavia.smartpaw.models.DateModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.brinorix.petbit.base.IPresenter;

import java.util.List;

public interface ISportDataPresenter extends IPresenter{
    /**
     * Selects which measure loadChatViewData charts: distance, time or cal.
     */
    enum SportDataType{
        DISTANCE, TIME,CAL
    }
    void loadSportData();
    void loadSportData(int year,int month,int date);
    DateModel getDataModel(int currentTabPosition);
    void loadChatViewData(SportDataType dataType);
    void setSelectDate(int year, int month, int date);
    void share(String type, String path);
    void shareScreenShot();
    void changeDateType(boolean isDayMode);
    boolean isDayMode();

    void correctDate();

    void loadTodayReminder(int pid);

    void showRemindBtn(int pid);

    void updateSelectPetDetailsModel(PetDetailsModel selectPetModel);

    PetDetailsModel getCurrentPet();

    List<PetDetailsModel> getPets();

    void loadWeather(String city);
    void loadWeather();
}
