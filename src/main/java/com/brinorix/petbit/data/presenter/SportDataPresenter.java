/*
 * Drives the sport data page: it builds the date picker, loads the current pet's sport data,
 * weather, today's reminders and share images, and pushes each result to mBasePage. The selected
 * period lives in mYear, mMonth, mDay and mIsDayMode, which initDate or setSelectDate set and
 * loadSportData, loadChatViewData and shareScreenShot read; mDay is 0 when a whole month is meant.
 * onCreate registers the presenter with the pet and location managers, whose callbacks reload
 * sport data, device location and weather, and onDestroy unregisters it. Network work is
 * asynchronous through CallBack, so page updates arrive in the callbacks rather than when a method
 * returns.
 */
package com.brinorix.petbit.data.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.DateModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderPetModel;
import com.lanlavia.smartpaw.models.ReminderResponseModel;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.SportShareDataView;
import com.lanlavia.smartpaw.utils.WeChatShareUtil;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.SportShareDataBean;
import com.brinorix.petbit.data.bean.WeatherListBean;
import com.brinorix.petbit.data.module.IDataManager;
import com.brinorix.petbit.data.ui.ISportDataPage;
import com.brinorix.petbit.location.module.ILocationManager;
import com.brinorix.petbit.location.module.Location;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.reminder.IReminderManager;
import com.brinorix.petbit.user.module.IReportManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@Route(path = "/data/presenter/SportDataPresenter")
public class SportDataPresenter extends BasePresenter<ISportDataPage> implements ISportDataPresenter,
        IPetManager.ICurrentPetChangedListener,
        IPetManager.IPetListChangeListener,
        ILocationManager.OnCurrentLocationChangedListener {

    private final String TAG = SportDataPresenter.class.getSimpleName();

    @Autowired
    protected IDataManager mIDataManager;
    @Autowired
    protected IPetManager mIPetManager;
    @Autowired
    protected ILocationManager mILocationManager;
    @Autowired
    protected IReminderManager iReminderManager;
    @Autowired
    protected IReportManager iReportManager;

    /**
     * Series shown in the chart; it is remembered so each reload of sport data redraws the same
     * series, starting with distance.
     */
    private ISportDataPresenter.SportDataType mCurSportDataType = ISportDataPresenter.SportDataType.DISTANCE;


    /**
     * Last result of loadSportData, or null after an error or when there is no current pet;
     * loadChatViewData and the share view read it.
     */
    private SportDataBean mCurSportDataBean;
    /**
     * Selected period. mMonth is 1-based as in DateModel, and mDay is 0 when the whole month is
     * selected.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private boolean mIsDayMode;
    /**
     * Picker entries in the order shown, oldest first; the last entry is the current day or month.
     */
    private List<DateModel> mDateModels;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is paired with removal in onDestroy; until then, pet and location changes
        // arrive in onPetChange, onPetListChange and onLocationChanged.
        mIPetManager.addCurrentPetChangedListener(this);
        mIPetManager.addPetListChangeListener(this);
        mILocationManager.addCurrentLocationChangedListener(this);
    }

    @Override
    public void onDestroy() {
        // Removal mirrors onCreate; without it the managers would keep a reference to this
        // presenter and keep calling it after destruction.
        mIPetManager.removeCurrentPetCahngedListener(this);
        mIPetManager.removePetListChangeListener(this);
        mILocationManager.removeCurrentLocationChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void updateSelectPetDetailsModel(PetDetailsModel petDetailsModel) {
        // Only tells the pet manager; the page update and data reload come back through
        // onPetChange.
        mIPetManager.setCurrentPetModel(petDetailsModel);
    }

    @Override
    public void setPage() {
        // initDate runs first so the selected period is set before any sport data reload.
        initDate();
        updateWeatherAndCity(mILocationManager.getCurrentLocation());
        // 加载宠物列表
        mIPetManager.listMyPets(null, false);
    }

    @Override
    public DateModel getDataModel(int position) {
        // Returns null when the picker has not been built yet or when position is past its end.
        return (mDateModels != null && mDateModels.size() > position) ? mDateModels.get(position) : null;
    }

    @Override
    public void loadSportData(int year, int month, int day) {
        MyLog.i(TAG, "loadSportData year:" + year + " month:" + month + " day:" + day);
        if (mIPetManager.getCurrentPetModel() != null) {
            // Both callbacks store the result before updateSportData, because loadChatViewData
            // reads mCurSportDataBean rather than its argument.
            mIDataManager.loadSportData(mIPetManager.getCurrentPetModel().pid, year, month, day, new CallBack<SportDataBean>() {
                @Override
                public void onSuccess(SportDataBean result) {
                    mCurSportDataBean = result;
                    updateSportData(result);
                }

                @Override
                public void onError(String errorStr) {
                    mCurSportDataBean = null;
                    updateSportData(null);
                }
            });
        } else {
            // Without a current pet, the page is cleared the same way as on a load error, and the
            // chart gets zero-filled data.
            mCurSportDataBean = null;
            updateSportData(null);
        }

    }

    private void updateSportData(SportDataBean sportDataBean) {
        // The chart is redrawn for the remembered series after the page receives the new bean.
        mBasePage.updateSportData(sportDataBean);
        loadChatViewData(mCurSportDataType);
    }

    @Override
    public synchronized void shareScreenShot() {
        mBasePage.showLoadingDialog();
        mBasePage.startScreenShot();

        if (getCurrentPet() != null) {
            // Passing day 0 asks for the whole month when the picker is in month mode; in day mode
            // the selected day is sent.
            mIDataManager.loadSportShareData(getCurrentPet().pid, mYear, mMonth, mIsDayMode ? mDay : 0, new CallBack<SportShareDataBean>() {
                @Override
                public void onSuccess(SportShareDataBean result) {
                    // The share view is built off screen from the selected period, the current
                    // pet, the last loaded sport data and this share result. It is rendered to a
                    // file only after it reports that loading has finished.
                    final SportShareDataView shareSportDataView = new SportShareDataView(getContext());
                    shareSportDataView.setData(mIsDayMode, mYear, mMonth, mDay, getCurrentPet(), mCurSportDataBean, result, new SportShareDataView.OnLoadDataFinishListener() {
                        @Override
                        public void onLoadFinish() {
                            String path = shareSportDataView.createScreenShotFile();
                            Log.i("xym_test", "path:" + path);
                            mBasePage.finishScreenShot(path);
                            mBasePage.hideLoadingDialog();
                        }
                    });

                }

                @Override
                public void onError(String errorStr) {
                    mBasePage.finishScreenShot("");
                    mBasePage.hideLoadingDialog();
                    ToastUtil.showShort(getContext(), R.string.net_state_1_str);
                }
            });
        } else {
            mBasePage.finishScreenShot(null);
            mBasePage.hideLoadingDialog();
            ToastUtil.showShort(getContext(), "没有绑定设备！！");
        }
    }

    @Override
    public void share(String type, String path) {
        // Neither counter changes when the WeChat client check fails. Otherwise an existing file
        // is shared and counted as a success, and a missing one, such as the empty path from a
        // failed screenshot, is counted as a failure without sharing.
        if (!WeChatShareUtil.isWechatClientValid(Wechat.NAME)) {
            mBasePage.showToast(getContext().getString(R.string.installwechatclient));
        } else {
            if (new File(path).exists()) {
                WeChatShareUtil.share(getContext(), path, type);
                // Counters are stored by reading the current value and saving it plus one.
                iReportManager.saveShareSuccessCount(iReportManager.getShareSuccessCount() + 1);
            } else {
                iReportManager.saveShareFailCount(iReportManager.getShareFailCount() + 1);
            }
        }
    }

    @Override
    public void changeDateType(boolean isDayMode) {
        // The mode is persisted before initDate because initDate reads it back from preferences,
        // not from the argument.
        if (!isDayMode) {
            SharedPreferencesUtil.saveDataDate(getContext(), false);
        } else {
            SharedPreferencesUtil.saveDataDate(getContext(), true);
        }
        initDate();
    }

    /**
     * Rebuilds the picker from the saved mode and selects its last entry: the current day, or the
     * current month with mDay 0. The list from DateUtil must not be empty, since its last entry is
     * read unconditionally.
     */
    private void initDate() {
        List<CharSequence> dateList = new ArrayList<>();
        mIsDayMode = SharedPreferencesUtil.dataDateIsDay(getContext());
        List<DateModel> dateModels;
        if (mIsDayMode) {
            dateModels = DateUtil.get365date();
            for (int i = 0; i < dateModels.size(); i++) {
                DateModel model = dateModels.get(i);
                if (i == dateModels.size() - 1) {
                    dateList.add(getContext().getString(R.string.today_str));
                    mDay = model.day;
                } else if (i == dateModels.size() - 2) {
                    dateList.add(getContext().getString(R.string.yesterday_str));
                } else {
                    // Other days are labelled as two-digit month and day, e.g. month 3 day 7 gives
                    // 03/07; Locale.US keeps the digits ASCII whatever the device locale.
                    dateList.add(String.format(Locale.US, "%02d/%02d", model.month, model.day));
                }
            }
            mBasePage.updateSportDateType(true);
        } else {
            dateModels = DateUtil.get12Month();
            for (int i = 0; i < dateModels.size(); i++) {
                if (i == dateModels.size() - 1) {
                    dateList.add(getContext().getString(R.string.this_month_str));
                    mDay = 0;
                } else {
                    // Earlier months get the month number followed by the month suffix string,
                    // e.g. 5 plus that suffix.
                    dateList.add(dateModels.get(i).month + getContext().getString(R.string.month_str));
                }
            }
            mBasePage.updateSportDateType(false);
        }
        // The selected year and month always come from the last entry, so any earlier
        // setSelectDate choice is discarded.
        mYear = dateModels.get(dateModels.size() - 1).year;
        mMonth = dateModels.get(dateModels.size() - 1).month;
        mDateModels = dateModels;
        mBasePage.updatePicker(dateList);
    }

    @Override
    public void loadSportData() {
        // Reloads the period last set by initDate or setSelectDate.
        loadSportData(mYear, mMonth, mDay);
    }

    @Override
    public void correctDate() {
        // The picker is rebuilt only when the calendar has moved past its last entry; otherwise
        // the user's selection is kept.
        boolean needResetDate = needResetDate();
        if (needResetDate) {
            initDate();
        }
    }

    @Override
    public void setSelectDate(int year, int month, int day) {
        // Only stores the period; the caller has to call loadSportData() to fetch it.
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
    }

    private boolean needResetDate() {
        if (mDateModels != null && mDateModels.size() > 0) {
            DateModel dateModel = mDateModels.get(mDateModels.size() - 1);
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1 to match DateModel. The day is compared
            // only while mDay is non-zero, so a month-mode picker is reset only when the month or
            // year changes. For example, a day-mode list built on a month's last day is reset the
            // next day, because its last entry no longer matches.
            return ((mDay != 0 && dateModel.day != calendar.get(Calendar.DAY_OF_MONTH)) || dateModel.month != calendar.get(Calendar.MONTH) + 1 || dateModel.year != calendar.get(Calendar.YEAR));
        }
        // A picker that has not been built is left to setPage and is not rebuilt here.
        return false;
    }

    @Override
    public PetDetailsModel getCurrentPet() {
        return mIPetManager.getCurrentPetModel();
    }

    @Override
    public List<PetDetailsModel> getPets() {
        return mIPetManager.getPetModelList();
    }

    @Override
    public void loadTodayReminder(final int pid) {
        // An error is ignored and the page keeps its previous reminders.
        iReminderManager.reminderTodeyList(pid, new CallBack<ReminderResponseModel>() {
            @Override
            public void onSuccess(ReminderResponseModel result) {
                List<ReminderModel> reminderModels = result.data;
                mBasePage.showTodayReminders(spliteDate(reminderModels, pid), pid);
            }

            @Override
            public void onError(String errorStr) {

            }
        });
    }

    /**
     * Splits each reminder with several pets into one copy per pet. Each copy carries just that
     * pet's pid and icon, plus the reminder's mid, title, notify_at, repeat and status. With pid 0
     * every copy is kept; otherwise only copies for that pet are kept. For example, a reminder for
     * pets 3 and 5 with pid 5 yields one copy for pet 5, and with pid 0 it yields two. Single-pet
     * reminders are added as the original object, not a copy.
     */
    public List<ReminderModel> spliteDate(List<ReminderModel> reminderModels, int pid) {
        List<ReminderModel> reminderModelArrayList = new ArrayList<>();
        List<ReminderPetModel> petModelArrayList = new ArrayList<>();
        for (int i = 0; i < reminderModels.size(); i++) {
            List<ReminderPetModel> pets = reminderModels.get(i).pets;
            if (pets.size() > 1) {
                for (int j = 0; j < pets.size(); j++) {
                    ReminderModel reminderModel = new ReminderModel();
                    reminderModel.mid = reminderModels.get(i).mid;
                    reminderModel.title = reminderModels.get(i).title;
                    reminderModel.notify_at = reminderModels.get(i).notify_at;
                    reminderModel.repeat = reminderModels.get(i).repeat;
                    ReminderPetModel reminderPetModel=new ReminderPetModel();
                    reminderPetModel.pid = pets.get(j).pid;
                    reminderPetModel.icon = pets.get(j).icon;
                    reminderModel.pets.add(reminderPetModel);
                    reminderModel.status = reminderModels.get(i).status;
                    if (pid != 0 && pets.get(j).pid == pid) {
                        reminderModelArrayList.add(reminderModel);
                    } else if (pid == 0) {
                        reminderModelArrayList.add(reminderModel);
                    }

                }
            } else {
                // A single-pet reminder matches when its first pet has the requested pid.
                if (pid != 0 && pets.get(0).pid == pid) {
                    reminderModelArrayList.add(reminderModels.get(i));
                } else if (pid == 0) {
                    reminderModelArrayList.add(reminderModels.get(i));
                }
            }
        }
        return reminderModelArrayList;
    }

    @Override
    public void showRemindBtn(int pid) {
        iReminderManager.reminderTodeyList(pid, new CallBack<ReminderResponseModel>() {
            @Override
            public void onSuccess(ReminderResponseModel result) {
                List<ReminderModel> reminderModels = result.data;
                // The button shows when today's list has at least one reminder; on error the
                // button keeps its state.
                mBasePage.showRemindBtn(reminderModels != null && reminderModels.size() > 0);
            }

            @Override
            public void onError(String errorStr) {

            }
        });
    }

    @Override
    public void loadChatViewData(final ISportDataPresenter.SportDataType type) {
        // The type is stored even when no data is loaded, so the next updateSportData draws this
        // series.
        mCurSportDataType = type;
        if (mCurSportDataBean != null) {
            int[] datas = null;
            switch (type) {
                case CAL:
                    datas = mCurSportDataBean.getCal().getCals();
                    break;
                case TIME:
                    datas = mCurSportDataBean.getTime().getTimes();
                    break;
                case DISTANCE:
                    datas = mCurSportDataBean.getDistance().getDistances();
                    break;
            }
            mBasePage.updateChatView(datas, mIsDayMode, type);
        } else {
            // With no data, the chart gets zeros sized to the period: 24 slots in day mode, or one
            // per day of the selected month in month mode.
            Calendar calendar = Calendar.getInstance();
            // Day 1 is set before year and month, so the month change cannot roll over from a day
            // the target month lacks, such as day 31 moving into a 30-day month. mMonth - 1
            // converts to Calendar's zero-based month; February of a leap year then gives 29 days.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, mYear);
            calendar.set(Calendar.MONTH, mMonth - 1);
            int size;
            if (mIsDayMode) {
                size = 24;
            } else {
                size = calendar.getActualMaximum(Calendar.DATE);
            }
            int[] datas = new int[size];
            for (int i = 0; i < size; i++) {
                datas[i] = 0;
            }
            mBasePage.updateChatView(datas, mIsDayMode, type);
        }
    }

    @Override
    public boolean isDayMode() {
        return mIsDayMode;
    }

    @Override
    public void onPetChange(PetDetailsModel currentPetModel) {
        // Reloads the selected period for the new pet; with a null pet, loadSportData clears the
        // data and the chart.
        mBasePage.updatePetInfo(currentPetModel);
        loadSportData(mYear, mMonth, mDay);
        if (currentPetModel!=null){
            MyLog.e(TAG,"currentPetModel  location "+currentPetModel.location);
            showRemindBtn(currentPetModel.pid);
            // The device location is set from the pet's coordinates resolved through geoCoder. It
            // is cleared when the pet has no coordinates or the lookup fails.
            if (currentPetModel.location==null || currentPetModel.location.getLatlng()==null){
                mILocationManager.setDeviceLocation(null);
            }else {
                mILocationManager.geoCoder(currentPetModel.location.getLatlng(), new CallBack<Location>() {
                    @Override
                    public void onSuccess(Location result) {
                        mILocationManager.setDeviceLocation(result);
                    }

                    @Override
                    public void onError(String errorStr) {
                        mILocationManager.setDeviceLocation(null);
                    }
                });
            }
        }else {
            mILocationManager.setDeviceLocation(null);
            mBasePage.showRemindBtn(false);
        }

    }

    private void updateWeatherAndCity(Location location) {
        // With no location, the city is cleared and weather is requested with a null city;
        // loadWeather then shows the city named in the response.
        if (location != null) {
            mBasePage.updateCity(location.getCity());
            loadWeather(location.getCity());
        } else {
            mBasePage.updateCity(null);
            loadWeather(null);
        }
    }

    @Override
    public void loadWeather() {
        updateWeatherAndCity(mILocationManager.getCurrentLocation());
    }

    @Override
    public void loadWeather(final String city) {
        mIDataManager.loadWeather(city, new CallBack<WeatherListBean>() {
            @Override
            public void onSuccess(WeatherListBean result) {
                // A response without today's weather also drops the stored current location, and
                // the page shows no weather.
                if (result.getTodayWeather() == null) {
                    mILocationManager.removeCurrentLocation();
                    mBasePage.updateWeatherData(null);
                } else {
                    mBasePage.updateWeatherData(result.getTodayWeather());
                }
                // The response's city is shown only when no city was requested; TextUtils.isEmpty
                // covers both null and the empty string.
                if (TextUtils.isEmpty(city)) {
                    mBasePage.updateCity(result.city);
                }
            }

            @Override
            public void onError(String errorStr) {
                // On error the city label stays as updateWeatherAndCity set it.
                mBasePage.updateWeatherData(null);
            }
        });

    }

    @Override
    public void onLocationChanged(Location location) {
        updateWeatherAndCity(location);
    }

    @Override
    public void onPetListChange(List<PetDetailsModel> models) {
        // The current pet is passed along so the page can mark it in the new list.
        mBasePage.updatePetListView(mIPetManager.getCurrentPetModel(), models);
    }

    @Override
    public void onPetListFailure() {
        // Redisplays the last loaded sport data, or null if none has loaded.
        mBasePage.updateSportData(mCurSportDataBean);
    }
}
