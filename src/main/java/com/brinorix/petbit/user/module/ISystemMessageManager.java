/*
 * Declares a routable service that takes system messages as JSONObject, lists them as SystemMsg,
 * reports unread state and tells registered listeners when new messages arrive.
 */
package com.brinorix.petbit.user.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brinorix.petbit.user.bean.SystemMsg;

import java.util.List;

import org.json.JSONObject;

public interface ISystemMessageManager extends IProvider {


    /**
     * 保存消息
     */
    void saveMessage(JSONObject message);

    /**
     * 获取消息
     */
    List<SystemMsg> listMessages();

    /**
     * 清除消息
     */
    void clear();



    /**
     * 获取消息读取状态
     */
    boolean hasNewMsg();

    void addISystemMsgListener(ISystemMsgListener iListener);
    void removeISystemMsgListener(ISystemMsgListener iListener);

    void readedMsg();
    interface  ISystemMsgListener{
        void onNewMsg(boolean hasReaded);
    }
}
