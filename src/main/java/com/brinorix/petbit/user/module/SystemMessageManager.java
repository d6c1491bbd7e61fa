package com.brinorix.petbit.user.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.event.CustodyAccountChangeEvent;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NotificationUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.hys.utils.FileIOUtils;
import com.brinorix.petbit.user.bean.SystemMsg;
import com.brinorix.petbit.user.bean.SystemMsgList;
import com.brinorix.petbit.user.ui.SystemMsgActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * System messages kept per account: each uid has its own JSON array in memory and its own file,
 * named like "42_system_message.json" for uid 42.
 */
@Route(path = "/user/systemMessage")
public class SystemMessageManager implements ISystemMessageManager {
    Context context;
    Map<Integer, JSONArray> messagesMap = new HashMap<>();
    private final String TAG = SystemMessageManager.class.getSimpleName();

    private int getUid() {
        return SharedPreferencesUtil.getUid(context);
    }

    @Override
    public void saveMessage(JSONObject message) {
        mHasReadMsg = false;
        getCurrentMessage().put(message);
        try {
            // MODE_PRIVATE overwrites the file with the whole array, so after each save the file
            // holds the full list rather than only the new message.
            FileOutputStream outputStream = context.openFileOutput(getCacheFileName(), Context.MODE_PRIVATE);
            outputStream.write(getCurrentMessage().toString().getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        notifyReadStatus();

        // 生成通知
        Gson gson = new Gson();
        // The notification and the subType event are best effort: a message Gson cannot map is
        // still stored, and listeners have already been told.
        try {
            SystemMsg systemMsg = gson.fromJson(message.toString(), SystemMsg.class);
            // 点击跳转至系统通知列表页
            Intent intent = new Intent(context, SystemMsgActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationUtil.showNotification(context, 0, context.getString(R.string.system_notify), intent, systemMsg
                    .getContent());

            if (systemMsg.getData() != null && systemMsg.getData().getSubType() == 2) {
                // subType == 2 时通知托管账户变更
                EventBus.getDefault().post(new CustodyAccountChangeEvent());
            }
        } catch (Exception e) {

        }

    }

    private String getCacheFileName() {
        return SharedPreferencesUtil.getUid(context) + "_system_message.json";
    }

    private JSONArray getCurrentMessage() {
        JSONArray jsonArray = messagesMap.get(getUid());
        if (jsonArray == null) {
            initData();
        }
        return messagesMap.get(getUid());
    }

    @Override
    public List<SystemMsg> listMessages() {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        SystemMsgList list = null;
        try {
            jsonObject.put("datas", getCurrentMessage());
            list = gson.fromJson(jsonObject.toString(), SystemMsgList.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            MyLog.e(TAG, "listMessages error:" + e.toString());
        }

        List<SystemMsg> result = null;
        if (list != null && list.getDatas() != null) {
            //信息按时间戳逆序排列
            Collections.sort(list.getDatas(), new Comparator<SystemMsg>() {
                @Override
                public int compare(SystemMsg o1, SystemMsg o2) {
                    // Newest first: times 100 and 250 come out as 250 then 100.
                    return o2.getTime() - o1.getTime();
                }
            });
            result = list.getDatas();
        }
        // null when nothing could be parsed, not an empty list.
        return result;
    }

    @Override
    public void clear() {
        // Only the in-memory lists are dropped; the files stay, and the next access reloads them
        // from disk.
        messagesMap.clear();
    }

    @Override
    public boolean hasNewMsg() {
        return !mHasReadMsg;
    }

    /**
     * Starts as read and is not persisted, so hasNewMsg is false after each start until a message
     * arrives.
     */
    private boolean mHasReadMsg = true;
    private List<ISystemMsgListener> mISystemMsgListeners = new ArrayList<>();

    @Override
    public void addISystemMsgListener(ISystemMsgListener iListener) {
        if (!mISystemMsgListeners.contains(iListener)) {
            mISystemMsgListeners.add(iListener);
        }
    }

    @Override
    public void removeISystemMsgListener(ISystemMsgListener iListener) {
        if (mISystemMsgListeners.contains(iListener)) {
            mISystemMsgListeners.remove(iListener);
        }
    }

    @Override
    public void readedMsg() {
        mHasReadMsg = true;
        notifyReadStatus();
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        initData();
    }

    private void initData() {
        try {
            File olderFile = new File(context.getFilesDir(), "system_message.json");
            File newFile = new File(context.getFilesDir(), getCacheFileName());
            // Moves the older unprefixed file to the current uid's name, so its messages end up
            // with whichever account is signed in at that moment.
            if (olderFile.exists()) {
                olderFile.renameTo(newFile);
            }

            JSONArray jsonArray = null;
            String jsonStr = FileIOUtils.readFile2String(newFile);
            if (!TextUtils.isEmpty(jsonStr))
                jsonArray = new JSONArray(jsonStr);
            else
                jsonArray = new JSONArray();

            messagesMap.put(getUid(), jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyReadStatus() {
        // Iterates over a copy so a listener can add or remove listeners from inside onNewMsg.
        List<ISystemMsgListener> copy = new ArrayList<>(mISystemMsgListeners);
        for (int i = 0; i < copy.size(); i++) {
            copy.get(i).onNewMsg(mHasReadMsg);
        }
    }
}
