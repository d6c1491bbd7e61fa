/*
 * Unbinds a device after the user types its code, using the pet module. The extras pick both the
 * call and the id: type 1 sends the int "did" to unbind, and any other type sends the string
 * "dev_id" to unbindBowlDevice. Both calls share one callback: success shows a toast, sends the
 * unbind broadcast and closes the page; an error shows the server's message and leaves the page
 * open to retry.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.brinorix.petbit.pet.module.IPetManager;

/**
 * Unbinds a device with the code the user types: a tracker by "did" ("dev_type" 1, the default), a
 * bowl by "dev_id". Once unbound, the device screens are told (action_unbind_device_success) and the
 * page closes.
 */
public class UnBindDeviceCodeActivity extends ActivityBase {
    private EditText edtCode;
    private int did;
    private String dev_id;
    private int mDeviceType;

    @Autowired
    protected IPetManager iPetManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unbind_device_code;
    }

    @Override
    protected void initWidgets() {
        // A missing "did" gives 0 and a missing "dev_type" gives 1, so the tracker path is the
        // default.
        did = getIntent().getIntExtra("did", 0);
        dev_id = getIntent().getStringExtra("dev_id");
        mDeviceType = getIntent().getIntExtra("dev_type", 1);
        mTitleBar.getTitleView().setText(R.string.un_bind_str);
        edtCode = (EditText) findViewById(R.id.edtCode);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        findViewById(R.id.btnUnbind).setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnUnbind:
                String code = edtCode.getText().toString().trim();
                // Only a code that is blank after trimming is rejected on the device; checking its
                // value is left to the server.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(this, R.string.input_unbind_code_str);
                    return;
                }
                // Built once and used by both unbind calls, so both device types end the same way.
                CallBack<NetResultBaseModel> unbound = new CallBack<NetResultBaseModel>() {
                    @Override
                    public void onSuccess(NetResultBaseModel result) {
                        hideLoading();
                        ToastUtil.showShort(UnBindDeviceCodeActivity.this, R.string.un_bind_success_str);
                        // Sent before finish, so screens listening for it can refresh while this
                        // page closes.
                        sendBroadcast(new Intent("com.lanlavia.smartpaw.action_unbind_device_success"));
                        finish();
                    }

                    @Override
                    public void onError(String errorStr) {
                        hideLoading();
                        ToastUtil.showShort(UnBindDeviceCodeActivity.this, errorStr);
                    }
                };
                // Shown before either call; both callback branches hide it.
                showLoading();
                // Only type 1 uses the tracker call; every other value goes to the bowl call with
                // dev_id.
                if (mDeviceType == 1) {
                    iPetManager.unbind(did, code, unbound);
                } else {
                    iPetManager.unbindBowlDevice(dev_id, code, unbound);
                }
                break;
        }
    }
}
