package com.brinorix.petbit.task.module;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.manager.OSSManager;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.TaskBasicListResponseModel;
import com.lanlavia.smartpaw.models.TaskResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.http.SimpleCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Lost-pet tasks: list, details, publish and update (the task as TaskModel JSON, pictures as OSS
 * URLs), close as found (1) or given up (2), cancel the open tasks of a type, delete.
 */
@Route(path = "/pet/PetTaskManager")
public class PetTaskManager implements IPetTaskManager {

    @Autowired
    protected IUserAccountManager mIUserManager;

    private TaskService taskService;

    @Override
    public void getTaskList(int type, CallBack<TaskBasicListResponseModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("type", String.valueOf(type));
        taskService.getTaskList(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void getTaskInfo(int qid, CallBack<TaskResponseModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("qid", String.valueOf(qid));
        taskService.getTaskInfo(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void shutTask(int qid, int finished, CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("qid", String.valueOf(qid));
        builder.add("finished", String.valueOf(finished));
        taskService.shutTask(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void TaskCancle(int type, CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("type", String.valueOf(type));
        taskService.cancelTask(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void deleteTask(int qid, CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("qid", String.valueOf(qid));
        taskService.deleteTask(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void requestPublishTask(List<OSSManager.OssUrl> imageIds, String token, String data, int share, CallBack<TaskResponseModel> listener) {
        FormBody.Builder builder = createTaskBuilder(imageIds, token, data, share);
        taskService.publishTask(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void requestUpdateTask(int qid, List<OSSManager.OssUrl> imageIds, String token, String data, int share, CallBack<TaskResponseModel> listener) {
        FormBody.Builder builder = createTaskBuilder(imageIds, token, data, share);
        builder.add("qid", String.valueOf(qid));
        taskService.updateTask(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);
        taskService = RetrofitManger.getInstance().createRetrofit().create(TaskService.class);
    }

    /**
     * The caller hands its token in; without pictures (a null list) no album is sent.
     */
    private FormBody.Builder createTaskBuilder(List<OSSManager.OssUrl> imageIds, String token, String data, int share) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", token);
        builder.add("data", data);
        builder.add("share", String.valueOf(share));
        if (imageIds != null) {
            List<String> urls = new ArrayList<>();
            for (OSSManager.OssUrl url : imageIds) {
                urls.add(url.getOssUrl());
            }
            builder.add("album", TextUtils.join(",", urls));
        }
        return builder;
    }

    interface TaskService {

        @POST("/frontend/web/index.php?r=task/list")
        Call<TaskBasicListResponseModel> getTaskList(@Body FormBody body);

        @POST("/frontend/web/index.php?r=task/view")
        Call<TaskResponseModel> getTaskInfo(@Body FormBody body);

        @POST("/frontend/web/index.php?r=task/shut")
        Call<NetResultBaseModel> shutTask(@Body FormBody body);

        @POST("/frontend/web/index.php?r=task/cancel")
        Call<NetResultBaseModel> cancelTask(@Body FormBody body);

        @POST("/frontend/web/index.php?r=task/delete")
        Call<NetResultBaseModel> deleteTask(@Body FormBody body);

        @POST("/frontend/web/index.php?r=task/publish")
        Call<TaskResponseModel> publishTask(@Body FormBody body);

        @POST("/frontend/web/index.php?r=task/update")
        Call<TaskResponseModel> updateTask(@Body FormBody body);
    }
}
