/*
 * Holds the one pet being created or edited while the user moves through the edit screens, as a
 * process-wide singleton. startCreatePet or setPetDetailsModel begins a session and sets its mode,
 * the setters and getters read and write the working PetDetailsModel, and resetPetEditStatus ends
 * it. updatePetList fills a cache of the account's pet names from the pet service so that
 * isNameExist can reject duplicates; the cache fills in a callback, so the check sees names only
 * once the answer has arrived.
 */
package com.lanlavia.smartpaw.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.BreedModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物资料的编辑流程（同 ReminderEditUtil）:
 * 1：单例
 * 2：保存正在编辑的宠物 PetDetailsModel
 * 3：编辑类型：新增 or 编辑；编辑来源（1 类型, 2 品种, 3 体重身高）
 * 4：步骤数，供步骤指示使用
 */
public class InfoEditUtil {

    // 新增与编辑的类型状态: 10 新增, 11 编辑, 12 无
    private static final int TYPE_CREATE = 10;
    private static final int TYPE_EDIT = 11;
    private static final int TYPE_NONE = 12;

    /**
     * Never null: every session start and the reset put a fresh model here, so the setters need no
     * checks.
     */
    private PetDetailsModel petModel = new PetDetailsModel();
    /**
     * Starts as TYPE_NONE, so isCreatePet and isEditPet are both false until a session begins.
     */
    private int petEditType = TYPE_NONE;
    /**
     * Set to 0 by startCreatePet and resetPetEditStatus; setPetDetailsModel leaves it as it was.
     */
    private int editSource;
    /**
     * Fixed at 4; nothing here changes it.
     */
    private int step = 4;
    /**
     * Filled only by updatePetList's callback and read only by isNameExist.
     */
    private final List<String> petNames = new ArrayList<>();
    /**
     * The name the pet had when editing began, so keeping that name is not reported as a
     * duplicate.
     */
    private String editPetName;

    public static InfoEditUtil getInstance() {
        // Holder-class idiom: the instance is created on the first call, and class initialisation
        // makes that thread-safe.
        return Singleton.instance;
    }

    private static class Singleton {
        static final InfoEditUtil instance = new InfoEditUtil();
    }

    // 是否创建
    public boolean isCreatePet() {
        return petEditType == TYPE_CREATE;
    }

    // 是否编辑
    public boolean isEditPet() {
        return petEditType == TYPE_EDIT;
    }

    public int getStep() {
        return step;
    }

    public int getEditSource() {
        return editSource;
    }

    public void setEditSource(int editSource) {
        this.editSource = editSource;
    }

    /**
     * Starts editing this pet: the edit screens read and write its fields here.
     */
    public void setPetDetailsModel(PetDetailsModel model) {
        // The setters change this new object, not the caller's model; copyFromOther fills it from
        // the given one.
        petModel = new PetDetailsModel();
        petModel.copyFromOther(model);
        editPetName = petModel.name;
        petEditType = TYPE_EDIT;
    }

    public PetDetailsModel getPetModel() {
        return petModel;
    }

    /**
     * Starts adding a new pet: the steps (type, icon, name, sign) fill a new model.
     */
    public void startCreatePet() {
        petModel = new PetDetailsModel();
        petEditType = TYPE_CREATE;
        // Also clears the edit source left by an earlier session.
        editSource = 0;
    }

    /**
     * 重置状态
     */
    public void resetPetEditStatus() {
        // Back to the state of a fresh instance, except that petNames and editPetName keep their
        // values.
        petEditType = TYPE_NONE;
        editSource = 0;
        petModel = new PetDetailsModel();
    }

    /**
     * Takes the names of the account's current pets, loaded from the server, for isNameExist.
     */
    public void updatePetList() {
        // Cleared before the request, so isNameExist finds no names until the callback runs; when
        // the service is missing or the call fails, the list stays empty.
        petNames.clear();
        // The pet service is looked up through ARouter, which gives null when none is registered.
        IPetManager petManager = ARouter.getInstance().navigation(IPetManager.class);
        if (petManager != null) {
            petManager.listMyPets(new CallBack<PetListResponseModel>() {
                @Override
                public void onSuccess(PetListResponseModel response) {
                    for (PetDetailsModel pet : response.data) {
                        petNames.add(pet.name);
                    }
                }

                @Override
                public void onError(String message) {
                }
            }, true);
        }
    }

    /**
     * True when another of the user's pets already has this name.
     */
    public boolean isNameExist(String name) {
        // Exact, case-sensitive comparison. Example: pets "Max" and "Bo"; while editing Max, "Max"
        // gives false and "Bo" true; while creating, "Max" gives true.
        return name != null && petNames.contains(name)
                && !(isEditPet() && name.equals(editPetName));
    }

    public void setPetType(int type) {
        petModel.type = type;
    }

    public int getPetType() {
        return petModel.type;
    }

    public void setBreedModel(BreedModel breedModel) {
        // vid and vname are copied from the breed so getPetVid and getPetVname agree with it; a
        // null breed clears breedModel but leaves the old vid and vname.
        petModel.breedModel = breedModel;
        if (breedModel != null) {
            petModel.vid = breedModel.vid;
            petModel.vname = breedModel.vname;
        }
    }

    /**
     * Points breedModel at the breed of the stored breed list named vname.
     */
    public void updateBreedModel() {
        // Matches by exact name against the breed list stored on the device; with no match,
        // breedModel keeps its previous value.
        for (BreedModel breed : PetUtil.getBreedListFromLocal(SmartPawApplication.getInstance())) {
            // A null vname in the model matches no breed.
            if (breed.vname != null && breed.vname.equals(petModel.vname)) {
                petModel.breedModel = breed;
                return;
            }
        }
    }

    public String getPetVname() {
        return petModel.vname;
    }

    public int getPetVid() {
        return petModel.vid;
    }

    public String getPetWeight() {
        return petModel.weight;
    }

    public String getPetHeight() {
        return petModel.height;
    }

    public String getPetName() {
        return petModel.name;
    }

    public int getPetGender() {
        return petModel.gender;
    }

    public String getPetLocation() {
        // The location is kept in the model's nation field.
        return petModel.nation;
    }

    public long getPetBirthday() {
        return petModel.birthday;
    }

    public void setPetSign(String sign) {
        // The sign is kept in the model's mark field.
        petModel.mark = sign;
    }

    public String getPetSign() {
        return petModel.mark;
    }

    public String[] getPetLabels() {
        // Returns the model's own array, so changing its entries changes the pet being edited.
        return petModel.labels;
    }

    public void setPetIcon(String icon) {
        petModel.icon = icon;
    }

    public void setPetName(String name) {
        petModel.name = name;
    }

    public void setPetGender(int gender) {
        petModel.gender = gender;
    }

    public void setPetLocation(String location) {
        petModel.nation = location;
    }

    public void setPetBirthday(long birthday) {
        petModel.birthday = birthday;
    }

    public void setPetWeight(String weight) {
        petModel.weight = weight;
    }

    public void setPetHeight(String height) {
        petModel.height = height;
    }

    public void setPetLabels(String[] labels) {
        // Stores the caller's array itself, not a copy.
        petModel.labels = labels;
    }
}
