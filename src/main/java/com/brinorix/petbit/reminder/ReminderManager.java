/*
 * Runs reminder list, add, update, delete and today's-list requests as form-encoded POSTs. Each
 * call starts from createBodyBuilder, which adds access_token, then adds its own fields and
 * enqueues the matching ReminderService call. Success or error is passed on only when the listener
 * is non-null. The full list is cached in reminderModels after a network fetch and reused until a
 * forced call. Add, update and delete leave that cache untouched, so a caller that wants fresh
 * data afterwards must pass isForce. init must run before any request, because it sets mContext,
 * used for the token, and creates reminderService.
 */
package com.brinorix.petbit.reminder;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderPetModel;
import com.lanlavia.smartpaw.models.ReminderResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.http.SimpleCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Route(path = "/reminder/ReminderManager")
public class ReminderManager implements IReminderManager {

    private Context mContext;

    private ReminderService reminderService;

    /**
     * Starts as null, which means nothing has been fetched yet and the next reminderList goes to
     * the server. Once filled, it is the same list instance that gets handed to listeners.
     */
    private List<ReminderModel> reminderModels;
    @Override
    public void reminderList(CallBack<ReminderResponseModel> listener,boolean isForce) {
        FormBody.Builder builder = createBodyBuilder();
        // The cache path calls listener synchronously, before reminderList returns, and sends no
        // request.
        if (reminderModels != null && !isForce) {
            if (listener != null) {
                ReminderResponseModel reminderResponseModel = new ReminderResponseModel();
                // The listener gets the cached list itself, not a copy, so changes it makes reach
                // the cache.
                reminderResponseModel.data = reminderModels;
                listener.onSuccess(reminderResponseModel);
            }

        } else {
            reminderService.reminderList(builder.build()).enqueue(new SimpleCallBack(new CallBack<ReminderResponseModel>() {
                @Override
                public void onSuccess(ReminderResponseModel result) {
                    // The response data is copied into a new list that replaces the earlier cache.
                    // On error the cache keeps its old value.
                    reminderModels = new ArrayList<>();
                    reminderModels.addAll(result.data);
                    if (listener != null) {
                        ReminderResponseModel reminderResponseModel = new ReminderResponseModel();
                        reminderResponseModel.data = reminderModels;
                        listener.onSuccess(reminderResponseModel);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    if (listener != null) {
                        listener.onError(errorStr);
                    }
                }
            }));
        }
    }

    @Override
    public void cleanreminderList() {
        // Acts only on a non-empty cache. A null cache stays null, so the next call fetches. A
        // filled cache becomes a new empty list, so a non-forced reminderList then returns empty
        // data without a request. clear() also empties the list handed out earlier, since
        // listeners hold that same instance.
        if (reminderModels != null && reminderModels.size() > 0) {
            reminderModels.clear();
            reminderModels = new ArrayList<>();
        }
    }

    @Override
    public void reminderAdd(ReminderModel reminderModel, CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("title", reminderModel.title);
        builder.add("notify_at", reminderModel.notify_at + "");
        builder.add("repeat", reminderModel.repeat + "");
        // Pets are sent as one comma-joined id string built by pids.
        builder.add("pids", pids(reminderModel.pets));
        builder.add("status", reminderModel.status + "");
        reminderService.reminderAdd(builder.build()).enqueue(new SimpleCallBack(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void reminderUpdate(ReminderModel reminderModel, CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        // Update sends the same fields as add, plus mid to pick which reminder to change.
        builder.add("mid", reminderModel.mid + "");
        builder.add("title", reminderModel.title);
        builder.add("notify_at", reminderModel.notify_at + "");
        builder.add("repeat", reminderModel.repeat + "");
        builder.add("pids", pids(reminderModel.pets));
        builder.add("status", reminderModel.status + "");

        reminderService.reminderUpdate(builder.build()).enqueue(new SimpleCallBack(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void reminderDelete(int mid, CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("mid", mid + "");
        reminderService.reminderDelete(builder.build()).enqueue(new SimpleCallBack(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void reminderTodeyList(int pid, CallBack<ReminderResponseModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        // Only pid is added, so today's list is asked for one pet at a time.
        builder.add("pid", pid + "");
        reminderService.reminderTodeyList(builder.build()).enqueue(new SimpleCallBack(new CallBack<ReminderResponseModel>() {
            @Override
            public void onSuccess(ReminderResponseModel result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);
        mContext = context;

        // reminderService stays null until this runs, so every request method depends on it.
        reminderService = RetrofitManger.getInstance().createRetrofit().create(ReminderService.class);

    }


    private FormBody.Builder createBodyBuilder() {
        String token = SharedPreferencesUtil.getToken(mContext);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", token);

        return builder;
    }


    /**
     * Joins pet ids with commas and no trailing comma. Pets with pids 3 and 7 give "3,7", one pet
     * with pid 5 gives "5", and a null or empty list gives "".
     */
    private String pids(List<ReminderPetModel> pets) {
        String pids = "";
        if (pets != null && pets.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < pets.size(); i++) {
                stringBuffer.append(pets.get(i).pid);
                if (i != pets.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            pids = stringBuffer.toString();
        }
        return pids;
    }


    /**
     * Each endpoint takes the whole form body built above. The route is selected by the r query
     * parameter of one shared path.
     */
    interface ReminderService {

        /**
         * 获取提醒
         *
         * @param body
         * @return Call
         */
        @POST("/frontend/web/?r=memorandum")
        Call<ReminderResponseModel> reminderList(@Body FormBody body);


        /**
         * 提醒添加
         *
         * @param body
         * @return Call
         */
        @POST("/frontend/web/?r=memorandum/add")
        Call<NetResultBaseModel> reminderAdd(@Body FormBody body);

        /**
         * 更新提醒
         *
         * @param body
         * @return Call
         */
        @POST("/frontend/web/?r=memorandum/update")
        Call<NetResultBaseModel> reminderUpdate(@Body FormBody body);

        /**
         * 删除提醒
         *
         * @param body
         * @return Call
         */
        @POST("/frontend/web/?r=memorandum/delete")
        Call<NetResultBaseModel> reminderDelete(@Body FormBody body);

        /**
         * 今日提醒
         *
         * @param body
         * @return Call
         */
        @POST("/frontend/web/?r=memorandum/today")
        Call<ReminderResponseModel> reminderTodeyList(@Body FormBody body);
    }
}
