/*
 * Runs the account-security screen. It shows the masked phone number, the image cache size and two
 * switches, and routes taps to the phone, password, blacklist and cache actions. The
 * pet-visibility switch and the device QR-code switch each send the opposite of a remembered flag
 * through an injected manager. They change the switch and the flag only in the success callback.
 * Cache clearing runs on a worker thread and reports back with two message codes, which
 * handleMessage turns into toasts and a refreshed size.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.DeviceQRCordShowMode;
import com.lanlavia.smartpaw.models.PetShowMode;
import com.lanlavia.smartpaw.models.event.PetOnlineStatusEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.SmartPawUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.bt.togglebutton.ToggleButton;
import com.brinorix.petbit.device.module.IDeviceManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.user.module.IReportManager;
import com.brinorix.petbit.user.ui.BlackListActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AccountSecurityActivity extends ActivityBase {
    /**
     * Result codes that the clearing thread sends and handleMessage switches on. The two values
     * must stay distinct.
     */
    private static final int CLEAR_CACHE_SUCCESS = 5131;
    private static final int CLEAR_CACHE_FAIL = 5130;
    private static final String TAG = AccountSecurityActivity.class.getSimpleName();
    private Context mContext;
    private LinearLayout lilUpdatePwd,lilClearCache,lilBlackList,lilphotonum;
    private TextView txtSize;
    private TextView phone_num;
    private ToggleButton btnShowLocation, btnShowQrcode;
    /**
     * Last known pet visibility. It is read from preferences at start and flipped only after the
     * server accepts a change.
     */
    private boolean petShow = false;
    /**
     * Last known QR-code visibility. Only server responses set it, and the switch always requests
     * its negation.
     */
    private boolean deivceQRcordShow = false;



    /**
     * The ARouter injector fills this field; it is not constructed here.
     */
    @Autowired
    protected IReportManager iReportManager;

    @Autowired
    protected IPetManager iPetManager;


    @Autowired
    protected IDeviceManager iDeviceManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accountsecurity;
    }

    @Override
    protected void initWidgets() {
        this.mContext = this;
        mTitleBar.getTitleView().setText(R.string.accountsecurity_str);
        lilUpdatePwd = (LinearLayout) findViewById(R.id.lilUpdatePwd);
        lilClearCache = (LinearLayout) findViewById(R.id.lilClearCache);
        lilBlackList = (LinearLayout) findViewById(R.id.lilBlackList);
        lilphotonum = (LinearLayout) findViewById(R.id.lilphotonum);

        btnShowLocation = (ToggleButton) findViewById(R.id.btnShowLocation);
        btnShowQrcode = (ToggleButton) findViewById(R.id.btnShowQrcode);
        phone_num = (TextView) findViewById(R.id.phone_num);
        // getFormat returns null for a missing or empty stored user, and a TextView given null
        // shows empty text.
        phone_num.setText(getFormat(SharedPreferencesUtil.getUser(getBaseContext())));

        txtSize = (TextView) findViewById(R.id.txtSize);
        // Formatted size of the image loader's disk cache directory. It is measured again after a
        // successful clear.
        txtSize.setText(Utils.formatSizeString(Utils.getFileSize(ImageLoader.getInstance().getDiskCache().getDirectory())));
        petShow = SharedPreferencesUtil.getShowPet(getBaseContext());
        // The pet switch starts from the locally stored flag, not from the server.
        showOnlineStatus(petShow);

        // The QR-code switch gets its starting state only when the device manager's response
        // arrives.
        getPetQRCordStatus();

        btnShowQrcode.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {

                // The switch's own on value is ignored. The request asks for the opposite of
                // deivceQRcordShow, and the switch is then set from the returned show value: show
                // 1 turns it on and stores true, any other value turns it off. On error nothing is
                // changed.
                iDeviceManager.requestChangeDeviceQRCordStatus(!deivceQRcordShow, new CallBack<DeviceQRCordShowMode>() {
                    @Override
                    public void onSuccess(DeviceQRCordShowMode deviceQRCordShowMode) {
                        NetResultBaseModel base = new NetResultBaseModel();
                        if (deviceQRCordShowMode.getShow() == 1) {
                            showQRCordStatus(true);
                            deivceQRcordShow = true;
                        } else {
                            showQRCordStatus(false);
                            deivceQRcordShow = false;
                        }
                    }

                    @Override
                    public void onError(String errorStr) {

                    }
                });



            }
        });

        btnShowLocation.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {
                // Uses the same pattern for pet visibility, but success here means ret equals "0".
                // Only then are the switch, the saved preference and the field flipped, and a SHOW
                // or HIDE event posted on the default EventBus. Any other ret leaves all three as
                // they were.
                iPetManager.requestChangeDeviceOnlineStatus(!petShow, new CallBack<PetShowMode>() {
                    @Override
                    public void onSuccess(PetShowMode petShowMode) {
                        NetResultBaseModel base = new NetResultBaseModel();
                        if (petShowMode.ret.equals("0")) {
                            // !petShow is read here before the field flips, so the switch and the
                            // preference get the same new value the field receives two lines
                            // later.
                            showOnlineStatus(!petShow);
                            SharedPreferencesUtil.setShowPet(getBaseContext(), !petShow);
                            petShow = !petShow;
                            if (petShow) {
                                EventBus.getDefault().post(new PetOnlineStatusEvent(PetOnlineStatusEvent.PetOnlineStatusEventResult.SHOW));
                            } else {
                                EventBus.getDefault().post(new PetOnlineStatusEvent(PetOnlineStatusEvent.PetOnlineStatusEventResult.HIDE));
                            }
                        }
                    }

                    @Override
                    public void onError(String errorStr) {

                    }
                });

            }
        });

    }

    public void showOnlineStatus(boolean online) {
        if (online) {
            btnShowLocation.setToggleOn();
        } else {
            btnShowLocation.setToggleOff();
        }
    }

    public void showQRCordStatus(boolean qRCordshow) {
        if (qRCordshow) {
            btnShowQrcode.setToggleOn();
        } else {
            btnShowQrcode.setToggleOff();
        }
    }

    /**
     * Asks the device manager for the current QR-code visibility. Show 1 means on, any other value
     * means off, and the field follows the switch.
     */
    public void getPetQRCordStatus() {

        iDeviceManager.requestDeviceQRCordStatus(new CallBack<DeviceQRCordShowMode>() {
            @Override
            public void onSuccess(DeviceQRCordShowMode deviceQRCordShowMode) {
                NetResultBaseModel base = new NetResultBaseModel();
                if (deviceQRCordShowMode.getShow() == 1) {
                    showQRCordStatus(true);
                    deivceQRcordShow = true;
                } else {
                    showQRCordStatus(false);
                    deivceQRcordShow = false;
                }
            }

            @Override
            public void onError(String errorStr) {

            }
        });

    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        lilUpdatePwd.setOnClickListener(this);
        lilClearCache.setOnClickListener(this);
        lilBlackList.setOnClickListener(this);

        lilphotonum.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both codes hide the loading indicator that clearCache showed. Only the success code
        // measures the cache directory again.
        switch (msg.what) {
            case CLEAR_CACHE_FAIL:
                hideLoading();
                ToastUtil.showShort(getApplicationContext(),R.string.clear_cache_fail_str);
                break;
            case CLEAR_CACHE_SUCCESS:
                hideLoading();
                ToastUtil.showShort(getApplicationContext(),R.string.clear_cache_success_str);
                txtSize.setText(Utils.formatSizeString(Utils.getFileSize(ImageLoader.getInstance().getDiskCache().getDirectory())));
                break;
            default:
                break;
        }
        // Returns false for every code, including the two cache results.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lilphotonum:
                toNextActivity(ChangePhoneCheckAccountActivity.class);
                break;
            case R.id.lilUpdatePwd:
                toNextActivity(SettingResetPWDActivity.class);
                break;
            case R.id.lilBlackList:
                toNextActivity(BlackListActivity.class);
                break;
            case R.id.lilClearCache:
                // The report manager's clear count goes up by one before the clear starts, even if
                // the clear later fails.
                iReportManager.saveClearCacheCount(iReportManager.getClearCacheCount() + 1);
                clearCache();
                break;
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
        }
    }

    private void clearCache() {

        // The loading indicator stays up until the worker thread's result code reaches
        // handleMessage.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int uid = SharedPreferencesUtil.getUid(getApplicationContext());


                    // Files are deleted only for a stored uid above zero. With no such uid the
                    // thread still sends the success code.
                    if (uid > 0) {
                        ImageLoader.getInstance().getDiskCache().clear();

                        // The ota folder under the cache base is removed first, then the cache
                        // base directory itself.
                        File ota = new File(Resource.CACHE_BASE_PARH + "ota/");
                        if (ota.exists()) SmartPawUtil.deleteFile(ota);
                        File cache_base_file = new File(Resource.CACHE_BASE_PARH + "/");
                        if (cache_base_file.exists()) SmartPawUtil.deleteFile(cache_base_file);
                    }

                    // The result goes through the handler rather than touching views here, because
                    // this code runs off the main thread.
                    handler.sendEmptyMessage(CLEAR_CACHE_SUCCESS);
                } catch (Exception e) {
                    // Any exception thrown while clearing becomes the fail code.
                    e.printStackTrace();
                    handler.sendEmptyMessage(CLEAR_CACHE_FAIL);
                }
            }
        }).start();


    }

    // Masks digits 4-7 of the phone number and prefixes the country code
    private String getFormat(String phone_num){
        // Null or empty input returns null.
        if (phone_num == null || phone_num.length() == 0)
            return null;
        else {
            // For example, "13812345678" takes characters 3 to 6, "1234", and becomes "+86
            // 138****5678".
            String format_replace = phone_num.substring(3, 7);
            String phone_dis = phone_num.replace(format_replace, "****");
            phone_dis = "+86 " + phone_dis;
            return phone_dis;
        }
    }

}
