/*
 * Presenter behind the pet data page. It reads the current pet from IPetManager and fetches
 * feeding, sport, feed tip and weather data through IDataManager. It passes each result, or null
 * on failure, to the IPetDataPage held as mBasePage. It also listens for pet, pet-list and
 * location changes. A pet change reloads that pet's data and resolves its coordinates into the
 * device location, and a location change reloads the weather. The listeners are added in onCreate
 * and removed in onDestroy.
 */
package com.brinorix.petbit.data.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FeedTipsResponseModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.utils.MyLog;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.data.bean.FeedRecommendBean;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.WeatherListBean;
import com.brinorix.petbit.data.module.IDataManager;
import com.brinorix.petbit.data.ui.IPetDataPage;
import com.brinorix.petbit.location.module.ILocationManager;
import com.brinorix.petbit.location.module.Location;
import com.brinorix.petbit.pet.module.IPetManager;

import java.util.Calendar;
import java.util.List;

@Route(path = "/data/presenter/PetDataPresenter")
public class PetDataPresenter extends BasePresenter<IPetDataPage> implements IPetDataPresenter, IPetManager.ICurrentPetChangedListener, IPetManager.IPetListChangeListener, ILocationManager.OnCurrentLocationChangedListener {
    /**
     * These three services are assigned by PetDataPresenter$$ARouter$$Autowired and must be set
     * before onCreate, which uses them right away.
     */
    @Autowired
    protected IPetManager mIPetManager;
    @Autowired
    protected IDataManager mIDataManager;
    @Autowired
    protected ILocationManager mILocationManager;

    private final String TAG= PetDataPresenter.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Each registration here has a matching removal in onDestroy, and the two lists must be
        // kept in step when listeners are added.
        mIPetManager.addCurrentPetChangedListener(this);
        mIPetManager.addPetListChangeListener(this);
        mILocationManager.addCurrentLocationChangedListener(this);
    }

    @Override
    public void onDestroy() {
        mIPetManager.removeCurrentPetCahngedListener(this);
        mIPetManager.removePetListChangeListener(this);
        mILocationManager.removeCurrentLocationChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void setPage() {
        // A null location sends a null city to loadWeather.
        updateWeatherAndCity(mILocationManager.getCurrentLocation());
        mIPetManager.listMyPets(null, false);
    }

    @Override
    public void updateSelectPetDetailsModel(PetDetailsModel petDetailsModel) {
        // Only hands the pet to IPetManager; the page is updated later through onPetChange if the
        // manager reports the change.
        mIPetManager.setCurrentPetModel(petDetailsModel);
    }

    private void updateWeatherAndCity(Location location) {
        loadWeather(location != null ? location.getCity() : null);
    }

    @Override
    public void loadFeedRecommendData() {
        // With no current pet, the page gets null data at once instead of a request, so it is told
        // either way.
        if (mIPetManager.getCurrentPetModel() != null) {
            mIDataManager.loadFeedRecommendData(mIPetManager.getCurrentPetModel().pid, new CallBack<FeedRecommendBean>() {
                @Override
                public void onSuccess(FeedRecommendBean result) {
                    // The first argument is true on success and on failure here. The only false
                    // value in this class goes to updateSportData from onPetListFailure.
                    mBasePage.updateFeedRecommendData(true, result);
                }

                @Override
                public void onError(String errorStr) {
                    mBasePage.updateFeedRecommendData(true, null);
                }
            });
        } else {
            mBasePage.updateFeedRecommendData(true, null);
        }
    }

    @Override
    public void loadSportData() {
        if (mIPetManager.getCurrentPetModel() != null) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added. For example, a date in March gives 2 +
            // 1 = 3.
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            mIDataManager.loadSportData(mIPetManager.getCurrentPetModel().pid, year, month, day, new CallBack<SportDataBean>() {
                @Override
                public void onSuccess(SportDataBean result) {
                    mBasePage.updateSportData(true, result);
                }

                @Override
                public void onError(String errorStr) {
                    mBasePage.updateSportData(true, null);
                }
            });
        } else {
            mBasePage.updateSportData(true, null);
        }
    }

    @Override
    public void loadFeedRecommendHistory(int day, CallBack<FeedRecommendHistoryBean> callBack) {
        // Without a current pet nothing is requested and callBack is never invoked, so callers
        // cannot rely on hearing back in that case.
        if (mIPetManager.getCurrentPetModel() != null) {
            mIDataManager.loadFeedRecommendHistory(mIPetManager.getCurrentPetModel().pid, day, callBack);
        }
    }

    @Override
    public void loadFeedTip() {
        // The feed tip request takes no pid, so no current-pet check is made here.
        mIDataManager.loadFeedTip(new CallBack<FeedTipsResponseModel>() {
            @Override
            public void onSuccess(FeedTipsResponseModel result) {
                // Only result.data is passed on; on error the page receives null.
                mBasePage.updateFeedtip(result.data);
            }

            @Override
            public void onError(String errorStr) {
                mBasePage.updateFeedtip(null);
            }
        });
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
    public void loadWeather() {
        updateWeatherAndCity(mILocationManager.getCurrentLocation());
    }

    @Override
    public void loadWeather(String city) {
        // city is null when no location was known.
        mIDataManager.loadWeather(city, new CallBack<WeatherListBean>() {
            @Override
            public void onSuccess(WeatherListBean result) {
                // An empty weather list clears the stored current location and shows no weather,
                // but the city from the response is still shown below.
                if (result.getTodayWeather() == null) {
                    mILocationManager.removeCurrentLocation();
                    mBasePage.updateWeatherData(null);
                } else
                    mBasePage.updateWeatherData(result.getTodayWeather());

                mBasePage.updateCity(result.city);
            }

            @Override
            public void onError(String errorStr) {
                // On error both the weather and the city are cleared on the page, while the stored
                // location is left as it is.
                mBasePage.updateWeatherData(null);
                mBasePage.updateCity(null);
            }
        });
    }

    @Override//location变化时也来请求天气
    public void onLocationChanged(Location location) {
        updateWeatherAndCity(location);
    }


    @Override
    public void onPetListChange(List<PetDetailsModel> models) {
        // The current pet is read from the manager at this moment and sent along with the new
        // list.
        mBasePage.updatePetListView(mIPetManager.getCurrentPetModel(), models);
    }

    @Override
    public void onPetListFailure() {
        // A failed pet list is reported to the page as sport data with false and no data. The
        // weather and feed views are not touched here.
        mBasePage.updateSportData(false, null);
    }

    @Override
    public void onPetChange(PetDetailsModel currentPetModel) {
       //更新当前宠物
        mBasePage.updatePetInfo(currentPetModel);
        // Both loaders read the current pet from IPetManager rather than from currentPetModel, and
        // they send null data to the page when there is no current pet.
        loadSportData();
        loadFeedRecommendData();
        if (currentPetModel != null) {
            MyLog.e(TAG,"currentPetModel  location "+currentPetModel.location);
        }
        // The device location is set only when the pet has a location with non-null coordinates.
        // Otherwise it is reset to null, and it is also reset to null if resolving the coordinates
        // fails.
        if (currentPetModel != null&&currentPetModel.location!=null&&currentPetModel.location.getLatlng()!=null) {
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
        }else{
            mILocationManager.setDeviceLocation(null);
        }
    }
}
