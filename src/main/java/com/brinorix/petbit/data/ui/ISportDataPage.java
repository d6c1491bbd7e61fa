/*
 * View contract for the sport data screen: it takes the daily sport summary, a today-or-other-date
 * flag, and chart values with a day/month flag and sport type, which match CharViewAdapter's
 * inputs. It also takes picker options, weather, city, pet details, the pet list and today's
 * reminders, and covers starting and finishing a screenshot.
 */
package com.brinorix.petbit.data.ui;

import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.brinorix.petbit.base.BasePage;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.WeatherBean;
import com.brinorix.petbit.data.presenter.ISportDataPresenter;

import java.util.List;

public interface ISportDataPage extends BasePage {

    /**
     * 更新体能运动数据
     *
     * @param sportDataBean 单日运动数据
     */
    void updateSportData(SportDataBean sportDataBean);


    /**
     * 设置体能运动数据日期
     */
    void updateSportDateType(boolean isToday);

    /**
     * 设置图表数据
     */
    void updateChatView(int[] data, boolean isDay, ISportDataPresenter.SportDataType type);


    /**
     * Replaces the option list offered by the page's picker.
     */
    void updatePicker(List<CharSequence> options);


    /**
     * 更新天气卡片数据
     */
    void updateWeatherData(WeatherBean value);

    /**
     * 更新城市名
     */
    void updateCity(String city);

    /**
     * Receives the full file name of the finished screenshot; startScreenShot is its start
     * counterpart.
     */
    void finishScreenShot(String backFileFullName);

    void startScreenShot();

    void showRemindBtn(boolean isSucc);

    void updatePetInfo(PetDetailsModel upPetInfo);


    /**
     * Today's reminder list is passed together with a separate count value.
     */
    void showTodayReminders(List<ReminderModel> todayReminderList, int todayCount);

    void updatePetListView(PetDetailsModel currentSelectedModel, List<PetDetailsModel> mPetModelList);
}
