/*
 * Wraps the NIM SDK for one-to-one chat: init starts the client with stored login info and
 * options, observe registers listeners that turn SDK events into notifications and app-wide
 * broadcasts, and the query, send, delete and login methods forward to SDK services. Every
 * instance method reads the shared context field, so init must run on the single instance from
 * getInstance before anything else. Send methods return the built message at once, and its later
 * outcome arrives as a broadcast from the status observer. Peer ids come in as int and are turned
 * into the string session id of a P2P session.
 */
package com.lanlavia.smartpaw.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.ChatActivity;
import com.lanlavia.smartpaw.models.location.CustomAttachParser;
import com.lanlavia.smartpaw.models.location.CustomAttachment;
import com.lanlavia.smartpaw.sqlite.UserInfoDBUtil;
import com.lanlavia.smartpaw.utils.MetricsUtil;
import com.lanlavia.smartpaw.utils.NotificationUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.brinorix.petbit.user.ui.SystemMsgActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SmartPawMessageImpl {

    /**
     * Set by init and used for broadcasts, notifications and database and preference reads; it
     * stays null until init runs.
     */
    Context context;
    /**
     * Page size for history queries: each one returns at most 30 messages older than its anchor.
     */
    private static final int SIZE = 30;
    /**
     * The observers are kept in fields so unObserve can unregister the very instances observe
     * registered; calling unObserve before observe passes null observers.
     */
    private Observer<List<IMMessage>> incomingMessageObserver;
    private Observer<IMMessage> statusObserver;
    private Observer<List<RecentContact>> messageObserver;
    private Observer<CustomNotification> customNotificationObserver;

    public void init(Context context) {
        this.context = context;
        // loginInfo and options both read context, so it has to be assigned first.
        NIMClient.init(context, this.loginInfo(), this.options());
    }

    /**
     * Shows a notification that opens the system message screen for fuid, titled with the model's
     * username and showing the notification content, then broadcasts so open screens can refresh.
     */
    private void notifySystemMsg(SystemFriendModel model, String fuid, CustomNotification imMessages) {
        Intent intent = new Intent(context, SystemMsgActivity.class);
        intent.putExtra("fuid", fuid);
        NotificationUtil.showNotification(context, fuid, model.username, intent, imMessages.getContent());
        Intent receiveIntent = new Intent("com.lanlavia.smartpaw.action_receiver_system_message");
        context.sendBroadcast(receiveIntent);
    }

    public void observe() {
        this.incomingMessageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> imMessages) {
                Log.e("system", "receive message:" + imMessages.toString());
                try {
                    // The session id must parse as an int; a non-numeric id throws, is caught
                    // below, and skips the notification but not the broadcast.
                    int fuid = Integer.valueOf(imMessages.get(0).getSessionId());
                    // No notification is shown while the chat screen is open on this same peer.
                    if (fuid != ChatActivity.sChattingAt) {
                        UserDetailsModel model = UserInfoDBUtil.getInstance().getUserInfo(context, imMessages.get(0).getSessionId());
                        // A sender missing from the local user table returns from the handler
                        // here, so neither a notification nor the broadcast is sent.
                        if (model == null) {
                            return;
                        }
                        String userName;
                        if (model != null) {
                            userName = model.username;
                        } else {
                            userName = imMessages.get(0).getSessionId();
                        }
                        String content;
                        if (imMessages.get(0).getMsgType() == MsgTypeEnum.text) {
                            content = imMessages.get(0).getContent();
                        } else if (imMessages.get(0).getMsgType() == MsgTypeEnum.custom) {
                            content = MsgTypeEnum.location.getSendMessageTip();
                        } else {
                            content = imMessages.get(0).getMsgType().getSendMessageTip();
                        }
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("fuid", fuid);
                        NotificationUtil.showNotification(context, fuid, userName, intent, content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent for every batch that gets past the early return, whether or not a
                // notification was shown.
                Intent intent = new Intent("com.lanlavia.smartpaw.action_receiver_message");
                context.sendBroadcast(intent);
            }
        };
        this.statusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage imMessage) {
                MsgStatusEnum msgStatusEnum = imMessage.getStatus();
                AttachStatusEnum attachStatusEnum = imMessage.getAttachStatus();
                // Only final outcomes pass: send failed, send succeeded, or attachment transfer
                // done; in-progress updates are dropped.
                if (msgStatusEnum == MsgStatusEnum.fail || msgStatusEnum == MsgStatusEnum.success ||
                        attachStatusEnum == AttachStatusEnum.transferred) {
                    Intent intent = new Intent("com.lanlavia.smartpaw.action_message_send_status");
                    // The whole message goes along so receivers get its new status and attachment
                    // state.
                    intent.putExtra("message", imMessage);
                    context.sendBroadcast(intent);
                }
            }
        };
        this.messageObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                // The changed contacts are not attached; receivers have to load the list again,
                // for example through queryRecentContacts.
                Intent intent = new Intent("com.lanlavia.smartpaw.action_recent_message_status");
                context.sendBroadcast(intent);
            }
        };
        this.customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification imMessages) {
                // Custom notifications are only logged here; nothing else acts on them.
                Log.e("system", "receive message:" + imMessages.toString());
            }
        };
        // Passing true registers each observer; unObserve passes false with the same instances.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        // Lets the SDK decode incoming custom messages into the app's attachment types.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    public void unObserve() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        // 配置 APP 保存图片/语音/文件/log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/nim";
        options.sdkStorageRootPath = sdkPath;

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = MetricsUtil.getWidth(context) / 2;


        // 配置用户信息提供者
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfoProvider.UserInfo getUserInfo(String s) {
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                return R.mipmap.ic_launcher;
            }

            @Override
            public Bitmap getTeamIcon(String teamId) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                           SessionTypeEnum sessionType) {
                return null;
            }
        };
        return options;
    }

    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private LoginInfo loginInfo() {
        // A uid of 0 counts as no stored user, so the client starts without automatic login.
        UserDetailsModel userDetailsModel = SharedPreferencesUtil.getUserInfo(context);
        LoginInfo loginInfo = null;
        if (userDetailsModel.uid != 0) {
            String uid = String.valueOf(userDetailsModel.uid);
            loginInfo = new LoginInfo(uid, uid);
        }
        return loginInfo;
    }

    /**
     * Holder class: the instance is built once, when getInstance first touches Singleton.
     */
    private static class Singleton {
        final static SmartPawMessageImpl instance = new SmartPawMessageImpl();
    }

    public static SmartPawMessageImpl getInstance() {
        return SmartPawMessageImpl.Singleton.instance;
    }

    /**
     * Gets the SDK's result code, message list and exception exactly as the query returned them.
     */
    public interface OnQueryMessageListener {
        void onResult(int code, List<IMMessage> result, Throwable exception);
    }

    /**
     * Loads the next older page before anchor, for paging back through history; listener may be
     * null, in which case the result is dropped.
     */
    public void queryMessageListForAnchor(IMMessage anchor, final OnQueryMessageListener listener) {
        RequestCallbackWrapper<List<IMMessage>> callBack = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                if (listener != null) {
                    listener.onResult(code, result, exception);
                }
            }
        };
        // QUERY_OLD with SIZE asks for up to 30 messages older than the anchor.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, SIZE, true).
                setCallback(callBack);
    }

    /**
     * Same as queryMessage, with the int id turned into a string.
     */
    public void queryMessageListForEmpty(int fuid, final OnQueryMessageListener listener) {
        this.queryMessage(String.valueOf(fuid),
                listener);
    }

    public void queryMessage(String fuid, final OnQueryMessageListener listener) {
        // An empty anchor stamped Long.MAX_VALUE lies after every real message, so the query
        // returns the newest 30 messages of the chat.
        IMMessage anchor = MessageBuilder.createEmptyMessage(fuid, SessionTypeEnum.P2P, Long.MAX_VALUE);
        RequestCallbackWrapper<List<IMMessage>> callBack = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                if (listener != null) {
                    listener.onResult(code, result, exception);
                }
            }
        };
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, SIZE, true).
                setCallback(callBack);
    }

    /**
     * Sends right away and returns the message; the send result comes later through the status
     * observer's broadcast.
     */
    public IMMessage sendTextMessage(int fuid, String text) {
        IMMessage message = MessageBuilder.createTextMessage(String.valueOf(fuid), SessionTypeEnum.P2P,
                text);
        // false marks this as a new send rather than a resend of an earlier message.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return message;
    }

    public IMMessage sendAudioMessage(int fuid, String path, long duration) {
        // path must name the recorded audio file; duration is passed on unchanged.
        IMMessage message = MessageBuilder.createAudioMessage(String.valueOf(fuid), SessionTypeEnum.P2P, new File(path), duration);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return message;
    }

    public IMMessage sendImageMessage(int fuid, String filepath) {
        File file = new File(filepath);
        // The file's own name is given as the image's display name.
        IMMessage message = MessageBuilder
                .createImageMessage(String.valueOf(fuid), SessionTypeEnum.P2P, file, file.getName());
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return message;
    }

    public IMMessage sendCustomMessage(int fuid, MsgAttachment attachment) {
        IMMessage message = MessageBuilder
                .createCustomMessage(String.valueOf(fuid), SessionTypeEnum.P2P, attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return message;
    }

    /**
     * Builds the message but leaves sending to the caller.
     */
    public IMMessage createCustomMessage(int fuid, CustomAttachment attachment) {
        IMMessage message = MessageBuilder
                .createCustomMessage(String.valueOf(fuid), SessionTypeEnum.P2P, attachment);
        return message;
    }

    public IMMessage sendVideoMessage(int fuid, String videoPath) {
        File file = new File(videoPath);
        MediaPlayer mp = null;
        try {
            // The player only reads length and size; create returns null when the file cannot be
            // opened, and a thrown exception is caught, both leaving mp null.
            mp = MediaPlayer.create(context, Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMMessage message = MessageBuilder
                .createVideoMessage(String.valueOf(fuid), SessionTypeEnum.P2P,
                        file, mp == null ? 0L : mp.getDuration(),
                        mp == null ? 0 : mp.getVideoWidth(),
                        mp == null ? 0 : mp.getVideoHeight(), null);
        if (mp != null) {
            // Released before sending, since only the metadata was needed.
            mp.release();
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return message;
    }

    public interface OnQueryRecentContactListener {
        void onResult(int code, List<RecentContact> result, Throwable exception);
    }

    /**
     * Keeps only recent contacts found in the local user table before handing them to l, which may
     * be null.
     */
    public void queryRecentContacts(final OnQueryRecentContactListener l) {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                    @Override
                    public void onResult(int code, List<RecentContact> result, Throwable exception) {
                        // A null result skips filtering and is passed on as is.
                        if (result != null) {
                            // Removing from a copy keeps the loop's indexes over result valid;
                            // e.g. 3 contacts with 1 unknown passes 2 on, in their original order.
                            List<RecentContact> temps = new ArrayList<>(result);
                            for (int i = 0; i < result.size(); i++) {
                                RecentContact recentContact = result.get(i);
                                UserDetailsModel userDetailsModel = UserInfoDBUtil.getInstance().getUserInfo(context, recentContact.getContactId());
                                if (userDetailsModel == null) {
                                    temps.remove(recentContact);
                                }
                            }
                            result = temps;
                        }
                        if (l != null) {
                            l.onResult(code, result, exception);
                        }
                    }
                });
    }

    /**
     * Deletes this one message from chat history through the SDK.
     */
    public void deleteChattingHistory(IMMessage message) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    public void deleteRecentContact(RecentContact recentContact) {
        NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
    }

    /**
     * Clears the whole history with one contact for the given session type.
     */
    public void clearChattingHistory(String contactId, SessionTypeEnum sessionTypeEnum) {
        NIMClient.getService(MsgService.class).clearChattingHistory(contactId, sessionTypeEnum);
    }

    /**
     * This and the next three read the reminder preferences on each call, so a settings change
     * counts at once.
     */
    public boolean isReceiveNewMsg() {
        return SharedPreferencesUtil.getRemindReceiveNewMsg(context);
    }

    public boolean hasVoice() {
        return SharedPreferencesUtil.getRemindVoice(context);
    }

    public boolean hasVibrate() {
        return SharedPreferencesUtil.getRemindVibrate(context);
    }

    public boolean isShowContent() {
        return SharedPreferencesUtil.getRemindShowNewMsg(context);
    }

    /**
     * Forwards a copy of forwardMessage into the P2P session whose id is from; the new message is
     * not returned, so its status is seen only through the broadcast.
     */
    public void transpondMessage(IMMessage forwardMessage, String from) {
        IMMessage message = MessageBuilder.createForwardMessage(forwardMessage, from, SessionTypeEnum.P2P);

        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Logs in through the SDK and relays success, failure code or exception to callback, each step
     * skipped when callback is null.
     */
    public void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }
}
