/*
 * Keeps the signed-in user's pet list and current pet in memory and wraps the pet, device-binding,
 * track, step and visibility endpoints as asynchronous form POSTs, each built on the user
 * manager's token form. init must run first: it injects the user manager, registers for EventBus
 * events and creates the Retrofit service that the pet requests use. listMyPets fills the cached
 * list, marks each pet with its tracker or bowl, picks a current pet that has a bound device, then
 * tells list listeners. Bind, unbind and profile updates drop the cache and refetch the list the
 * same way. Profile edits also send per-field duration counters kept in SharedPreferences and
 * reset them to zero after a successful update.
 */
package com.brinorix.petbit.pet.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.brinorix.manager.OSSManager;
import com.lanlavia.smartpaw.models.BowlModel;
import com.lanlavia.smartpaw.models.DeviceBaseModel;
import com.lanlavia.smartpaw.models.PetAndDeviceListResponseModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetDetailsResponseModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.PetLocListResponseModel;
import com.lanlavia.smartpaw.models.PetLocationModel;
import com.lanlavia.smartpaw.models.PetShowMode;
import com.lanlavia.smartpaw.models.SportDataResponseModel;
import com.lanlavia.smartpaw.models.TrackListResponseModel;
import com.lanlavia.smartpaw.models.TrackerModel;
import com.lanlavia.smartpaw.models.UserResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.OSSUrlUtils;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.http.SimpleCallBack;
import com.brinorix.petbit.user.module.IUserAccountManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * desc  : 我的宠物管理类
 */

@Route(path = "/pet/PetManager")
public class PetManager implements IPetManager {

    /**
     * Log tag; it is the simple class name, so it reads "PetManager".
     */
    private static final String TAG = PetManager.class.getSimpleName();

    /**
     * Retrofit proxy created in init; every pet request except the map search goes through it, so
     * calling one before init fails.
     */
    private PetService mPetService;

    /**
     * Context from init, used only to reach SharedPreferences for the uid and the duration
     * counters.
     */
    private Context mContext;

    /**
     * Cached pet list. Null means "not loaded", which makes listMyPets go to the server; an empty
     * list counts as loaded. Callers of getPetModelList and listMyPets receive this same list
     * object, so clearCache and refreshMyPets, which clear it, also empty the list those callers
     * hold.
     */
    private List<PetDetailsModel> mMyPetList;

    /**
     * List listeners without duplicates; they are called on a snapshot so they can unregister from
     * inside a callback.
     */
    private List<IPetManager.IPetListChangeListener> mIPetListChangeListeners = new ArrayList<>();

    private List<IPetManager.ICurrentPetChangedListener> mICurrentPetChangedListener = new ArrayList<>();

    /**
     * Current pet, chosen by chooseFirstBindPet after each list load or delete; it can be null
     * when no pet has a bound device.
     */
    private PetDetailsModel mCurPetModel;

    /**
     * Filled by ARouter's inject call in init and null until then; it supplies the token form that
     * starts every pet request.
     */
    @Autowired
    protected IUserAccountManager mIUserManager;

    @Override
    public void requestDeviceOnlineStatus(CallBack<PetShowMode> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        // The server's reply, or its error, is handed to the listener through SimpleCallBack.
        mPetService.requestDeviceOnlineStatus(builder.build()).enqueue(new SimpleCallBack<PetShowMode>(listener));
    }

    @Override
    public void requestChangeDeviceOnlineStatus(boolean isShow, CallBack<PetShowMode> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // The server gets the flag as "1" to show and "0" to hide.
        builder.add("show", isShow ? "1" : "0");

        mPetService.requestChangeDeviceOnlineStatus(builder.build()).enqueue(new SimpleCallBack<PetShowMode>(listener));
    }

