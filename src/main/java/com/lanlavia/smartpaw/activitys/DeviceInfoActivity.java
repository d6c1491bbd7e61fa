/*
 * Shows one tracker device passed in as the "deviceModel" parcelable, and lets its owner rename
 * it, activate it, power it off over BLE, link a pet or unbind it. initWidgets binds the views,
 * draws the model through setData and registers a receiver that closes the screen on unbind or
 * swaps the pet icon on a wear-pet success; onDestroy unregisters it. Power off runs powerOff,
 * then a permission check, a confirm dialog and connect, after which handler messages and the
 * BleConnectionProxy callbacks onConnected and onDisconnected drive a PowerOffTransAction with up
 * to three reconnects. Leaving through the back key or the title-bar left image uploads the edited
 * model, but only when the signed-in user owns the device.
 */
package com.lanlavia.smartpaw.activitys;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.cw.showcase.showcaseview.ShowcaseView;
import com.lanlavia.smartpaw.R;
import com.brinorix.device_handler.device.BleConnectionProxy;
import com.lanlavia.smartpaw.device.protocol.TransAction;
import com.lanlavia.smartpaw.device.protocol.v10.action.PowerOffTransAction;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetShowMode;
import com.lanlavia.smartpaw.models.TrackerModel;
import com.lanlavia.smartpaw.models.event.DeviceBindPetEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.PermissionsChecker;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.BatteryView;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.bt.togglebutton.ToggleButton;
import com.brinorix.linkerlib.ble.BLEUtil;
import com.brinorix.petbit.device.module.IDeviceManager;
import com.brinorix.petbit.interfaces.presenter.IReportDevicePresenter;
import com.brinorix.petbit.interfaces.ui.IRePortPage;
import com.brinorix.petbit.pet.module.IPetManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with BleConnectionProxy as a connection listener keyed by the model's
 * broadcast_ble_id, and handed to the report presenter as its page.
 */
public class DeviceInfoActivity extends ActivityBase implements BleConnectionProxy.OnProxyConnectionListener, IRePortPage {
    private static final String TAG = DeviceInfoActivity.class.getSimpleName();
    private ImageView imgDeviceIcon;
    private CircleImageView imgPetIcon;
    private BatteryView battery;
    private TextView txtDeviceName, txtDeviceType, txtDeviceNum, txtActiveTime, txtVisible, txtBattery;
    private ToggleButton btnVisible;
    private Button btnActive;
    private LinearLayout lilVisible, lilUnBind, lilName, lilWearPet, lilActiveTime, lilPetInfo;
    /**
     * Never null after initWidgets. Name, pet and expiry edits made on this screen are written
     * into it, and updateDeviceInfo sends it on exit.
     */
    private TrackerModel mDeviceModel;
    private View divider1, divider2;
    @Autowired(singleInstance = false)
    protected IReportDevicePresenter iReportDevicePresenter;
    @Autowired
    protected IPetManager iPetManager;
    @Autowired
    protected IDeviceManager iDeviceManager;

