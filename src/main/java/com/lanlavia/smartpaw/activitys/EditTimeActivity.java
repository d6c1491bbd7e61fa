/*
 * Empty activity: it returns layout id 0 and leaves every ActivityBase hook empty, so it shows no
 * content and handles no clicks or messages.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;

import com.lanlavia.smartpaw.struct.ActivityBase;

public class EditTimeActivity extends ActivityBase {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initListens() {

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

    }
}