    @Override
    public void listPetsByUid(int uid, final CallBack<PetListResponseModel> callBack) {

        // Queries another user's pets by uid; the response is passed through as is and never
        // touches the cached list or the current pet.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        builder.add("uid", uid + "");

        retrofit2.Call<PetListResponseModel> call = mPetService.listPetsByUid(builder.build());

        // The wrapper exists only to let callers pass a null callback.
        call.enqueue(new SimpleCallBack<PetListResponseModel>(new CallBack<PetListResponseModel>() {

            @Override
            public void onSuccess(PetListResponseModel petListResponseModel) {

                if (callBack != null) {

                    callBack.onSuccess(petListResponseModel);

                }
            }

            @Override
            public void onError(String errorStr) {

                if (callBack != null) {

                    callBack.onError(errorStr);

                }
            }
        }));

    }

    @Override
    public void listMyPets(final CallBack<PetListResponseModel> callBack, boolean forceRequestServer) {

        // The server is skipped only when a list is cached and no refresh is forced. refreshMyPets
        // passes a null callback, so its results reach the app only through the list listeners.
        if (mMyPetList == null || forceRequestServer) {

            FormBody.Builder builder = mIUserManager.createTokenBuilder();

            retrofit2.Call<PetAndDeviceListResponseModel> call = mPetService.listMyPetsAndDevices(builder.build());

            call.enqueue(new SimpleCallBack<PetAndDeviceListResponseModel>(new CallBack<PetAndDeviceListResponseModel>() {

                @Override
                public void onSuccess(PetAndDeviceListResponseModel listResponseModel) {

                    // A new list replaces the cache rather than reusing the old one, so a list
                    // given out earlier is not changed by this load.
                    mMyPetList = new ArrayList<>();
                    mMyPetList.addAll(listResponseModel.data.pet);

                    // Device flags are attached before the current pet is chosen, so the selection
                    // below runs on pets that already carry them.
                    reloadPetAndDeviceFlag(listResponseModel.data.pet, listResponseModel.data.tracker, listResponseModel.data.bowl);

                    // The previous current pet is kept if it is still in the new list with a bound
                    // device; otherwise the first bound pet is chosen, or null.
                    PetDetailsModel currentPetModel = chooseFirstBindPet(mCurPetModel, mMyPetList);
                    PetManager.this.setCurrentPetModel(currentPetModel);

                    // List listeners run after the current pet is set, so any listener that reads
                    // getCurrentPetModel sees the new choice.
                    notifyPetListChange();

                    if (callBack != null) {

                        PetListResponseModel responseModel = new PetListResponseModel();
                        // The response wraps the cached list itself, so changes the callback makes
                        // show up in the cache.
                        responseModel.data = mMyPetList;

                        callBack.onSuccess(responseModel);
                    }
                }

                @Override
                public void onError(String errorStr) {

                    // A failed load leaves the old cache, which may be null, and the current pet
                    // unchanged; it only tells list listeners.
                    notifyPetListChangeFailure();

                    if (callBack != null) {
                        callBack.onError(errorStr);
                    }
                }
            }));
        } else {

            // Cache hit: the callback runs at once on the caller's thread, with no network call
            // and no listener notification.
            PetListResponseModel responseModel = new PetListResponseModel();

            responseModel.data = mMyPetList;

            if (callBack != null) {

                callBack.onSuccess(responseModel);

            }
        }
    }

    /**
     * 将设备标记存放到宠物上
     */
    private void reloadPetAndDeviceFlag(List<PetDetailsModel> petList,
                                        List<TrackerModel> trackerModels,
                                        List<BowlModel> bowlModels) {
        // Looks up each pet by pid in both device lists. A pet found in the trackers gets flag 1
        // with the tracker's ble_id; one found in the bowls gets flag 2 with the bowl's dev_id. A
        // pet can carry both flags.
        for (PetDetailsModel petModel : petList) {
            DeviceBaseModel trackerModel = hasPetInDeviceList(petModel.pid, trackerModels);
            DeviceBaseModel bowlModel = hasPetInDeviceList(petModel.pid, bowlModels);
            // 设备类型：1 追踪器，2 宠物碗
            if (trackerModel != null) {
                // The cast is sound because the list passed in is typed as trackers; ble_id exists
                // only on TrackerModel.
                petModel.addDeviceFlag(1, ((TrackerModel) trackerModel).ble_id);
            }
            if (bowlModel != null) {
                petModel.addDeviceFlag(2, bowlModel.dev_id);
            }
        }
    }

