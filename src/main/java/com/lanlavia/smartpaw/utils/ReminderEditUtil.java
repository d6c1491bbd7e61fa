/*
 * Holds the one shared, in-progress reminder edit: a working ReminderModel that the field getters
 * and setters read and write, a second ReminderModel for updated values, an edit type code and a
 * step number. Callers reach it through getInstance, call init to start a session with fresh
 * models and type 12, then set the type, copy in an existing reminder or fill fields, and call
 * resetReminderEditStatus to clear it. Because the instance is shared, every screen sees the same
 * models until init or reset replaces them.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderPetModel;

import java.util.List;

/**
 * 提醒事件的編輯流程:
 * 1：單例模式
 * 2：保存一個ReminderModel類型的數據model
 * 3：設置一個編輯類型 ：新增 or 編輯
 * 4：設置一個編輯步驟
 * **/

public class ReminderEditUtil {

    private static final String TAG = ReminderEditUtil.class.getSimpleName();


    /**
     * Target of every field getter and setter below; init and reset replace it with a new object,
     * so a reference taken from getReminderModel before those calls no longer reflects the
     * session.
     */
    private ReminderModel reminderModel = new ReminderModel();
    /**
     * Filled only through setUpdatereminderModel; the field accessors never touch it.
     */
    private ReminderModel updatereminderModel = new ReminderModel();
    // 新增與編輯的類型狀態: 10 新增, 11 編輯, 12 無
    private int reminderEditType = 10;
    // 設置的步驟,交互的時候使用
    int step = 4;
    /**
     * Set by init and kept until the next init.
     */
    Context context;


    public ReminderModel getReminderModel() {
        return reminderModel;
    }

    public ReminderModel getUpdatereminderModel() {
        return updatereminderModel;
    }


    /**
     * Holder-class idiom: the JVM creates the instance once, on first access to Singleton, without
     * explicit locking.
     */
    public static ReminderEditUtil getInstance() {
        return ReminderEditUtil.Singleton.instance;
    }


    private static class Singleton {
        static final ReminderEditUtil instance = new ReminderEditUtil();
    }

    /**
     * Injects ARouter-annotated fields, then starts a blank session with new models, type 12 and
     * step 4. Before the first init the field initializer leaves type at 10, so isCreatePet is
     * true until then.
     */
    public void init(Context mContext) {

        ARouter.getInstance().inject(this);
        this.context = mContext;

        reminderModel = new ReminderModel();
        updatereminderModel = new ReminderModel();

        reminderEditType = 12;
        step = 4;

    }

    // 是否創建
    public boolean isCreatePet() {
        return (reminderEditType == 10);
    }

    // 返回編輯狀態
    public boolean isEditPet() {
        return (reminderEditType == 11);
    }


    // 返回編輯類型
    public int getReminderEditType() {
        return reminderEditType;
    }

    // 設置編輯類型
    public void setReminderEditType(int reminderEditType) {
        this.reminderEditType = reminderEditType;
    }

    /**
     * 重置狀態
     */
    public void resetReminderEditStatus() {
        // Only the type and the two models are reset; step and context keep their values.
        reminderEditType = 12;
        reminderModel = new ReminderModel();
        updatereminderModel = new ReminderModel();
    }


    public int getStep() {
        return step;
    }

    public void reminderSetTitle(String s) {
        reminderModel.title = s;
    }

    /**
     * 設置編輯前的數據
     */

    public void setPetDetailsModel(ReminderModel model) {
        // Copies six fields one by one into the existing model instead of replacing it; pets is
        // assigned by reference, so the copy and the source share one list.
        reminderModel.mid = model.mid;
        reminderModel.title = model.title;
        reminderModel.notify_at = model.notify_at;
        reminderModel.repeat = model.repeat;
        reminderModel.pets = model.pets;
        reminderModel.status = model.status;

    }

    /**
     * Same field-by-field copy as setPetDetailsModel, into the update model, with the pets list
     * likewise shared.
     */
    public void setUpdatereminderModel(ReminderModel model) {
        updatereminderModel.mid = model.mid;
        updatereminderModel.title = model.title;
        updatereminderModel.notify_at = model.notify_at;
        updatereminderModel.repeat = model.repeat;
        updatereminderModel.pets = model.pets;
        updatereminderModel.status = model.status;

    }


    public int getMid() {
        return reminderModel.mid;
    }

    public void setMid(int mid) {
        this.reminderModel.mid = mid;
    }

    public String getTitle() {
        return reminderModel.title;
    }

    public void setTitle(String title) {
        this.reminderModel.title = title;
    }

    public long getNotify_at() {
        return reminderModel.notify_at;
    }

    public void setNotify_at(long notify_at) {
        this.reminderModel.notify_at = notify_at;
    }

    public int getRepeat() {
        return reminderModel.repeat;
    }

    public void setRepeat(int repeat) {
        this.reminderModel.repeat = repeat;
    }

    public List<ReminderPetModel> getPets() {
        return reminderModel.pets;
    }

    public void setPets(List<ReminderPetModel> pets) {
        this.reminderModel.pets = pets;
    }

    public int getStatus() {
        return reminderModel.status;
    }

    public void setStatus(int status) {
        this.reminderModel.status = status;
    }
}
