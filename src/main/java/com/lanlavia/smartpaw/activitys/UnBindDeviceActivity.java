/*
 * Shows a device about to be unbound, with its code in a read-only field next to the signed-in
 * account, and opens UnBindDeviceCodeActivity when next is pressed. Device details arrive as
 * intent extras. Type 1 shows ble_id with a 6-character limit, and other types show dev_id with an
 * 8-character limit. A broadcast receiver is registered during setup and unregistered in
 * onDestroy. It closes this screen when the unbind-success action is broadcast, so finishing the
 * code step also removes this page.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * 解绑设备活动
 * 显示设备码，进入下一步页面
 */
public class UnBindDeviceActivity extends ActivityBase {

    private TextView txtBindAccount;
    private EditText edtDeviceId;
    private Button btnNext;
    private int did;// 设备 id
    private int pid;
    public String ble_id;
    private String deviceName;
    private String dev_id;
    private int mDeviceType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initWidgets() {
        dev_id = getIntent().getStringExtra("dev_id");
        deviceName = getIntent().getStringExtra("deviceName");
        ble_id = getIntent().getStringExtra("ble_id");
        did = getIntent().getIntExtra("did", 0);
        pid = getIntent().getIntExtra("pid", 0);
        // A missing "dev_type" extra gives 1, so the ble_id path with the 6-character limit is
        // taken.
        mDeviceType = getIntent().getIntExtra("dev_type", 1);

        mTitleBar.getTitleView().setText(R.string.un_bind_str);
        txtBindAccount = (TextView) findViewById(R.id.txtBindAccount);
        edtDeviceId = (EditText) findViewById(R.id.edtDeviceId);
        // The field is disabled, so the code is only displayed and cannot be typed.
        edtDeviceId.setEnabled(false);
        if (mDeviceType == 1) {
            edtDeviceId.setHint(R.string.input_device_id_str);
            // The filters are installed before setText below, so a longer code is shown cut to 6
            // or 8 characters.
            InputFilter[] msgFilters = {new InputFilter.LengthFilter(6)};
            edtDeviceId.setFilters(msgFilters);
        } else {
            edtDeviceId.setHint(R.string.input_device_id_str2);
            InputFilter[] msgFilters = {new InputFilter.LengthFilter(8)};
            edtDeviceId.setFilters(msgFilters);
        }

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setEnabled(true);
        String account = SharedPreferencesUtil.getUser(this);
        if (!TextUtils.isEmpty(account))
            txtBindAccount.setText(String.format(getResources().getString(R.string.bind_account_str), account));
        if (mDeviceType == 1) {
            if (!TextUtils.isEmpty(ble_id))
                edtDeviceId.setText(ble_id);
        } else {
            if (!TextUtils.isEmpty(dev_id))
                edtDeviceId.setText(dev_id);
        }
        // Registered once here and matched by the single unregister in onDestroy.
        register();
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        btnNext.setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                hideKeyboard(edtDeviceId);
                break;
            case R.id.btnNext:
                String deviceId = edtDeviceId.getText().toString();
                // Example: type 1 with did 0 does nothing and shows no toast. Type 1 with did 5
                // and a non-empty field opens the code screen with did, pid and the type. Other
                // types only check that the field is non-empty and send dev_id, not the field
                // text.
                if (1 == mDeviceType) {
                    if (did > 0) {
                        if (TextUtils.isEmpty(deviceId)) {
                            ToastUtil.showShort(this, R.string.input_device_id_str);
                            return;
                        }
                        Intent intent = new Intent(this, UnBindDeviceCodeActivity.class);
                        intent.putExtra("did", did);
                        intent.putExtra("pid", pid);
                        intent.putExtra("dev_type", mDeviceType);
                        startActivity(intent);
                    }
                } else {
                    if (TextUtils.isEmpty(deviceId)) {
                        ToastUtil.showShort(this, R.string.input_device_id_str2);
                        return;
                    }
                    Intent intent = new Intent(this, UnBindDeviceCodeActivity.class);
                    intent.putExtra("dev_id", dev_id);
                    intent.putExtra("dev_type", mDeviceType);
                    startActivity(intent);
                }
                break;
            case R.id.imgLeft:
                finish();
                break;
        }
    }


    /**
     * Any broadcast whose action equals the unbind-success string closes this screen; all other
     * actions are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.lanlavia.smartpaw.action_unbind_device_success")) {
                finish();
            }
        }
    };

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanlavia.smartpaw.action_unbind_device_success");
        registerReceiver(receiver, filter);
    }

    private void unregister() {
        unregisterReceiver(receiver);
    }

    /**
     * Unregisters the receiver added in initWidgets, so it is not left attached after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }
}