    /**
     * Takes a raw list so trackers and bowls can share one search. It returns the first device
     * whose linked pet has this pid, skips devices with no pet, and returns null when nothing
     * matches or the list is empty.
     */
    private DeviceBaseModel hasPetInDeviceList(int pid, List list) {
        for (Object poiModel : list) {
            DeviceBaseModel model = (DeviceBaseModel) poiModel;
            if (model.pet != null && pid == model.pet.pid) {
                return model;
            }
        }
        return null;
    }


    @Override
    public void clearCache() {
        // Clears the list in place before dropping it, which also empties the list for anyone
        // still holding it. The current pet is left as is.
        if (mMyPetList != null) {
            mMyPetList.clear();
            mMyPetList = null;
        }
    }

    /**
     * Runs on the main thread for every PetDetailsModel posted to the default EventBus; the class
     * is registered in init. It acts only when the posted pet has the same pid as the current pet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePetModelEvent(PetDetailsModel petModel) {

        //更新当前正在使用的宠
        if (mCurPetModel != null) {
            if (mCurPetModel.pid == petModel.pid) {

                //当前宠物未绑定设备时，重新选择绑定了设备的宠物
                if (!mCurPetModel.hasBindDevices()) {
                    // If the current pet has no bound device, the posted model is not used;
                    // another pet is picked from the cached list instead. The result may be a
                    // different pet or null.
                    petModel = chooseFirstBindPet(mCurPetModel, mMyPetList);
                }
                // Otherwise the posted model replaces the current pet object. Whether listeners
                // are told depends on PetDetailsModel.equals.
                setCurrentPetModel(petModel);
            }
        }

    }

    @Override
    public void loadPetDetail(int pid, int uid, CallBack<PetDetailsResponseModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        builder.add("uid", uid + "");
        builder.add("pid", pid + "");

        retrofit2.Call<PetDetailsResponseModel> call = mPetService.petDetail(builder.build());

        call.enqueue(new SimpleCallBack<PetDetailsResponseModel>(listener));
    }

    @Override
    public void updatePetInfo(final PetDetailsModel model, String headFilePath, final CallBack<NetResultBaseModel> listener) {
        // An empty or null path means the avatar is unchanged, and the update is sent at once with
        // the pet's existing icon.
        if (!TextUtils.isEmpty(headFilePath)) {
            //如果头像有更改，则要先上传再更新
            OSSManager.getInstance().startUpload(OSSManager.BucketInfo.PET_INFO,
                    headFilePath, new OSSManager.IOSSListener() {
                        @Override
                        public void onProgress(String file, float uploadPercent, float filePercent, float finishPercent) {

                        }

                        @Override
                        public void onUploadResult(List<OSSManager.OssUrl> urls, String errorMsg) {
                            // Only the first uploaded URL is used, after OSSUrlUtils turns it into
                            // the icon form. If no URL comes back, the upload's error message goes
                            // to the listener and no update request is sent.
                            if (urls != null && urls.size() > 0) {
                                String userIcon = OSSUrlUtils.transformToUserIcon(urls.get(0).getOssUrl());
                                updatePetInfo(userIcon, model, listener);
                            } else if (listener != null) {
                                listener.onError(errorMsg);
                            }
                        }
                    });
        } else {
            updatePetInfo(null, model, listener);
        }

    }

    @Override
    public void deletePet(final PetDetailsModel model, final CallBack<NetResultBaseModel> listener) {
        // Deletes on the server, then edits the cache locally instead of reloading it.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        builder.add("pid", "" + model.pid);
        mPetService.deletePet(builder.build()).enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {

            @Override
            public void onSuccess(NetResultBaseModel resultBaseModel) {

                // The pet is found by pid in the cache, so the object removed is the cached one,
                // even if the caller passed a different copy.
                PetDetailsModel petModel = getPet(model.pid);

                if (mMyPetList != null && petModel != null) {
                    mMyPetList.remove(petModel);
                }

                // If the deleted pet was the current one, its pid is no longer in the list, so the
                // first remaining pet with a bound device is chosen, or null.
                PetDetailsModel currentPetModel = chooseFirstBindPet(mCurPetModel, mMyPetList);
                setCurrentPetModel(currentPetModel);
                notifyPetListChange();

                if (listener != null) {

                    listener.onSuccess(resultBaseModel);
                }
            }

            @Override
            public void onError(String errorStr) {

                if (listener != null) {

                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void bindPet(int pid, int did, final CallBack<NetResultBaseModel> listener) {

        // "did" identifies the tracker being attached to pet pid.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        builder.add("pid", "" + pid);
        builder.add("did", "" + did);

        retrofit2.Call<NetResultBaseModel> call = mPetService.bindPet(builder.build());

        call.enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {

            @Override
            public void onSuccess(NetResultBaseModel resultBaseModel) {

                // The refresh runs asynchronously, so this listener fires before the new list
                // arrives. Code that needs the updated pet flags should wait for a list listener
                // call.
                refreshMyPets();

                if (listener != null) {

                    listener.onSuccess(resultBaseModel);
                }
            }

            @Override
            public void onError(String errorStr) {

                if (listener != null) {

                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void bowlbindPet(int pid, String dev_id, final CallBack<NetResultBaseModel> listener) {

        // Bowls are bound by their string dev_id, not by a numeric did.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        builder.add("pid", "" + pid);
        builder.add("dev_id", dev_id);

        retrofit2.Call<NetResultBaseModel> call = mPetService.bowlbindPet(builder.build());

        call.enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {

            @Override
            public void onSuccess(NetResultBaseModel resultBaseModel) {

                refreshMyPets();

                if (listener != null) {

                    listener.onSuccess(resultBaseModel);
                }
            }

            @Override
            public void onError(String errorStr) {

                if (listener != null) {

                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void refreshMyPets() {

        if (mMyPetList != null) {

            mMyPetList.clear();
            mMyPetList = null;
        }

        listMyPets(null, true);
    }

    @Override
    public void unbind(int did, String code, final CallBack<NetResultBaseModel> listener) {
        // Unbinds a tracker by did. The code value is sent as given; a successful unbind triggers
        // a list refresh.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        builder.add("code", code);
        builder.add("did", "" + did);
        retrofit2.Call<NetResultBaseModel> call = mPetService.unbind(builder.build());

        call.enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {

            @Override
            public void onSuccess(NetResultBaseModel resultBaseModel) {

                refreshMyPets();

                if (listener != null) {

                    listener.onSuccess(resultBaseModel);
                }
            }

            @Override
            public void onError(String errorStr) {

                if (listener != null) {

                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void unbindBowlDevice(String dve_id, String code, CallBack<NetResultBaseModel> listener) {

        // The bowl counterpart of unbind, keyed by dev_id; a successful unbind also triggers a
        // list refresh.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        builder.add("dev_id", dve_id);
        builder.add("code", code);
        retrofit2.Call<NetResultBaseModel> call = mPetService.unbindBowlDevice(builder.build());

        call.enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {

            @Override
            public void onSuccess(NetResultBaseModel resultBaseModel) {

                refreshMyPets();

                if (listener != null) {

                    listener.onSuccess(resultBaseModel);
                }
            }

            @Override
            public void onError(String errorStr) {

                if (listener != null) {

                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void addPetListChangeListener(IPetListChangeListener listChangeListener) {

        // Adding the same listener twice has no effect, so it is never called twice for one event.
        if (!mIPetListChangeListeners.contains(listChangeListener)) {

            mIPetListChangeListeners.add(listChangeListener);
        }
    }

    @Override
    public void removePetListChangeListener(IPetListChangeListener listChangeListener) {

        if (mIPetListChangeListeners.contains(listChangeListener)) {

            mIPetListChangeListeners.remove(listChangeListener);
        }
    }

    @Override
    public void addCurrentPetChangedListener(ICurrentPetChangedListener currentPetChangedListener) {
        // Same duplicate rule as the list listeners.
        if (!mICurrentPetChangedListener.contains(currentPetChangedListener)) {
            mICurrentPetChangedListener.add(currentPetChangedListener);
        }
    }

    @Override
    public void removeCurrentPetCahngedListener(ICurrentPetChangedListener currentPetChangedListener) {
        if (mICurrentPetChangedListener.contains(currentPetChangedListener)) {
            mICurrentPetChangedListener.remove(currentPetChangedListener);
        }
    }

    @Override
    public PetDetailsModel getCurrentPetModel() {
        return mCurPetModel;
    }

    @Override
    public List<PetDetailsModel> getPetModelList() {
        return mMyPetList;
    }


    @Override
    public void setCurrentPetModel(PetDetailsModel petModel) {

        // Listeners are told when there was no previous pet or the new one is not equal to it.
        // Going from null to null still notifies, and setting an equal pet does not.
        PetDetailsModel last = mCurPetModel;
        mCurPetModel = petModel;

        if (last == null || !last.equals(petModel)) {
            notifyCurrentPetChanged();
        }

    }

    /**
     * 宠列表更改事件通知
     */
    private void notifyPetListChange() {

        // Iterates over a copy, so a listener that adds or removes listeners during its callback
        // does not change this pass.
        List<IPetListChangeListener> listeners = new ArrayList<>(mIPetListChangeListeners);

        for (int i = 0; i < listeners.size(); i++) {

            IPetListChangeListener listChangeListener = listeners.get(i);
            listChangeListener.onPetListChange(mMyPetList);
        }
    }

