/*
 * Routable provider contract for pet task operations: listing tasks by type, fetching one,
 * closing, cancelling, deleting, publishing and updating. Each method reports through a CallBack
 * instead of returning a value.
 */
package com.brinorix.petbit.task.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.brinorix.manager.OSSManager;
import com.lanlavia.smartpaw.models.TaskBasicListResponseModel;
import com.lanlavia.smartpaw.models.TaskResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public interface IPetTaskManager extends IProvider {
    void getTaskList(int type, CallBack<TaskBasicListResponseModel> listener);

    void getTaskInfo(int id, CallBack<TaskResponseModel> listener);

    void shutTask(int qid, int finished, CallBack<NetResultBaseModel> listener);

    void TaskCancle(int type, CallBack<NetResultBaseModel> listener);

    void deleteTask(int id, CallBack<NetResultBaseModel> listener);

    /**
     * Publishing takes an image list, a token string, a data string and an int share value, and
     * reports a TaskResponseModel.
     */
    void requestPublishTask(List<OSSManager.OssUrl> imageIds, String token, String data, int share, CallBack<TaskResponseModel> listener);

    /**
     * Takes the task's qid first, then the same values as requestPublishTask.
     */
    void requestUpdateTask(int qid, List<OSSManager.OssUrl> imageIds, String token, String data, int share, CallBack<TaskResponseModel> listener);
}
