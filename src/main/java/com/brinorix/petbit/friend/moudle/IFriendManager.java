package com.brinorix.petbit.friend.moudle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.manager.IMManager;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.FriendRequestListResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * ARouter provider for friend operations. Request results come back through each CallBack;
 * friend-list changes go to registered OnFriendChangeListener instances.
 */
public interface IFriendManager extends IProvider {

    /**
     * Pair each listener added here with removeFriendChangeListener, so it is not kept after its
     * owner goes away.
     */
    void addFriendChangeListener(OnFriendChangeListener listener);

    void removeFriendChangeListener(OnFriendChangeListener listener);

    /**
     * 同步通知管理
     */
    void refreshFriendList();

    /**
     * 查询好友请求列表
     * @param cb
     */
    void getFriendRequestList(CallBack<FriendRequestListResponseModel> cb);

    /**
     * 增加好友
     * @param friendId          对方的ID
     * @param requestSource     加好友的方式
     * @param greeting          留言
     * @param cb
     */
    void addFriend(int friendId, int requestSource, String greeting, CallBack<NetResultBaseModel> cb);

    /**
     * 好友请求处理
     * @param requestId
     * @param fId
     * @param friendP
     * @param cb
     */
    void answer(int requestId, int fId, FriendModel friendP, CallBack<NetResultBaseModel> cb);

    /**
     * 未读消息
     * @param fId
     * @param cb
     */
    void hasReadMsg(int fId, CallBack<NetResultBaseModel> cb);

    /**
     * 处理删除 和 拒绝 按钮
     * @param requestId
     * @param friendP
     * @param cb
     */
    void refuseAndDelete(int requestId, FriendModel friendP, CallBack<NetResultBaseModel> cb);

    /**
     * 删好友
     * @param friendId
     * @param cb
     */
    void deleteFriend(int friendId, CallBack<Boolean> cb);

    /**
     * Receives the friend list as FriendModel entries whenever a change is reported.
     */
    interface OnFriendChangeListener extends IMManager.OnFriendChangeListener {
        void onChanged(List<FriendModel> friendModels);
    }

}