    private static final int EDIT_NAME = 1002;
    private static final int REQUEST_CODE = 0;   //请求码
    static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    /**
     * Reconnect attempts made after disconnects during one power-off run. connect and the
     * loading-dialog cancel reset it to 0, and onDisconnected stops retrying at 3.
     */
    private int mReconnectTimes = 0;
    /**
     * True when the device arrived unactivated (negative expire). It is sent to WearPetActivity at
     * most once and cleared after that send or after a successful activation.
     */
    private boolean IsExpire = false;
    /**
     * Local record of the device's shown/online state. It starts false and flips only when the
     * server answers ret "0".
     */
    private boolean petIsShow = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void initWidgets() {
        // setPage must run before the presenter is used. The open count is read and written back
        // plus one, so a stored 4 becomes 5 on each screen start.
        iReportDevicePresenter.setPage(this);
        iReportDevicePresenter.saveOperateTimes(iReportDevicePresenter.getOperateTimes() + 1);
        mTitleBar.getTitleView().setText(R.string.device_info_str);
        imgDeviceIcon = (ImageView) findViewById(R.id.imgDeviceIcon);
        imgPetIcon = (CircleImageView) findViewById(R.id.imgPetIcon);
        battery = (BatteryView) findViewById(R.id.battery);
        battery.setBatteryBg(R.drawable.battery_bg_black);
        txtDeviceName = (TextView) findViewById(R.id.txtDeviceName);
        txtDeviceType = (TextView) findViewById(R.id.txtDeviceType);
        txtDeviceNum = (TextView) findViewById(R.id.txtDeviceNum);
        txtActiveTime = (TextView) findViewById(R.id.txtActiveTime);
        txtVisible = (TextView) findViewById(R.id.txtVisible);
        lilPetInfo = (LinearLayout) findViewById(R.id.lilPetInfo);
        txtBattery = (TextView) findViewById(R.id.txtBattery);
        btnVisible = (ToggleButton) findViewById(R.id.btnVisible);
        lilUnBind = (LinearLayout) findViewById(R.id.lilUnBind);
        lilName = (LinearLayout) findViewById(R.id.lilName);
        lilWearPet = (LinearLayout) findViewById(R.id.lilWearPet);
        lilActiveTime = (LinearLayout) findViewById(R.id.lilActiveTime);
        btnActive = (Button) findViewById(R.id.btnActive);
        lilVisible = (LinearLayout) findViewById(R.id.lilVisible);
        divider1 = findViewById(R.id.divider_1);
        divider2 = findViewById(R.id.divider_2);

        // A missing extra is replaced by a blank TrackerModel, so later code can read mDeviceModel
        // fields without null checks.
        mDeviceModel = getIntent().getParcelableExtra("deviceModel");
        mPermissionsChecker = new PermissionsChecker(this);
        if (mDeviceModel == null) {
            mDeviceModel = new TrackerModel();
        }
        setData(mDeviceModel);
        // A negative expire marks the device as not activated; see setData for the layout this
        // selects.
        if (mDeviceModel.expire < 0) {
            IsExpire = true;
        }
        register();
    }

