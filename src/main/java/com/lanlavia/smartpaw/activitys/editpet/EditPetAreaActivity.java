/*
 * Works as a bridge with no layout of its own. On start it registers a receiver, launches
 * EditAreaActivity with the current area and waits. Both the broadcast path and the
 * onActivityResult path end in finish, and whichever arrives first decides the result code. The
 * receiver is unregistered in offLineListens.
 */
package com.lanlavia.smartpaw.activitys.editpet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;

import com.lanlavia.smartpaw.activitys.EditAreaActivity;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;

/**
 * A pet's birthplace, picked on the area list ("checkedArea" is the current one). The list
 * broadcasts the picked place when it closes; that place is given back (RESULT_OK, in
 * InfoEditUtil). Leaving the list without a pick gives back RESULT_CANCELED.
 */
public class EditPetAreaActivity extends ActivityBase {

    /**
     * The receiver is filtered on this action alone, so it must match the action the area list
     * broadcasts.
     */
    private static final String ACTION_EDIT_AREA_COMPLETE = "com.lanlavia.smartpaw.action_edit_area_complete";

    /**
     * Stores the "area" extra (null if absent) and closes this page.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            InfoEditUtil.getInstance().setPetLocation(intent.getStringExtra("area"));
            EditPetAreaActivity.this.setResult(RESULT_OK);
            finish();
        }
    };

    {
        // the area list shows the places; this page has no view of its own
        isAddTitleBar = false;
    }

    @Override
    protected int getLayoutId() {
        // No layout id; this page shows nothing itself.
        return 0;
    }

    @Override
    protected void initWidgets() {
        // Registered before the area list starts, so a broadcast sent while that list is on top
        // still arrives here.
        registerReceiver(receiver, new IntentFilter(ACTION_EDIT_AREA_COMPLETE));
        Intent intent = new Intent(this, EditAreaActivity.class);
        intent.putExtra("checkedArea", getIntent().getStringExtra("checkedArea"));
        startActivityForResult(intent, 0);
    }

    /**
     * Called when the area list returns. If the broadcast has already finished this page,
     * isFinishing is true and nothing more happens; otherwise the page closes with the default
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void initListens() {

    }

    @Override
    protected void offLineListens() {
        // Pairs with the registerReceiver call in initWidgets.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
