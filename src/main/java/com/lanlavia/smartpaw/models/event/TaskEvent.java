/*
 * Immutable task-result event that bundles an outcome, a PetDetailsModel and a GPS-presence flag.
 * The only constructor sets all three together, and each is exposed through a getter.
 */
package com.lanlavia.smartpaw.models.event;

import com.lanlavia.smartpaw.models.PetDetailsModel;

public class TaskEvent {


    /**
     * 任务事件返回的结果，SUCCESS：成功;ERROR：失败
     */
    public enum TaskEventResult {

        /**
         * FINISH is a third result besides the two the enum's comment describes, so any switch on
         * this enum needs a branch for it.
         */
        SUCCESS, ERROR, FINISH
    }

    /**
     * 宠物详情实体类
     */
    private PetDetailsModel mPetDetailsModel;

    /**
     * 是否有gps模块
     */
    private boolean mHasGps = false;

    /**
     * 任务事件返回结果
     */
    private TaskEventResult taskEventResult;

    public TaskEvent(TaskEventResult taskEventResult, PetDetailsModel model, boolean hasGps) {
        this.taskEventResult = taskEventResult;
        mPetDetailsModel = model;
        mHasGps = hasGps;
    }

    public TaskEventResult getTaskEventResult() {
        return taskEventResult;
    }

    public PetDetailsModel getPetDetailsModel() {
        return mPetDetailsModel;
    }

    public boolean isHasGps() {
        return mHasGps;
    }


}
