/*
 * Routable provider contract for reminder operations: listing with optional reuse of an earlier
 * result, clearing that result, adding, updating, deleting, and listing today's reminders for a
 * pet, each reporting to a CallBack.
 */
package com.brinorix.petbit.reminder;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public interface IReminderManager extends IProvider {


    /**
     * 获取提醒
     *
     * @param listener
     */
    void reminderList(CallBack<ReminderResponseModel> listener,boolean isForce);

    void cleanreminderList();

    /**
     * 提醒添加
     *
     * @param reminderModel
     * @param listener
     */
    void reminderAdd(ReminderModel reminderModel, CallBack<NetResultBaseModel> listener);


    /**
     * 更新提醒
     *
     * @param reminderModel
     * @param listener
     */
    void reminderUpdate(ReminderModel reminderModel, CallBack<NetResultBaseModel> listener);


    /**
     * 删除提醒
     *
     * @param listener
     */
    void reminderDelete(int mid, CallBack<NetResultBaseModel> listener);

    /**
     * 今日提醒
     *
     * @param listener
     */
    void reminderTodeyList(int pid, CallBack<ReminderResponseModel> listener);
}
