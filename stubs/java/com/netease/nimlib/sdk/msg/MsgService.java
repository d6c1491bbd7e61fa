// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): sends, keeps and queries messages. What the
// servers keep is kept here, for every account, in one file on this machine: each account's history (its own copy of
// each message), its recent contacts with unread counts, and what was sent to it and not yet delivered. The client
// has one signed-in account; a message to another account waits until that account signs in, then its observers hear
// of it. A custom attachment reaches the receiver as its JSON, read back by the registered parser.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    /** In no conversation, but looking at the list of them: unread messages are still counted. */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** In no conversation. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    private static class Store implements Serializable {
        final Map<String, List<IMMessage>> history = new HashMap<>();
        final Map<String, LinkedHashMap<String, RecentContact>> recents = new HashMap<>();
        final Map<String, List<IMMessage>> undelivered = new HashMap<>();
        long lastTime;
    }

    private File file;
    private Store store = new Store();
    private String account;
    private String chattingAccount;
    private MsgAttachmentParser parser;

    /** Opens the store kept in the file (a new one where there is none yet). */
    public synchronized void open(File file) {
        this.file = file;
        store = new Store();
        account = null;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                store = (Store) in.readObject();
            } catch (Exception e) {
                store = new Store();
            }
        }
    }

    /** The account now signed in (null: none); what waited for it is delivered. */
    public synchronized void signIn(String account) {
        this.account = account;
        this.chattingAccount = null;
        if (account == null) {
            return;
        }
        List<IMMessage> waiting = store.undelivered.remove(account);
        if (waiting != null && !waiting.isEmpty()) {
            save();
            observe().received(waiting);
            observe().recentChanged(recentList());
        }
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        List<IMMessage> delivered = null;
        synchronized (this) {
            if (account == null) {
                message.setStatus(MsgStatusEnum.fail);
                observe().statusChanged(message);
                return new InvocationFuture<>(ResponseCode.RES_UNAUTHORIZED, null);
            }
            store.lastTime = Math.max(store.lastTime + 1, System.currentTimeMillis());
            message.setTime(store.lastTime);
            message.setFromAccount(account);
            message.setDirect(MsgDirectionEnum.Out);
            // Sending succeeds at once here, while in the SDK the message stays sending until its
            // server answers.
            message.setStatus(MsgStatusEnum.success);
            List<IMMessage> mine = history(account);
            if (resend) {
                remove(mine, message.getUuid());
            }
            mine.add(message);
            RecentContact own = recent(account, message.getSessionId(), message.getSessionType());
            own.update(message, own.getUnreadCount());

            // The session id is taken as one receiving account even for a team session, whereas
            // the SDK delivers a team message to every member of the team.
            String to = message.getSessionId();
            IMMessage copy = message.copy(account, MsgDirectionEnum.In, MsgStatusEnum.unread);
            if (message.getMsgType() == MsgTypeEnum.custom && parser != null && message.getAttachment() != null) {
                MsgAttachment parsed = parser.parse(message.getAttachment().toJson(false));
                if (parsed != null) {
                    copy.setAttachment(parsed);
                }
            }
            history(to).add(copy);
            RecentContact theirs = recent(to, account, message.getSessionType());
            boolean reading = to.equals(account) && account.equals(chattingAccount);
            theirs.update(copy, reading ? 0 : theirs.getUnreadCount() + 1);
            if (to.equals(account)) {
                delivered = Collections.singletonList(copy);
            } else {
                list(store.undelivered, to).add(copy);
            }
            save();
        }
        observe().statusChanged(message);
        if (delivered != null) {
            observe().received(delivered);
        }
        observe().recentChanged(recentList());
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
    }

    /**
     * The signed-in account's messages of the anchor's session older (QUERY_OLD) or newer than the anchor,
     * at most limit of them, the nearest to the anchor; in time order when asc, else newest first.
     */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                          int limit, boolean asc) {
        List<IMMessage> found = new ArrayList<>();
        if (account != null) {
            for (IMMessage message : history(account)) {
                boolean side = direction == QueryDirectionEnum.QUERY_OLD ? message.getTime() < anchor.getTime()
                        : message.getTime() > anchor.getTime();
                if (side && message.getSessionId().equals(anchor.getSessionId())
                        && !message.getUuid().equals(anchor.getUuid())) {
                    found.add(message);
                }
            }
        }
        if (found.size() > limit) {
            found = direction == QueryDirectionEnum.QUERY_OLD ? new ArrayList<>(found.subList(found.size() - limit, found.size()))
                    : new ArrayList<>(found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, found);
    }

    /** The signed-in account's recent contacts, the latest first. */
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new InvocationFuture<>(account == null ? ResponseCode.RES_UNAUTHORIZED : ResponseCode.RES_SUCCESS,
                account == null ? null : recentList());
    }

    public synchronized void deleteRecentContact(RecentContact contact) {
        if (account != null && contact != null) {
            recents(account).remove(contact.getContactId());
            save();
        }
    }

    public synchronized void deleteChattingHistory(IMMessage message) {
        if (account != null && message != null) {
            remove(history(account), message.getUuid());
            save();
        }
    }

    /**
     * sessionType is ignored here, so every session with this id is cleared whatever its type,
     * while the SDK clears only the session of the given type.
     */
    public synchronized void clearChattingHistory(String contactId, SessionTypeEnum sessionType) {
        if (account == null) {
            return;
        }
        for (Iterator<IMMessage> it = history(account).iterator(); it.hasNext(); ) {
            if (it.next().getSessionId().equals(contactId)) {
                it.remove();
            }
        }
        save();
    }

    /** The stored copy takes the message's state (an audio message played is read). */
    public synchronized void updateIMMessageStatus(IMMessage message) {
        if (account == null) {
            return;
        }
        List<IMMessage> mine = history(account);
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).getUuid().equals(message.getUuid())) {
                mine.set(i, message);
            }
        }
        save();
    }

    /** The conversation the user looks at: its unread count is cleared and stays 0 while it is open. */
    public void setChattingAccount(String contactId, SessionTypeEnum sessionType) {
        List<RecentContact> changed = null;
        synchronized (this) {
            chattingAccount = contactId;
            if (account != null && contactId != null && !MSG_CHATTING_ACCOUNT_ALL.equals(contactId)) {
                RecentContact contact = recents(account).get(contactId);
                if (contact != null && contact.getUnreadCount() > 0) {
                    contact.setUnreadCount(0);
                    save();
                    changed = recentList();
                }
            }
        }
        if (changed != null) {
            observe().recentChanged(changed);
        }
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    private List<RecentContact> recentList() {
        List<RecentContact> list = new ArrayList<>(recents(account).values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    private List<IMMessage> history(String account) {
        return list(store.history, account);
    }

    private LinkedHashMap<String, RecentContact> recents(String account) {
        LinkedHashMap<String, RecentContact> map = store.recents.get(account);
        if (map == null) {
            map = new LinkedHashMap<>();
            store.recents.put(account, map);
        }
        return map;
    }

    private RecentContact recent(String account, String contactId, SessionTypeEnum type) {
        RecentContact contact = recents(account).get(contactId);
        if (contact == null) {
            contact = new RecentContact(contactId, type);
            recents(account).put(contactId, contact);
        }
        return contact;
    }

    private static List<IMMessage> list(Map<String, List<IMMessage>> map, String key) {
        List<IMMessage> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static void remove(List<IMMessage> list, String uuid) {
        for (Iterator<IMMessage> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getUuid().equals(uuid)) {
                it.remove();
            }
        }
    }

    private void save() {
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(store);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
