/*
 * Hosts FoundPetFragment in the task container under a fixed title. The fragment does the task
 * work, and this screen only adds it and handles the back button.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.fragments.FoundPetFragment;
import com.lanlavia.smartpaw.struct.ActivityBase;

/**
 * Publishes a lost-pet task on FoundPetFragment, which reads this screen's extras: "qid" above 0 edits
 * that task (for its pet, "pid"), 0 starts a new one. The fragment closes the screen once the task is
 * saved.
 */
public class TaskActivity extends ActivityBase {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.me_task_str);
        // After the activity is recreated, the fragment manager restores the old fragment; adding
        // one only when the container is empty avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.taskContainer) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.taskContainer, new FoundPetFragment()).commit();
        }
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
