/*
 * Reads a device code and sends it to IDeviceManager, choosing the tracker or bowl call by the
 * device type read in initWidgets. The type also sets the hint and the input's maximum length.
 * Both calls share the Bound callback, which hides the loading dialog and then either toasts the
 * error or announces success and closes.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.brinorix.petbit.device.module.IDeviceManager;

/**
 * Binds a device to the signed-in account by the code the user types: a tracker's 6-character id
 * ("dev_type" 1, the default) or a bowl's 8-character id (2). Once bound, the device lists are told
 * (action_bind_device_success) and the page closes.
 */
public class BindDeviceActivity extends ActivityBase {
    private EditText edtDeviceId;
    /**
     * 1 means a tracker; any other value takes the bowl path in every branch below.
     */
    private int mDeviceType;

    @Autowired
    protected IDeviceManager iDeviceManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initWidgets() {
        mDeviceType = getIntent().getIntExtra("dev_type", 1);
        mTitleBar.getTitleView().setText(R.string.bind_new_device);
        edtDeviceId = (EditText) findViewById(R.id.edtDeviceId);
        edtDeviceId.setHint(mDeviceType == 1 ? R.string.input_device_id_str : R.string.input_device_id_str2);
        // LengthFilter caps typed and pasted text, at 8 characters for a bowl for example, but
        // sets no minimum.
        edtDeviceId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mDeviceType == 1 ? 6 : 8)});
        String account = SharedPreferencesUtil.getUser(this);
        // The bound-account line is filled only when a user is stored; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(account)) {
            ((TextView) findViewById(R.id.txtBindAccount)).setText(String.format(getResources().getString(R.string.bind_account_str), account));
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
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
            case R.id.root:
                hideKeyboard(edtDeviceId);
                break;
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnNext:
                // Trimmed, so a code of only spaces counts as empty and the hint is shown as a
                // toast.
                String code = edtDeviceId.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(this, mDeviceType == 1 ? R.string.input_device_id_str : R.string.input_device_id_str2);
                    return;
                }
                // The loading dialog shows before the request; each Bound path hides it.
                showLoading();
                if (mDeviceType == 1) {
                    iDeviceManager.BindDeviceCode(code, new Bound<com.lanlavia.smartpaw.models.BindDeviceResponseModel>());
                } else {
                    iDeviceManager.BindBowlDeviceCode(code, new Bound<com.lanlavia.smartpaw.models.BindDeviceBowlResponseModel>());
                }
                break;
        }
    }

    /**
     * One callback serves both bind calls; T only fixes the response type, whose content is not
     * read.
     */
    private class Bound<T extends NetResultBaseModel> implements CallBack<T> {
        @Override
        public void onSuccess(T result) {
            hideLoading();
            ToastUtil.showShort(BindDeviceActivity.this, R.string.bind_device_success_str);
            // Sent before finish, so listeners hear of the bind even though this screen closes.
            sendBroadcast(new Intent("com.lanlavia.smartpaw.action_bind_device_success"));
            finish();
        }

        @Override
        public void onError(String errorStr) {
            hideLoading();
            // The page stays open on error, so the user can correct the code and retry.
            ToastUtil.showShort(BindDeviceActivity.this, errorStr);
        }
    }
}
