/*
 * Loads the user's lost-pet tasks of type TYPE_FIND_PET from the task module and fills
 * TaskListAdapter. When "pid" is above 0, only that pet's tasks are kept.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.task.module.IPetTaskManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.TaskListAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.TaskBasicListResponseModel;
import com.lanlavia.smartpaw.models.TaskBasicModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's lost-pet tasks; with a "pid" above 0, only that pet's. The server lists the
 * user's own tasks, so "self" (the callers' note that they are the user's own) changes nothing here.
 */
public class TaskListActivity extends ActivityBase {

    /** The kind of task the app publishes: the search for a lost pet. */
    private static final int TYPE_FIND_PET = 1;

    @Autowired
    protected IPetTaskManager mIPetTaskManager;

    private TextView txtEmpty;
    private TaskListAdapter mTaskListAdapter;
    /**
     * From the "pid" extra, 0 when absent; 0 or below means all pets.
     */
    private int pid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_list;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.task_list_str);
        pid = getIntent().getIntExtra("pid", 0);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        // The adapter gets the same pid, so its rows know which pet the list was opened for.
        mTaskListAdapter = new TaskListAdapter(this, new ArrayList<TaskBasicModel>(), pid);
        ((ListView) findViewById(R.id.listTask)).setAdapter(mTaskListAdapter);

        // Hidden in both callbacks, so it never stays up after the call ends.
        showProgress();
        mIPetTaskManager.getTaskList(TYPE_FIND_PET, new CallBack<TaskBasicListResponseModel>() {
            @Override
            public void onSuccess(TaskBasicListResponseModel response) {
                hideProgress();
                List<TaskBasicModel> tasks = new ArrayList<>();
                // A null task list gives an empty list and the empty notice.
                if (response.quest != null) {
                    for (TaskBasicModel task : response.quest) {
                        // For example, pid 0 keeps every task, while pid 12 keeps only the tasks
                        // whose pid is 12.
                        if (pid <= 0 || task.pid == pid) {
                            tasks.add(task);
                        }
                    }
                }
                mTaskListAdapter.updateList(tasks);
                txtEmpty.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                hideProgress();
                ToastUtil.showShort(TaskListActivity.this, message);
            }
        });
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgLeft) {
            finish();
        }
    }
}