    /**
     * 宠列表获取失败通知
     */
    private void notifyPetListChangeFailure() {
        List<IPetListChangeListener> listeners = new ArrayList<>(mIPetListChangeListeners);
        for (int i = 0; i < listeners.size(); i++) {
            IPetListChangeListener listChangeListener = listeners.get(i);
            listChangeListener.onPetListFailure();
        }
    }

    /**
     * Sends the current pet, which may be null, to a snapshot of the current-pet listeners.
     */
    private void notifyCurrentPetChanged() {
        List<ICurrentPetChangedListener> listeners
                = new ArrayList<>(mICurrentPetChangedListener);
        for (int i = 0; i < listeners.size(); i++) {
            ICurrentPetChangedListener currentPetChangedListener = listeners.get(i);
            currentPetChangedListener.onPetChange(mCurPetModel);
        }
    }

    /**
     * Sends a field-by-field copy of the pet as JSON. The pet passed in is not changed, so the
     * cached list keeps its values until the refresh after success replaces them.
     */
    private void updatePetInfo(String userIcon,
                               PetDetailsModel model,
                               final CallBack<NetResultBaseModel> listener) {
        PetDetailsModel copy = new PetDetailsModel();

        copy.gender = model.gender;
        copy.name = model.name;
        copy.type = model.type;
        copy.vname = model.vname;
        copy.vid = model.vid;
        copy.birthday = model.birthday;
        copy.nation = model.nation;
        copy.labels = model.labels;
        //单位转换（10倍数据）
        try {
            // Weight and height go to the server scaled by ten; for example "12.5" becomes 125.0
            // and is sent as "125.0". An empty value stays unset on the copy.
            if (!TextUtils.isEmpty(model.weight)) {
                copy.weight = String.valueOf(Float.parseFloat(model.weight) * 10);
            }
            if (!TextUtils.isEmpty(model.height)) {
                copy.height = String.valueOf(Float.parseFloat(model.height) * 10);
            }
            MyLog.e(TAG, "weight=" + copy.weight + ",height=" + copy.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        copy.mark = model.mark;

        Gson mGson = new Gson();
        String petStr = mGson.toJson(copy);

        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        builder.add("pid", String.valueOf(model.pid));
        builder.add("access_token", mIUserManager.getToken());
        builder.add("pid", String.valueOf(model.pid));
        builder.add("data", petStr);
        builder.add("isUrl", "true");
        // Each counter is read from SharedPreferences at send time and sent as a decimal string.
        builder.add("avatar_duration", getAvatarDuration() + "");
        builder.add("name_duration", getNameDuration() + "");
        builder.add("breed_duration", getBreedDuration() + "");
        builder.add("gender_duration", getGenderDuration() + "");
        builder.add("birthplace_duration", getBirthplaceDuration() + "");
        builder.add("age_duration", getAgeDuration() + "");
        builder.add("weight_duration", getWeightDuration() + "");
        builder.add("height_duration", getHeightDuration() + "");
        builder.add("label_duration", getLabelDuration() + "");
        builder.add("way", getWay() + "");
        builder.add("scenario", getScenario() + "");

        // A newly uploaded icon wins; otherwise the pet's existing icon is sent as the album; with
        // neither, no album field is sent.
        if (!TextUtils.isEmpty(userIcon)) {
            builder.add("album", userIcon);
            copy.icon = userIcon;
        } else if (!TextUtils.isEmpty(model.icon)) {
            builder.add("album", model.icon);
            copy.icon = model.icon;
        }

        mPetService.updatePetInfo(builder.build()).enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {

            @Override
            public void onSuccess(NetResultBaseModel resultBaseModel) {

                // The counters are reset only on success. After an error they keep their values
                // and are sent again with the next update.
                refreshMyPets();
                // 状态数据归0
                saveAvatarDuration(0);
                saveNameDuration(0);
                saveBreedDuration(0);
                saveGenderDuration(0);
                saveBirthplaceDuration(0);
                saveAgeDuration(0);
                saveWeightDuration(0);
                saveHeightDuration(0);
                saveLabelDuration(0);
                saveWay(0);
                saveScenario(0);

                if (listener != null) {

                    listener.onSuccess(resultBaseModel);
                }
            }

            @Override
            public void onError(String errorStr) {

                if (listener != null) {

                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void init(Context context) {

        ARouter.getInstance().inject(this);

        mContext = context;

        EventBus.getDefault().register(this);

        mPetService = RetrofitManger.getInstance().createRetrofit().create(PetService.class);
    }

    /**
     * 从宠物列表中选择合适的宠物
     *
     * @param lastPetDetailsModel 最后一次使用的宠物model
     * @param petDetailsModels    宠物列表
     * @return 返回 应该使用的宠物model
     */
    private static PetDetailsModel chooseFirstBindPet(PetDetailsModel lastPetDetailsModel, List<PetDetailsModel> petDetailsModels) {
        // Picks a pet for the current-pet slot. For the list [pid1 unbound, pid2 bound, pid3
        // bound] with last pid3, it returns pid3. With last pid1, which has no device, it falls
        // through and returns pid2. A null list, or one with no bound pet, gives null.
        if (petDetailsModels != null) {
            //查找相同id的宠物，且确定有绑定设备
            if (lastPetDetailsModel != null) {
                for (int i = 0; i < petDetailsModels.size(); i++) {
                    // The previous pet is kept only if it is in the list and has a bound device;
                    // pid equality alone is not enough.
                    if (petDetailsModels.get(i).pid == lastPetDetailsModel.pid && petDetailsModels.get(i).hasBindDevices()) {
                        return petDetailsModels.get(i);
                    }
                }
            }

            //找不到，选择第一个绑定设备的宠物
            for (int i = 0; i < petDetailsModels.size(); i++) {
                if (petDetailsModels.get(i).hasBindDevices()) {
                    return petDetailsModels.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public PetDetailsModel getPet(int pid) {
        // Linear search of the cache by pid; returns the first match, or null when nothing matches
        // or nothing is loaded.
        if (mMyPetList != null) {
            Iterator<PetDetailsModel> iterator = mMyPetList.iterator();
            while (iterator.hasNext()) {
                PetDetailsModel pet = iterator.next();
                if (pet.pid == pid) {
                    return pet;
                }
            }
        }
        return null;
    }

    @Override
    public void getPetTrack(int pid, int year, int month, int day, final CallBack<TrackListResponseModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        // The uid comes from the uid saved in SharedPreferences, not from an argument, so only the
        // pid and date are chosen by the caller.
        builder.add("uid", String.valueOf(SharedPreferencesUtil.getUid(mContext)));
        builder.add("pid", String.valueOf(pid));
        builder.add("year", String.valueOf(year));
        builder.add("month", String.valueOf(month));
        builder.add("day", String.valueOf(day));

        retrofit2.Call<TrackListResponseModel> call = mPetService.getPetTrack(builder.build());

        call.enqueue(new SimpleCallBack<TrackListResponseModel>(listener));

    }

    @Override
    public void requestUserInfo(PetLocationModel petLocationModel, final CallBack<UserResponseModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();

        // The uid to look up comes from the map location's userId.
        builder.add("uid", String.valueOf(petLocationModel.userId));

        retrofit2.Call<UserResponseModel> call = mPetService.requestUserInfo(builder.build());

        call.enqueue(new SimpleCallBack<UserResponseModel>(listener));
    }

    @Override
    public void requestMapPets(String localBound, final CallBack<PetLocListResponseModel> listener) {

        // Queries the map geosearch service for points inside localBound: one page of up to 50
        // results, page index 0, with an empty q and a distance sort.
        String URL = "http://api.map.baidu.com/geosearch/v3/bound"
                + "?ak=" + Resource.BAIDU_ID
                + "&geotable_id=" + Resource.GEOTABLE_ID
                + "&bounds=" + localBound
                + "&page_size=" + 50 + "&page_index=" + 0 + "&q=" + "&sortby=distance:1"
                + "&mcode=YOUR_BAIDU_MCODE";
        Request request = new Request.Builder()
                .get()
                .url(URL)
                .build();

        //设置15秒超时
        OkHttpClient mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run on a background thread, so results are posted to the main
                // looper before reaching the listener. A network failure reports an empty error
                // string.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError("");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String datastr = response.body().string();
                MyLog.e(TAG, "response = " + datastr);
                // The raw body is parsed through NetResultBaseModel.getResponse into the location
                // list model.
                final PetLocListResponseModel mPetLocReponseListModel =
                        new NetResultBaseModel().getResponse(datastr,
                                PetLocListResponseModel.class);
                // Success is posted only when parsing gave a model with a contents list.
                if (mPetLocReponseListModel != null && mPetLocReponseListModel.contents != null) {
                    new Handler(Looper.getMainLooper()).
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess(mPetLocReponseListModel);
                                    }
                                }
                            });
                }
            }
        });

    }

    @Override
    public void getSportData(int pet_id, int year, int month, int day, final CallBack<SportDataResponseModel> listener) {
        // Step data for one pet and calendar day, sent as pid, year, month and day; the reply goes
        // straight to the listener.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("pid", String.valueOf(pet_id));
        builder.add("year", String.valueOf(year));
        builder.add("month", String.valueOf(month));
        builder.add("day", String.valueOf(day));

        retrofit2.Call<SportDataResponseModel> call = mPetService.getSportData(builder.build());

        call.enqueue(new SimpleCallBack<SportDataResponseModel>(listener));
    }

    /**
     * Retrofit endpoints: each POSTs the given form body to a route picked by the r query
     * parameter on the same script, and returns the matching response model.
     */
    interface PetService {

        @POST("/frontend/web/index.php?r=pet")
        retrofit2.Call<PetListResponseModel> listPetsByUid(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=/pet/list")
        retrofit2.Call<PetAndDeviceListResponseModel> listMyPetsAndDevices(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=pet/view")
        retrofit2.Call<PetDetailsResponseModel> petDetail(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=pet/update")
        retrofit2.Call<NetResultBaseModel> updatePetInfo(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=pet/delete")
        retrofit2.Call<NetResultBaseModel> deletePet(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=device/wear")
        retrofit2.Call<NetResultBaseModel> bindPet(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=bowl/bowl/wear")
        retrofit2.Call<NetResultBaseModel> bowlbindPet(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=device/unbind")
        retrofit2.Call<NetResultBaseModel> unbind(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=bowl/bowl/unbind")
        retrofit2.Call<NetResultBaseModel> unbindBowlDevice(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=pet/trackday")
        retrofit2.Call<TrackListResponseModel> getPetTrack(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=map/user")
        retrofit2.Call<UserResponseModel> requestUserInfo(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=pet/is-show")
        retrofit2.Call<PetShowMode> requestDeviceOnlineStatus(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=pet/show")
        retrofit2.Call<PetShowMode> requestChangeDeviceOnlineStatus(@Body FormBody builder);

        @POST("/frontend/web/index.php?r=pet/step")
        retrofit2.Call<SportDataResponseModel> getSportData(@Body FormBody formBody);
    }

    @Override
    public void saveAvatarDuration(int duration) {
        SharedPreferencesUtil.saveAvatarDuration(mContext, duration);
    }

    @Override
    public int getAvatarDuration() {
        return SharedPreferencesUtil.getAvatarDuration(mContext);
    }

    @Override
    public void saveNameDuration(int duration) {
        SharedPreferencesUtil.saveNameDuration(mContext, duration);
    }

    @Override
    public int getNameDuration() {
        return SharedPreferencesUtil.getNameDuration(mContext);
    }

    @Override
    public void saveBreedDuration(int duration) {
        SharedPreferencesUtil.saveBreedDuration(mContext, duration);
    }

    @Override
    public int getBreedDuration() {
        return SharedPreferencesUtil.getBreedDuration(mContext);
    }

    @Override
    public void saveGenderDuration(int duration) {
        SharedPreferencesUtil.saveGenderDuration(mContext, duration);
    }

    @Override
    public int getGenderDuration() {
        return SharedPreferencesUtil.getGenderDuration(mContext);
    }

    @Override
    public void saveBirthplaceDuration(int duration) {
        SharedPreferencesUtil.saveBirthplaceDuration(mContext, duration);
    }

    @Override
    public int getBirthplaceDuration() {
        return SharedPreferencesUtil.getBirthplaceDuration(mContext);
    }

    @Override
    public void saveAgeDuration(int duration) {
        SharedPreferencesUtil.saveAgeDuration(mContext, duration);
    }

    @Override
    public int getAgeDuration() {
        return SharedPreferencesUtil.getAgeDuration(mContext);
    }

    @Override
    public void saveWeightDuration(int duration) {
        SharedPreferencesUtil.saveWeightDuration(mContext, duration);
    }

    @Override
    public int getWeightDuration() {
        return SharedPreferencesUtil.getWeightDuration(mContext);
    }

    @Override
    public void saveHeightDuration(int duration) {
        SharedPreferencesUtil.saveHeightDuration(mContext, duration);
    }

    @Override
    public int getHeightDuration() {
        return SharedPreferencesUtil.getHeightDuration(mContext);
    }

    @Override
    public void saveLabelDuration(int duration) {
        SharedPreferencesUtil.saveLabelDuration(mContext, duration);
    }

    @Override
    public int getLabelDuration() {
        return SharedPreferencesUtil.getLabelDuration(mContext);
    }

    @Override
    public void saveWay(int way) {
        SharedPreferencesUtil.saveWay(mContext, way);
    }

    @Override
    public int getWay() {
        return SharedPreferencesUtil.getWay(mContext);
    }

    @Override
    public void saveScenario(int scenario) {
        SharedPreferencesUtil.saveScenario(mContext, scenario);
    }

    @Override
    public int getScenario() {
        return SharedPreferencesUtil.getScenario(mContext);
    }
}