    /**
     * A negative expire hides the active-time row, the pet info, both dividers and the power-off
     * row, and shows the Activate button. Otherwise it shows the remaining expire, cast to int, in
     * the active-time text. The ownership check runs last, so for another user's device it hides
     * the Activate button, power off, wear pet and unbind even if earlier branches showed them.
     */
    private void setData(TrackerModel model) {
        if (model != null) {
            if (model.expire < 0) {
                lilActiveTime.setVisibility(View.GONE);
                btnActive.setVisibility(View.VISIBLE);
                lilPetInfo.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                findViewById(R.id.lilPowerOff).setVisibility(View.GONE);
            } else {
                lilActiveTime.setVisibility(View.VISIBLE);
                btnActive.setVisibility(View.GONE);
                lilPetInfo.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                txtActiveTime.setText(getString(R.string.device_activa_time_rest, (int) mDeviceModel.expire));

            }
            if (!TextUtils.isEmpty(model.name)) {
                txtDeviceName.setText(model.name);
            }

            // A negative battery hides both the bar and the text. For example, a battery of 57
            // sets the bar to 57 and the text to "57%".
            if (model.battery >= 0) {
                battery.setVisibility(View.VISIBLE);
                txtBattery.setVisibility(View.VISIBLE);
                battery.setBattery(model.battery);
                txtBattery.setText(model.battery + "%");
            } else {
                battery.setVisibility(View.GONE);
                txtBattery.setVisibility(View.GONE);
            }

            // An empty type or "0" falls back to the generic smart-device label.
            if (!TextUtils.isEmpty(model.type) && !"0".equals(model.type)) {
                txtDeviceType.setText(model.type);
            } else {
                txtDeviceType.setText(getString(R.string.smart_device));
            }
            if (!TextUtils.isEmpty(model.ble_id)) {
                txtDeviceNum.setText(model.ble_id);
            }
            // The online/visible row is hidden on every setData call.
            lilVisible.setVisibility(View.GONE);
            if (model.pet != null) {
                ImageLoader.getInstance().displayImage(model.pet.icon, imgPetIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            }
            // Views of a device owned by another user get a read-only layout: the name row is
            // disabled and the owner-only actions are removed.
            if (model.uid != SharedPreferencesUtil.getUid(this)) {
                lilName.setEnabled(false);
                btnActive.setVisibility(View.GONE);
                findViewById(R.id.lilPowerOff).setVisibility(View.GONE);
                lilWearPet.setVisibility(View.GONE);
                lilUnBind.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Draws the given online state on the visibility toggle.
     */
    public void showOnlineStatus(boolean online) {
        if (online) {
            btnVisible.setToggleOn();
        } else {
            btnVisible.setToggleOff();
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        btnVisible.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View view, final boolean b) {
                // Sends the state held before the change (petIsShow), not the toggle's new value
                // b. On ret "0" the toggle shows the opposite state and petIsShow flips, so false
                // becomes a request with false, the toggle turns on and petIsShow becomes true.
                // Errors are ignored.
                iPetManager.requestChangeDeviceOnlineStatus(petIsShow, new CallBack<PetShowMode>() {
                    @Override
                    public void onSuccess(PetShowMode result) {
                        NetResultBaseModel net = new NetResultBaseModel();
                        if (result.ret.equals("0")) {
                            showOnlineStatus(!petIsShow);
                            petIsShow = !petIsShow ? true : false;
                        }
                    }

                    @Override
                    public void onError(String errorStr) {

                    }
                });
            }
        });
        lilUnBind.setOnClickListener(this);
        lilName.setOnClickListener(this);
        lilWearPet.setOnClickListener(this);
        btnActive.setOnClickListener(this);
        findViewById(R.id.lilPowerOff).setOnClickListener(this);
        findViewById(R.id.iv_activation).setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lilName:
                //点名称跳转
                if (mDeviceModel != null) {
                    Intent intent = new Intent(DeviceInfoActivity.this, EditDeviceNameActivity.class);
                    intent.putExtra("name", mDeviceModel.name);
                    // The new name comes back through onActivityResult under EDIT_NAME.
                    startActivityForResult(intent, EDIT_NAME);
                }
                break;
            case R.id.iv_activation: {
                Intent intent = new Intent(DeviceInfoActivity.this, ActivationInstructionsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.lilPowerOff:
                powerOff();
                break;
            case R.id.btnActive:
                activate();
                break;
            case R.id.lilWearPet:
                if (mDeviceModel != null) {
                    //点宠物跳转
                    Intent intentWear = new Intent(DeviceInfoActivity.this, WearPetActivity.class);
                    intentWear.putExtra("did", mDeviceModel.did);
                    if (mDeviceModel != null && mDeviceModel.pet != null) {
                        intentWear.putExtra("pid", mDeviceModel.pet.pid);
                        intentWear.putExtra("ble_id", mDeviceModel.ble_id);
                    }
                    // The expired flag goes only to the first WearPetActivity launched from this
                    // screen, because it is cleared right after.
                    if (IsExpire) {
                        intentWear.putExtra("IsExpire", IsExpire);
                        IsExpire = false;
                    }
                    intentWear.putExtra("extra_select", 0);
                    startActivity(intentWear);
                }
                break;
            case R.id.lilUnBind:
                if (mDeviceModel != null) {
                    //解绑好像跳转
                    Intent intent = new Intent(DeviceInfoActivity.this, UnBindDeviceActivity.class);
                    intent.putExtra("dev_id", mDeviceModel.dev_id);
                    intent.putExtra("did", mDeviceModel.did);
                    intent.putExtra("ble_id", mDeviceModel.ble_id);
                    if (mDeviceModel.pet != null) {
                        intent.putExtra("pid", mDeviceModel.pet.pid);
                    }
                    startActivity(intent);
                }
                break;
            // Title-bar back button: same owner-only upload as onBackPressed, then the screen
            // closes.
            case R.id.imgLeft:
                if (mDeviceModel != null && mDeviceModel != null && mDeviceModel.uid == SharedPreferencesUtil.getUid(this)) {
                    updateDeviceInfo(mDeviceModel.did, mDeviceModel);
                }
                finish();
                break;
        }
    }


    @Override
    public void showToast(String str) {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    /**
     * MSG_CONNECT is posted 3000 ms after Bluetooth reports ON. MSG_CONNECT_TIMEOUT is posted
     * 10000 ms after connect starts and removed by either connection callback.
     */
    private static final int MSG_CONNECT = 0;
    private static final int MSG_CONNECT_TIMEOUT = 1;

    /**
     * A timeout gives up the power-off run: hides the loading dialog, detaches the listener,
     * disconnects, shows the not-nearby message and adds one to the stored power-off failure
     * count. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT:
                connect();
                break;
            case MSG_CONNECT_TIMEOUT:
                hideLoading();
                BleConnectionProxy.getInstance().removeConnectionListener(mDeviceModel.broadcast_ble_id, DeviceInfoActivity.this);
                BleConnectionProxy.getInstance().disconnect(mDeviceModel.broadcast_ble_id);
                ToastUtil.showShort(this, R.string.device_power_off_failed_not_near);
                iReportDevicePresenter.savePowerOffFailTimes(iReportDevicePresenter.getPowerOffFailTimes() + 1);
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * BLE connecting here needs fine location, so the permission is requested first. The
     * permission result re-enters this method only when it was granted, so a denial does not ask
     * again.
     */
    private void powerOff() {
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, MY_PERMISSION_REQUEST_CODE);
        } else {
            DialogUtils.showConfirmDialog(this, getString(R.string.device_power_off_dialog), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When Bluetooth is off, the state listener removes itself the first time the
                    // state is ON and then schedules MSG_CONNECT, while the system prompt asks the
                    // user to enable Bluetooth.
                    if (BLEUtil.checkBluetoothIsOpen()) {
                        connect();
                    } else {
                        BleConnectionProxy.getInstance().addStateListener(new BleConnectionProxy.IStateListener() {
                            @Override
                            public void onStateChanged(BleConnectionProxy.State state) {
                                if (state == BleConnectionProxy.State.ON) {
                                    BleConnectionProxy.getInstance().removeStateListener(this);
                                    handler.sendEmptyMessageDelayed(MSG_CONNECT, 3000);
                                }
                            }
                        });
                        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because PERMISSIONS holds a single permission.
        if (requestCode == MY_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            powerOff();
        }
    }

    /**
     * Skipped while the activity is finishing. Cancelling the loading dialog resets the retry
     * count and tears down the connection. The listener is added before connectById so that a fast
     * connection callback is not missed, and the 10-second timeout is armed first so that a run
     * which never reports ends in handleMessage.
     */
    private void connect() {
        if (!isFinishing()) {
            showLoading(getString(R.string.device_power_offing), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mReconnectTimes = 0;
                    BleConnectionProxy.getInstance().removeConnectionListener(mDeviceModel.broadcast_ble_id, DeviceInfoActivity.this);
                    BleConnectionProxy.getInstance().disconnect(mDeviceModel.broadcast_ble_id);
                }
            });
            mReconnectTimes = 0;
            handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 10000);
            BleConnectionProxy.getInstance().addConnectionListener(mDeviceModel.broadcast_ble_id, this);
            BleConnectionProxy.getInstance().connectById(DeviceInfoActivity.this, mDeviceModel.broadcast_ble_id);
        }
    }

    @Override
    public void onConnected(String macAddress) {
        // Removing the timeout keeps handleMessage from reporting a failure after the link is
        // already up.
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        (new PowerOffTransAction()).execute(new TransAction.TransActionCallBack<Boolean>() {
            // A transaction timeout reports failure and tears down the link, but does not add to
            // the stored failure count.
            @Override
            public void onTimeOut() {
                hideLoading();
                ToastUtil.showShort(DeviceInfoActivity.this, R.string.device_power_off_failed);
                BleConnectionProxy.getInstance().removeConnectionListener(mDeviceModel.broadcast_ble_id, DeviceInfoActivity.this);
                BleConnectionProxy.getInstance().disconnect(mDeviceModel.broadcast_ble_id);
            }

            // res true counts a success and false counts a failure. Both outcomes end by detaching
            // the listener and disconnecting.
            @Override
            public void onResponse(Boolean res) {
                hideLoading();
                ToastUtil.showShort(DeviceInfoActivity.this, res ? R.string.device_power_off_success : R.string.device_power_off_failed);
                if (res) {
                    iReportDevicePresenter.savePowerOffSuccessTimes(iReportDevicePresenter.getPowerOffSuccessTimes() + 1);
                } else {
                    iReportDevicePresenter.savePowerOffFailTimes(iReportDevicePresenter.getPowerOffFailTimes() + 1);
                }
                BleConnectionProxy.getInstance().removeConnectionListener(mDeviceModel.broadcast_ble_id, DeviceInfoActivity.this);
                BleConnectionProxy.getInstance().disconnect(mDeviceModel.broadcast_ble_id);
            }
        });
    }

    /**
     * Retries with the address the proxy reports. Counts 0, 1 and 2 each trigger a reconnect, and
     * the fourth disconnect (count 3) stops, shows the connect failure and detaches the listener.
     * The timeout is removed here and not re-armed for retries.
     */
    @Override
    public void onDisconnected(String macAddress) {
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        if (mReconnectTimes < 3) {
            mReconnectTimes++;
            BleConnectionProxy.getInstance().connectById(this, macAddress);
        } else {
            hideLoading();
            ToastUtil.showShort(this, R.string.ota_ble_connect_fail);
            BleConnectionProxy.getInstance().removeConnectionListener(mDeviceModel.broadcast_ble_id, this);
        }
    }

    /**
     * When offline it only shows the network toast. On a response accepted by netResponseState it
     * broadcasts the device-update action, copies the new expire, sets status to 1, clears
     * IsExpire and redraws through setData, so the activated layout appears before the guide
     * overlay points at the wear-pet row.
     */
    private void activate() {
        if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
            ToastUtil.showShort(getBaseContext(), R.string.net_state_0_str);
            hideLoading();
        } else {
            showLoading();
            iDeviceManager.deviceActivate(mDeviceModel.did, new CallBack<NetResultBaseModel>() {
                @Override
                public void onSuccess(NetResultBaseModel result) {
                    hideLoading();
                    NetResultBaseModel netResultChecker = new NetResultBaseModel();
                    NetResultBaseModel response = result;
                    if (response != null && netResultChecker.netResponseState(getApplicationContext(), response)) {
                        sendBroadcast(new Intent("com.lanlavia.smartpaw.action_update_device_info_success"));
                        mDeviceModel.expire = response.expire;
                        mDeviceModel.status = 1;
                        IsExpire = false;
                        setData(mDeviceModel);

                        showguideDialog();
                    }
                }

                @Override
                public void onError(String errorStr) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * The receiver stays registered until onDestroy calls unregister.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanlavia.smartpaw.action_unbind_device_success");
        filter.addAction("com.lanlavia.smartpaw.action_wear_pet_success");
        registerReceiver(receiver, filter);
    }

    private void unregister() {
        unregisterReceiver(receiver);
    }

    /**
     * An unbind success closes this screen. A wear-pet success swaps the pet icon, stores the pet
     * in the model so the exit upload carries it, and adds one to the pet-switch count; a
     * broadcast without a PetDetailsModel extra is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_unbind_device_success")) {
                DeviceInfoActivity.this.finish();
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_wear_pet_success")) {
                PetDetailsModel model = intent.getParcelableExtra("PetDetailsModel");
                if (model != null) {
                    ImageLoader.getInstance().displayImage(model.icon, imgPetIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
                    mDeviceModel.pet = model;
                    iReportDevicePresenter.saveSwitchRelateTimes(iReportDevicePresenter.getSwitchRelateTimes() + 1);
                }
            }
        }
    };

    /**
     * Only RESULT_OK with a non-empty name changes anything. The name is stored in the model as
     * well as shown, so the exit upload sends it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDIT_NAME:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        if (!TextUtils.isEmpty(name)) {
                            txtDeviceName.setText(name);
                            mDeviceModel.name = name;
                        }
                    }
            }
        }
    }

    /**
     * The upload does not wait for the server: the activity closes right after the request is
     * sent.
     */
    @Override
    public void onBackPressed() {
        if (mDeviceModel != null && mDeviceModel != null && mDeviceModel.uid == SharedPreferencesUtil.getUid(this)) {
            updateDeviceInfo(mDeviceModel.did, mDeviceModel);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending connect and timeout messages are dropped first, so none of them runs against a
        // destroyed screen. The BLE listener and connection are then released.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        unregister();
        BleConnectionProxy.getInstance().removeConnectionListener(mDeviceModel.broadcast_ble_id, this);
        BleConnectionProxy.getInstance().disconnect(mDeviceModel.broadcast_ble_id);
    }


    /**
     * When offline it shows the network toast and sends nothing. On an accepted response it posts
     * a DeviceBindPetEvent with the pet id when a pet is linked, then broadcasts the device-update
     * action. Errors are ignored.
     */
    private void updateDeviceInfo(int did, final TrackerModel updateModel) {
        if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
            ToastUtil.showShort(getBaseContext(), R.string.net_state_0_str);
        } else {
            iDeviceManager.updateDeviceInfo(did, updateModel, new CallBack<NetResultBaseModel>() {
                @Override
                public void onSuccess(NetResultBaseModel result) {
                    NetResultBaseModel netResultChecker = new NetResultBaseModel();
                    NetResultBaseModel response = result;
                    if (response != null && netResultChecker.netResponseState(getApplicationContext(), response)) {
                        Intent intent;
                        if (updateModel.pet != null) {
                            EventBus.getDefault().post(new DeviceBindPetEvent(DeviceBindPetEvent.DeviceBindPetResult.SUCCESS, updateModel.pet.pid));
                        }
                        intent = new Intent("com.lanlavia.smartpaw.action_update_device_info_success");
                        DeviceInfoActivity.this.sendBroadcast(intent);
                    }
                }

                @Override
                public void onError(String errorStr) {
                }
            });
        }
    }

    /**
     * Overlays a guide image pointing at the wear-pet row on a translucent mask. A touch outside
     * does not close it, and the show and hide animations each last 400 ms.
     */
    private void showguideDialog() {
        new ShowcaseView.Builder(this)
                .setMaskColor("#99000000") //背景色，支持透明度,采用.net形式即可设置
                .setDismissOnTouch(false) //点击任意地方不消失
                .setDuration(400L, 400L)
                .setTargetPadding(5)
                .addTarget(lilWearPet, 1)
                .addImage(R.drawable.guide_read_tip, 5f, 4f, 1.6f, true)
                .addShowcaseListener(new ShowcaseView.ShowcaseListener() {
                    @Override
                    public void onDisplay(ShowcaseView showcaseView) {

                    }

                    @Override
                    public void onDismiss(ShowcaseView showcaseView) {
                    }
                })
                .build()
                .show();
    }

}
