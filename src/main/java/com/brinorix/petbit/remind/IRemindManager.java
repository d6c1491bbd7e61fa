/*
 * Routable provider contract that sends four message-reminder settings to the server and reports
 * the outcome to a CallBack.
 */
package com.brinorix.petbit.remind;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public interface IRemindManager extends IProvider {

    void remind(int accept_new_msg, int sound, int vibrate, int show_content, CallBack<NetResultBaseModel> listener);
}
