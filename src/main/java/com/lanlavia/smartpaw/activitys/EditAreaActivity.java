/*
 * Shows a sectioned list of areas for the user to pick from. The list comes from the "data" intent
 * extra or, if that is missing, is parsed from the bundled area.json asset. The "area" and
 * "checkedArea" extras are handed to AreaListAdapter only when they are non-empty. The screen
 * closes when the back image is tapped or when the com.lanlavia.smartpaw.action_edit_area_complete
 * broadcast arrives. The receiver is registered at the end of initWidgets and unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.AreaListAdapter;
import com.lanlavia.smartpaw.models.AreaListModel;
import com.lanlavia.smartpaw.models.AreaModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EditAreaActivity extends ActivityBase {
    private static final String TAG = EditAreaActivity.class.getSimpleName();
    private AreaListAdapter adapter;
    private PinnedSectionListView list;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_area_country;
    }

    @Override
    protected void initWidgets() {
        list = (PinnedSectionListView) findViewById(R.id.list);

        ArrayList<AreaModel> data = getIntent().getParcelableArrayListExtra("data");
        String area = getIntent().getStringExtra("area");
        String checkedArea = getIntent().getStringExtra("checkedArea");

        // Only a missing extra falls back to the asset; an empty list passed in is shown as it is.
        if (data == null) {
            data = this.getAreaData();
        }

        adapter = new AreaListAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, android.R.id.text1, data);

        // A null or empty string leaves the adapter's own default untouched.
        if (!TextUtils.isEmpty(area)) {
            adapter.setArea(area);
        }

        if (!TextUtils.isEmpty(checkedArea)) {
            adapter.setCheckedArea(checkedArea);
        }

        list.setAdapter(adapter);
        register();
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditAreaActivity.this.finish();
            }
        });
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

    /**
     * Reads the whole asset line by line into one string, dropping line breaks, which JSON
     * tolerates. Gson then maps the string to AreaListModel, and the method returns its data
     * field. An IOException, or a null parse result such as from an empty file, yields a new empty
     * list rather than null.
     */
    private ArrayList<AreaModel> getAreaData() {
        try {
            InputStreamReader isr = new InputStreamReader(getAssets().open("area.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }

            MyLog.e(TAG, builder.toString());

            br.close();
            isr.close();

            Gson gson = new Gson();
            AreaListModel areaListModel = gson.fromJson(builder.toString(), AreaListModel.class);

            if (areaListModel != null) {
                return areaListModel.data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * TextUtils.equals tolerates a null action, which simply fails to match, so broadcasts without
     * an action are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 关闭本页面。
            if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_edit_area_complete")) {
                EditAreaActivity.this.finish();
            }
        }
    };

    /**
     * onDestroy's unregister depends on this having run, because unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanlavia.smartpaw.action_edit_area_complete");
        registerReceiver(receiver, filter);
    }

    private void unregister() {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }
}
