/*
 * Declares the pet service: listing, binding and unbinding pets and bowl devices, loading and
 * updating details, map and user lookups, daily sport and track data, and deleting pets. It also
 * tracks a current pet and a pet list, with listener interfaces for changes to each. A long run of
 * paired save and get methods stores int durations per profile field, plus a way and a scenario
 * value. Extending IProvider lets ARouter supply the implementation.
 */
package com.brinorix.petbit.pet.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetDetailsResponseModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.PetLocListResponseModel;
import com.lanlavia.smartpaw.models.PetLocationModel;
import com.lanlavia.smartpaw.models.PetShowMode;
import com.lanlavia.smartpaw.models.SportDataResponseModel;
import com.lanlavia.smartpaw.models.TrackListResponseModel;
import com.lanlavia.smartpaw.models.UserResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public interface IPetManager extends IProvider {

    /**
     * The bUpdate flag is passed straight to the implementation, together with the callback for
     * the list response.
     */
    void listMyPets(CallBack<PetListResponseModel> listener, boolean bUpdate);
    void refreshMyPets();
    void clearCache();
    void bindPet(int pid, int did, CallBack<NetResultBaseModel> listener);
    /**
     * Unlike bindPet, which takes an int device id, the bowl variant identifies the device by a
     * String.
     */
    void bowlbindPet(int pid, String dev_id, CallBack<NetResultBaseModel> listener);
    void requestDeviceOnlineStatus(CallBack<PetShowMode> listener);
    void requestChangeDeviceOnlineStatus(boolean isShow, CallBack<PetShowMode> listener);
    void loadPetDetail(int petId, int uId, CallBack<PetDetailsResponseModel> listener);
    /**
     * Returns the model last set through setCurrentPetModel or chosen by the implementation, with
     * no network call involved.
     */
    PetDetailsModel getCurrentPetModel();
    void unbind(int did, String code, final CallBack<NetResultBaseModel> listener);
    void unbindBowlDevice(String bowlSn, String code, final CallBack<NetResultBaseModel> listener);
    /**
     * The head file path is passed separately from the model, so the avatar file goes with the
     * details update.
     */
    void updatePetInfo(PetDetailsModel petDetailsModel, String headFilePath, final CallBack<NetResultBaseModel> listener);

    void requestMapPets(String localBound, CallBack<PetLocListResponseModel> listener);

    void setCurrentPetModel(PetDetailsModel petDetailsModel);

    void requestUserInfo(PetLocationModel petLocationModel, CallBack<UserResponseModel> loadingCallBack);

    /**
     * The day is given as three separate ints, year, month and day, and the same form is used by
     * getPetTrack.
     */
    void getSportData(int petId, int year, int month, int day, CallBack<SportDataResponseModel> listener);
    void getPetTrack(int petId, int year, int month, int day, CallBack<TrackListResponseModel> listener);
    /**
     * Looks a pet up by id and returns the model synchronously rather than through a callback.
     */
    PetDetailsModel getPet(int petId);

    List<PetDetailsModel> getPetModelList();
    /**
     * The removal method's name carries the spelling Cahnged, so callers must use it exactly as
     * written.
     */
    void removeCurrentPetCahngedListener(ICurrentPetChangedListener listener);
    void addCurrentPetChangedListener(ICurrentPetChangedListener listener);
    void addPetListChangeListener(IPetListChangeListener listener);
    void removePetListChangeListener(IPetListChangeListener listener);

    void deletePet(PetDetailsModel petDetailsModel, CallBack<NetResultBaseModel> listener);
    void listPetsByUid(int uid, CallBack<PetListResponseModel> listener);


    void saveAvatarDuration(int duration);
    int getAvatarDuration();

    /**
     * Holds only a package-private list field, so code outside this package cannot read the list
     * directly.
     */
    class PetListChangedEvent{
        List<PetDetailsModel> list;
    }

    interface ICurrentPetChangedListener{
        void onPetChange(PetDetailsModel petDetailsModel);
    }
    /**
     * A list listener receives either the new list or a failure signal.
     */
    interface IPetListChangeListener{
        void onPetListChange(List<PetDetailsModel> list);
        void onPetListFailure();
    }

    /**
     * Each of these save and get pairs stores a single int, following the same pattern as
     * saveAvatarDuration.
     */
    void saveNameDuration(int duration);

    int getNameDuration();

    void saveGenderDuration(int duration);

    int getGenderDuration();

    void saveBreedDuration(int duration);

    int getBreedDuration();

    void saveAgeDuration(int duration);

    int getAgeDuration();

    void saveWeightDuration(int duration);

    int getWeightDuration();

    void saveHeightDuration(int duration);

    int getHeightDuration();

    void saveBirthplaceDuration(int duration);

    int getBirthplaceDuration();

    void saveLabelDuration(int duration);

    int getLabelDuration();

    void saveWay(int way);

    int getWay();

    void saveScenario(int scenario);

    int getScenario();
}
