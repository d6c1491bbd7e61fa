// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the observers of the client, told on the main
// thread of what comes in, of the state of what was sent and of changed recent contacts.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> receive = new ArrayList<>();
    private final List<Observer<IMMessage>> status = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recent = new ArrayList<>();
    private final List<Observer<CustomNotification>> notification = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        change(receive, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        change(status, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        change(recent, observer, register);
    }

    /**
     * Nothing here ever tells the observers kept by this method, so a registered one is never
     * called, unlike the NIM SDK, which passes on each custom notification as it arrives.
     */
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        change(notification, observer, register);
    }

    void received(List<IMMessage> messages) {
        tell(receive, messages);
    }

    void statusChanged(IMMessage message) {
        tell(status, message);
    }

    void recentChanged(List<RecentContact> contacts) {
        tell(recent, contacts);
    }

    private static <T> void change(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private static <T> void tell(List<Observer<T>> list, final T event) {
        for (final Observer<T> observer : new ArrayList<>(list)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(event);
                }
            });
        }
    }
}
