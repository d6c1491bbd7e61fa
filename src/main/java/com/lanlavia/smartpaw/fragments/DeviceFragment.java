/*
 * Shows the user's trackers and bowls in a pull-to-refresh list and lets the user set a tracker's
 * LED over Bluetooth LE. getDeviceList fetches through iDeviceManager only when forced or when the
 * last successful fetch is older than UPDATETIME, and getDeviceTypeList flattens the result into
 * one list that feeds both the adapter and a DeviceListEvent. Pull-down, app broadcasts,
 * pet-location events and pet-list changes set forcedUpdate and reload. The LED path runs
 * ledControl, LedControl (permission and Bluetooth checks), connect (20 s timeout, up to 3
 * reconnects) and onConnected, which sends the command and records the outcome in IReportManager.
 */
package com.lanlavia.smartpaw.fragments;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.BindDeviceActivity;
import com.lanlavia.smartpaw.adapters.DevicesListAdapter;
import com.brinorix.device_handler.device.BleConnectionProxy;
import com.lanlavia.smartpaw.device.protocol.TransAction;
import com.lanlavia.smartpaw.device.protocol.v10.action.LEDControlTransAction;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.DeviceBaseModel;
import com.lanlavia.smartpaw.models.DeviceListBaseModel;
import com.lanlavia.smartpaw.models.DevicesListResponseModel;
import com.brinorix.device_handler.Constants.LEDControlType;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.TrackerModel;
import com.lanlavia.smartpaw.models.event.DeviceListEvent;
import com.lanlavia.smartpaw.models.event.PetLocationChangeEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.FragmentBase;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.PermissionsChecker;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brinorix.linkerlib.ble.BLEUtil;
import com.brinorix.petbit.device.module.IDeviceManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.user.module.IReportManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends FragmentBase implements IPetManager.IPetListChangeListener, BleConnectionProxy.OnProxyConnectionListener, DevicesListAdapter.LedControlOnClickListener {
    private static final String TAG = DeviceFragment.class.getSimpleName();
    /**
     * what values for the handler: MSG_CONNECT starts a connection once Bluetooth is on,
     * MSG_CONNECT_TIMEOUT ends an attempt that never connected.
     */
    private static final int MSG_CONNECT = 0;
    private static final int MSG_CONNECT_TIMEOUT = 1;
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    /**
     * Milliseconds of the last accepted fetch; starting at 0 makes the first call's age exceed
     * UPDATETIME, so the first call always fetches.
     */
    private long lastUpdatePetListTime = 0;
    /**
     * Cleared only after an accepted fetch, so a forced fetch that fails or runs offline stays
     * forced for the next call.
     */
    private boolean forcedUpdate = false;
    /**
     * Cache window in milliseconds: 18,030,000 ms is 18,030 s, or 300.5 minutes.
     */
    private static final int UPDATETIME = 18030000;

    /**
     * Built once and kept; later onCreateView calls return the same root without rebuilding or
     * registering again.
     */
    private View view;
    private View emptyView;

    private DevicesListAdapter adapter;

    private ListView lvDevices;
    protected SmartRefreshLayout smartRefreshLayout;
    private LinearLayout lilAddDevice;
    private TextView txtTips;
    private Button btnBindDevice;
    private DeviceListBaseModel mDeviceListBaseModel;
    /**
     * One list instance, rebuilt in place by getDeviceTypeList, handed to the adapter and posted
     * in DeviceListEvent.
     */
    private List<DeviceBaseModel> deviceBaseModellist = new ArrayList<>();
    private PermissionsChecker mPermissionsChecker;
    /**
     * Tracker picked by the last ledControl; connect, the timeout and the BLE callbacks all use
     * its broadcast_ble_id, so it must be set before connect runs.
     */
    private TrackerModel deviceBaseModel;


    /**
     * Reset to 0 by connect and counted up by onDisconnected.
     */
    private int mReconnectTimes = 0;

    private LEDControlType ledControlType = LEDControlType.Close;

    @Autowired
    protected IDeviceManager iDeviceManager;

    @Autowired
    protected IPetManager mIPetManager;

    @Autowired
    protected IReportManager iReportManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initEmptyView needs lvDevices already found, and getDeviceList needs adapter,
        // smartRefreshLayout and lilAddDevice, so these steps keep this order.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device, null);
            lvDevices = (ListView) view.findViewById(R.id.lvDevices);
            if (mDeviceListBaseModel == null) {
                mDeviceListBaseModel = new DeviceListBaseModel();
            }
            adapter = new DevicesListAdapter(getActivity(), deviceBaseModellist);
            lvDevices.setAdapter(adapter);
            lilAddDevice = (LinearLayout) view.findViewById(R.id.lilAddDevice);
            lilAddDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                    // 1 is the same value getDeviceTypeList stores as deviceType for tracker
                    // entries.
                    intent.putExtra("dev_type", 1);
                    startActivity(intent);
                }
            });
            adapter.setLedControlOnClickListener(this);

            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            // Only pull-down is active, and it always forces a network fetch.
            smartRefreshLayout.setEnableLoadmore(false);
            smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {

                }

                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    forcedUpdate = true;
                    getDeviceList();
                }
            });
            initEmptyView();
            getDeviceList();
            mPermissionsChecker = new PermissionsChecker(getContext());
            register();
        }
        return view;
    }

    private Dialog loadingDialog;

    /**
     * Any earlier dialog is dismissed first, so at most one is referenced; while detached, nothing
     * is shown.
     */
    protected void showLoading(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (getActivity() != null) {
            loadingDialog = DialogUtils.showLoading(getActivity(), msg);
        }
    }

    /**
     * Only hides; the dialog stays referenced until the next showLoading or onDestroyView
     * dismisses it.
     */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPetLocationChangeEvent(PetLocationChangeEvent event) {
        // Only a successful change forces a reload; ThreadMode.MAIN delivers it on the main
        // thread, where the views may be touched.
        if (event.getPetLocationChangeResult() == PetLocationChangeEvent.PetLocationChangeResult.SUCCESS) {
            MyLog.e(TAG, "getDeviceList  onUpdatePetList ......");
            forcedUpdate = true;
            getDeviceList();
        }
    }

    /**
     * The tip and button match the network state at creation; the receiver and onPetListChange
     * update them later.
     */
    private void initEmptyView() {
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.my_device_empty_view, null);
        btnBindDevice = (Button) emptyView.findViewById(R.id.btnBindDevice);
        txtTips = (TextView) emptyView.findViewById(R.id.txtTips);
        btnBindDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                intent.putExtra("dev_type", 1);
                startActivity(intent);
            }
        });

        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            btnBindDevice.setVisibility(View.GONE);
            txtTips.setText(getString(R.string.net_state_1_str));
        } else {
            btnBindDevice.setVisibility(View.VISIBLE);
            txtTips.setText(getString(R.string.my_device_empty_str));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) lvDevices.getParent().getParent()).addView(emptyView, params);
        lvDevices.setEmptyView(emptyView);
    }

    private void getDeviceList() {
        // Offline, only the spinner ends; the list and forcedUpdate are left untouched.
        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
            smartRefreshLayout.finishRefresh();
            return;
        }
        // Example: last fetch at 1,000,000 ms and now 10,000,000 ms gives 9,000,000, under
        // 18,030,000, so without forcedUpdate the cached list is reused.
        if (forcedUpdate || (System.currentTimeMillis() - lastUpdatePetListTime) >= UPDATETIME) {
            //执行强刷逻辑
            iDeviceManager.getDeviceList(new CallBack<DevicesListResponseModel>() {
                @Override
                public void onSuccess(DevicesListResponseModel result) {
                    NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                    final DevicesListResponseModel mDeviceListResponseModel = result;
                    // A null or rejected response leaves the list, timestamp and forcedUpdate as
                    // they were; only the spinner ends, on the line after this block.
                    if (mDeviceListResponseModel != null && mNetResultBaseModel.netResponseState(getActivity(), mDeviceListResponseModel)) {
                        lastUpdatePetListTime = System.currentTimeMillis();
                        mDeviceListBaseModel = mDeviceListResponseModel.data;
                        // Must run before the adapter update and the event post, which both read
                        // the rebuilt list.
                        getDeviceTypeList();
                        MyLog.e(TAG, "getDeviceList, deviceTypeModellist size =" + deviceBaseModellist.size());
                        forcedUpdate = false;
                        adapter.updateList(deviceBaseModellist);
                        EventBus.getDefault().post(new DeviceListEvent(deviceBaseModellist));
                        // The header add button shows only with entries present; an empty list
                        // relies on the empty view's bind button instead.
                        if (deviceBaseModellist.size() > 0) {
                            lilAddDevice.setVisibility(View.VISIBLE);
                        } else {
                            lilAddDevice.setVisibility(View.GONE);
                        }
                    }
                    smartRefreshLayout.finishRefresh();
                }

                @Override
                public void onError(String errorStr) {
                    smartRefreshLayout.finishRefresh();
                    ToastUtil.showShort(getContext(), errorStr);
                }
            });
        } else {
            //执行使用缓存逻辑
            adapter.updateList(deviceBaseModellist);
            if (deviceBaseModellist.size() > 0) {
                lilAddDevice.setVisibility(View.VISIBLE);
            } else {
                lilAddDevice.setVisibility(View.GONE);
            }
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 设置设备型号数组
     */
    private void getDeviceTypeList() {
        // Clears the list, then appends trackers with deviceType 1 followed by bowls with
        // deviceType 2, setting that field on the model objects themselves. Example: 2 trackers
        // and 1 bowl give positions 0 and 1 as trackers and 2 as the bowl; null data leaves the
        // list empty.
        if (deviceBaseModellist.size() > 0) {
            deviceBaseModellist.clear();
        }
        if (mDeviceListBaseModel != null) {
            if (mDeviceListBaseModel.tracker != null && mDeviceListBaseModel.tracker.size() > 0) {
                for (int i = 0; i < mDeviceListBaseModel.tracker.size(); i++) {
                    DeviceBaseModel trackerModel = mDeviceListBaseModel.tracker.get(i);
                    trackerModel.deviceType = 1;
                    deviceBaseModellist.add(trackerModel);
                }
            }
            if (mDeviceListBaseModel.bowl != null && mDeviceListBaseModel.bowl.size() > 0) {
                for (int i = 0; i < mDeviceListBaseModel.bowl.size(); i++) {
                    DeviceBaseModel bowlModel = mDeviceListBaseModel.bowl.get(i);
                    bowlModel.deviceType = 2;
                    deviceBaseModellist.add(bowlModel);
                }
            }
        }
    }

    /**
     * Registered in register and removed in unregister; online it forces a reload and restores the
     * empty-view text, offline with at most one entry it hides the bind button and shows the
     * offline tip.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_unbind_device_success")
                    || TextUtils.equals(action, "com.lanlavia.smartpaw.action_update_device_info_success")
                    || TextUtils.equals(action, "com.lanlavia.smartpaw.action_bind_device_success")
                    || TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 设备或网络状态发生变化时，重新加载页面数据
                if (NetworkUtil.getInstance().isNetworkConnected(context)) {
                    forcedUpdate = true;
                    btnBindDevice.setVisibility(View.VISIBLE);
                    txtTips.setText(getString(R.string.my_device_empty_str));
                    getDeviceList();
                } else if (deviceBaseModellist.size() <= 1) {
                    btnBindDevice.setVisibility(View.GONE);
                    txtTips.setText(getString(R.string.net_state_1_str));
                }
            }
        }
    };
    /**
     * Made with no Looper argument, so it runs messages on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    connect();
                    break;
                case MSG_CONNECT_TIMEOUT:
                    saveLEDControlFail(ledControlType);
                    hideLoading();
                    // After a timeout the listener is removed before disconnecting, so later
                    // connection callbacks no longer reach this fragment.
                    BleConnectionProxy.getInstance().removeConnectionListener(deviceBaseModel.broadcast_ble_id, DeviceFragment.this);
                    BleConnectionProxy.getInstance().disconnect(deviceBaseModel.broadcast_ble_id);
                    ToastUtil.showShort(getContext(), R.string.device_led_timeout_fail);
                    break;
            }
        }
    };

    /**
     * Pairs with unregister in onDestroy; both use getActivity, so the fragment must be attached
     * at both points.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanlavia.smartpaw.action_unbind_device_success");
        filter.addAction("com.lanlavia.smartpaw.action_update_device_info_success");
        filter.addAction("com.lanlavia.smartpaw.action_bind_device_success");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(receiver, filter);
        EventBus.getDefault().register(this);

        mIPetManager.addPetListChangeListener(this);
    }

    private void unregister() {
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);

        mIPetManager.removePetListChangeListener(this);
    }

    @Override
    public void onConnected(String address) {
        // The pending timeout is cancelled first, so it cannot fire while the command runs; the
        // transaction's own onTimeOut covers a device that stops answering.
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        new LEDControlTransAction(ledControlType).execute(new TransAction.TransActionCallBack<Boolean>() {
            @Override
            public void onTimeOut() {
                hideLoading();
                saveLEDControlFail(ledControlType);
                ToastUtil.showShort(getContext(), R.string.device_led_timeout_fail);
                BleConnectionProxy.getInstance().removeConnectionListener(deviceBaseModel.broadcast_ble_id, DeviceFragment.this);
                BleConnectionProxy.getInstance().disconnect(deviceBaseModel.broadcast_ble_id);
            }

            @Override
            public void onResponse(Boolean res) {
                hideLoading();
                // false gives the failure toast and counts a failure; true records the elapsed
                // time. Either way the listener is removed and the link dropped.
                ToastUtil.showShort(getContext(), res ? R.string.device_led_control_success : R.string.device_led_timeout_fail);
                if (res) {
                    saveLEDControlSuccess(ledControlType);
                } else {
                    saveLEDControlFail(ledControlType);
                }
                BleConnectionProxy.getInstance().removeConnectionListener(deviceBaseModel.broadcast_ble_id, DeviceFragment.this);
                BleConnectionProxy.getInstance().disconnect(deviceBaseModel.broadcast_ble_id);
            }
        });
    }

    @Override
    public void onDisconnected(String address) {
        // Trace: connect sets the count to 0; disconnects one to three reconnect, counting 1, 2,
        // 3; the fourth records a failure and stops. The cancelled timeout is not set again for
        // these retries.
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        if (mReconnectTimes < 3) {
            mReconnectTimes++;
            BleConnectionProxy.getInstance().connectById(getContext(), address);
        } else {
            saveLEDControlFail(ledControlType);
            hideLoading();
            ToastUtil.showShort(getContext(), R.string.device_led_timeout_fail);
            // Only the listener is removed here; no disconnect call is made, as the link has
            // already dropped.
            BleConnectionProxy.getInstance().removeConnectionListener(deviceBaseModel.broadcast_ble_id, this);
        }
    }

    @Override
    public void ledControl(int type, int position, LEDControlType ledControlType) {
        // Only type 1 is handled; the item at position must then be a TrackerModel or the cast
        // throws.
        if (1 == type) {
            deviceBaseModel = (TrackerModel) deviceBaseModellist.get(position);
            // light字段为0时，设备不支持灯的操作
            if (deviceBaseModel != null && deviceBaseModel.light == 0) {
                ToastUtil.showShort(getContext(), R.string.device_ver);
                return;
            }
            this.ledControlType = ledControlType;
            LedControl();
        }
        // The cast binds before the division, so the millisecond count is narrowed to int, then
        // divided by 1000. saveLEDControlSuccess uses the same expression, so their difference
        // gives seconds.
        ledcontrolsuccessduration = (int) System.currentTimeMillis() / 1000;
    }

    private void LedControl() {
        // Without location permission it only asks for it; the LED command is not sent on this
        // call.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            // 请求权限
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, MY_PERMISSION_REQUEST_CODE);
        } else {
            if (BLEUtil.checkBluetoothIsOpen()) {
                connect();
            } else {
                // open bluetooth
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
    }

    private void connect() {
        if (getContext() != null) {
            // Shows the dialog, resets retries and arms the 20 s timeout, then adds the listener
            // before connecting, so no connection callback is missed.
            showLoading("");
            mReconnectTimes = 0;
            handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 20000);
            BleConnectionProxy.getInstance().addConnectionListener(deviceBaseModel.broadcast_ble_id, this);
            if (getContext() != null) {
                BleConnectionProxy.getInstance().connectById(getContext(), deviceBaseModel.broadcast_ble_id);
            }
        }
    }

    @Override
    public void onDetach() {
        // Drops every pending connect or timeout message, so neither runs once the fragment is
        // detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    @Override
    public void onPetListChange(List<PetDetailsModel> models) {
        MyLog.e(TAG, "getDeviceList  onUpdatePetList ......");
        if (NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            forcedUpdate = true;
            btnBindDevice.setVisibility(View.VISIBLE);
            txtTips.setText(getString(R.string.my_device_empty_str));
            getDeviceList();
        } else if (deviceBaseModellist.size() <= 1) {
            btnBindDevice.setVisibility(View.GONE);
            txtTips.setText(getString(R.string.net_state_1_str));
        }
    }

    @Override
    public void onPetListFailure() {

    }

    /**
     * Read, add one, save: each mode has its own failure counter in IReportManager.
     */
    private void saveLEDControlFail(LEDControlType ledControlType) {
        switch (ledControlType) {
            case Close:
                iReportManager.saveLightExtinctFailTimes(iReportManager.getLightExtinctFailTimes() + 1);
                break;
            case Breathing:
                iReportManager.saveLightBreathtFailTimes(iReportManager.getLightBreathtFailTimes() + 1);
                break;
            case Bright:
                iReportManager.saveLightAlwaysFailTimes(iReportManager.getLightAlwaysFailTimes() + 1);
        }
    }


    /**
     * Holds the start second set in ledControl until saveLEDControlSuccess turns it into elapsed
     * seconds.
     */
    private int ledcontrolsuccessduration = 0;

    private void saveLEDControlSuccess(LEDControlType ledControlType) {
        // Example: start 1,200 and end 1,205 leave 5 here, which is added to the running total for
        // the chosen mode.
        ledcontrolsuccessduration = (int) System.currentTimeMillis() / 1000 - ledcontrolsuccessduration;
        switch (ledControlType) {
            case Close:
                iReportManager.saveLightExtinct(iReportManager.getLightExtinct() + ledcontrolsuccessduration);
                break;
            case Breathing:
                iReportManager.saveLightBreath(iReportManager.getLightBreath() + ledcontrolsuccessduration);
                break;
            case Bright:
                iReportManager.saveLightAlways(iReportManager.getLightAlways() + ledcontrolsuccessduration);
        }
    }

    /**
     * Checked by PermissionsChecker before any LED connection and requested with
     * MY_PERMISSION_REQUEST_CODE.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
}
