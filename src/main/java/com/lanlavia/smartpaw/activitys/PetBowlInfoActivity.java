/*
 * Keeps one local BowlModel, copied from the launch parcelable, as the page's state. The rows read
 * it, the rename result writes it and sends it to the device manager, and the broadcast receiver
 * updates its pet or closes the page. The receiver is registered in initWidgets and unregistered
 * in onDestroy, so the two must stay paired. The wear-pet and unbind pages are started without a
 * result; their outcome comes back only through the two broadcasts.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.BowlModel;
import com.lanlavia.smartpaw.models.DeviceBaseModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.BatteryView;
import com.brinorix.petbit.device.module.IDeviceManager;

/**
 * One bowl ("deviceModel"): its name, number, battery and pet. The name row renames it, the pet row
 * puts it on a pet, the unbind row unbinds it; the device list is told of each change.
 */
public class PetBowlInfoActivity extends ActivityBase {
    /**
     * Request code for the rename page, the only code onActivityResult checks.
     */
    private static final int EDIT_NAME = 1002;
    /**
     * Created here so the views can read it even when no "deviceModel" extra arrives; its fields
     * then keep BowlModel's defaults.
     */
    private BowlModel mBowl = new BowlModel();
    private TextView txtDeviceName, txtPetName;

    /**
     * Injected by the framework and used only for the rename request.
     */
    @Autowired
    protected IDeviceManager iDeviceManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pet_bowl_info;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.device_info_str);
        DeviceBaseModel model = getIntent().getParcelableExtra("deviceModel");
        // Only these five fields are copied, so the rename update sends nothing else from the
        // original model.
        if (model != null) {
            mBowl.dev_id = model.dev_id;
            mBowl.name = model.name;
            mBowl.uid = model.uid;
            mBowl.battery = model.battery;
            mBowl.pet = model.pet;
        }
        txtDeviceName = (TextView) findViewById(R.id.txtDeviceName);
        txtPetName = (TextView) findViewById(R.id.txtPetName);
        txtDeviceName.setText(mBowl.name);
        ((TextView) findViewById(R.id.txtDeviceNum)).setText(mBowl.dev_id);
        ((BatteryView) findViewById(R.id.battery)).setBattery(mBowl.battery);
        ((TextView) findViewById(R.id.txtBattery)).setText(mBowl.battery + "%");
        // showPet is also used by the receiver, so the first display and later updates share the
        // same fallback text.
        showPet(mBowl.pet);
        // Both actions are heard while the page exists: an unbind closes it, and a wear-pet
        // success replaces the pet shown.
        IntentFilter filter = new IntentFilter("com.lanlavia.smartpaw.action_unbind_device_success");
        filter.addAction("com.lanlavia.smartpaw.action_wear_pet_success");
        registerReceiver(receiver, filter);
    }

    private void showPet(PetDetailsModel pet) {
        // A null pet, or a pet with an empty name, shows the prompt text instead.
        txtPetName.setText(pet != null && !TextUtils.isEmpty(pet.name) ? pet.name : getString(R.string.click_wear_pet_str));
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        findViewById(R.id.lilName).setOnClickListener(this);
        findViewById(R.id.lilWearPet).setOnClickListener(this);
        findViewById(R.id.lilUnBind).setOnClickListener(this);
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
            case R.id.lilName: {
                Intent intent = new Intent(this, EditDeviceNameActivity.class);
                intent.putExtra("name", mBowl.name);
                startActivityForResult(intent, EDIT_NAME);
                break;
            }
            case R.id.lilWearPet: {
                Intent intent = new Intent(this, WearPetActivity.class);
                // Both child pages receive dev_id and dev_type 2. extra_select 0 and the current
                // pet's pid are added only for the wear-pet page.
                intent.putExtra("dev_id", mBowl.dev_id);
                intent.putExtra("dev_type", 2);
                intent.putExtra("extra_select", 0);
                // pid is sent only when the bowl already has a pet; otherwise the extra is absent.
                if (mBowl.pet != null) {
                    intent.putExtra("pid", mBowl.pet.pid);
                }
                startActivity(intent);
                break;
            }
            case R.id.lilUnBind: {
                Intent intent = new Intent(this, UnBindDeviceActivity.class);
                intent.putExtra("dev_id", mBowl.dev_id);
                intent.putExtra("dev_type", 2);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled rename, or a result with no data, changes nothing.
        if (requestCode == EDIT_NAME && resultCode == Activity.RESULT_OK && data != null) {
            // The local name and view change before the request is sent. The callbacks only
            // broadcast or show a toast.
            mBowl.name = data.getStringExtra("name");
            txtDeviceName.setText(mBowl.name);
            iDeviceManager.updatebowlDeviceInfo(mBowl, new CallBack<NetResultBaseModel>() {
                @Override
                public void onSuccess(NetResultBaseModel result) {
                    // Sent only after the server accepts the change, so the listening device list
                    // reloads confirmed data.
                    sendBroadcast(new Intent("com.lanlavia.smartpaw.action_update_device_info_success"));
                }

                @Override
                public void onError(String errorStr) {
                    ToastUtil.showShort(PetBowlInfoActivity.this, errorStr);
                }
            });
        }
    }

    /**
     * The field initialiser runs before initWidgets, so the receiver already exists when
     * registerReceiver is called.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.lanlavia.smartpaw.action_unbind_device_success")) {
                finish();
            } else {
                // Any action other than unbind is treated as a wear-pet success, since the filter
                // admits only those two. A missing PetDetailsModel extra sets the pet to null, and
                // the prompt text shows.
                mBowl.pet = intent.getParcelableExtra("PetDetailsModel");
                showPet(mBowl.pet);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initWidgets; each page instance registers once and
        // unregisters once.
        unregisterReceiver(receiver);
    }
}
