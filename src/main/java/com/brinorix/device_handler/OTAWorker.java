/*
 * Runs a firmware upgrade over BLE for one device and reports progress plus one final result to an
 * OnOTACallback. start registers a disconnect listener, requires the battery to be charging and
 * reads the device version. For versions 3 and up it first tells the device how many packages
 * follow, and then upgradeAction uploads the queued files one after another. When the last file is
 * accepted a wait phase begins: the handler ticks every second, spreads elapsed wait time over the
 * rest of the progress bar and polls the device version through checkUpgradeFinish until it
 * matches or the wait time runs out. Every outcome goes through onResult, which mFinished limits
 * to the first call.
 */
package com.brinorix.device_handler;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.brinorix.device_handler.device.BleConnectionProxy;
import com.brinorix.device_handler.device.protocol.TransAction;
import com.brinorix.device_handler.device.protocol.v10.action.BaseUploadTransAction;
import com.brinorix.device_handler.device.protocol.v10.action.BindDeviceTransAction;
import com.brinorix.device_handler.device.protocol.v10.action.GetBatteryTransAction;
import com.brinorix.device_handler.device.protocol.v10.action.OTANumTransAction;
import com.brinorix.linkerlib.ble.BLEUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTAWorker {
    /**
     * Callback of onDeviceInfoGetter: onFailed carries the result to report, and onGetter only
     * ever receives non-null device info.
     */
    public interface OnDeviceInfoCallback {
        void onFailed(Constants.OTAResult result);
        void onGetter(BindDeviceTransAction.DeviceInfo deviceInfo);
    }

    public interface OnOTACallback {
        void onProgress(Constants.OTAStatus status, float progress);
        void onResult(Constants.OTAResult result);
    }

    /**
     * Callback passed down the upload chain; onProgressing already gets a value scaled to the
     * transfer share of the bar, so it tops out at 80 or 40.
     */
    public interface OnUpgradeCallback {
        void onProgressing(float progress);
        void onFiled();
        void onSuccess();
    }

    private static final String TAG = "OTAWorker";
    private OnOTACallback mOTACallback;
    private OtaModel mOtaModel;
    /**
     * MSG_WAIT is the one-second tick of the wait phase, MSG_PROGRESS carries a whole-number
     * progress in arg1, and MSG_FINISH reports success.
     */
    private static final int MSG_WAIT     = 2;
    private static final int MSG_PROGRESS = 3;
    private static final int MSG_FINISH   = 4;

    // 已经开始等待
    private boolean mIsWaiting        = false;
    /**
     * Set by the first onResult; afterwards onProgress stops forwarding and later results are
     * dropped.
     */
    private boolean mFinished         = false;
    // 等待开始时间
    private long    beginWaitTimestamp;
    // 记录当前进度
    private float currentProgress = 0;

    /**
     * Added in start and removed in onResult, so it watches the device only while the upgrade
     * runs.
     */
    private BleConnectionProxy.OnProxyConnectionListener mProxyConnectionListener;

    /**
     * Built without a Looper argument, so it uses the Looper of the thread that creates this
     * object; every tick, progress step and delayed disconnect check runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WAIT) {
                // Wait progress is the transfer share plus the rest scaled by elapsed wait: with
                // share 0.8, wait 30000 ms and 15000 ms elapsed, waitPercent is 0.5 and progress
                // (0.8 + 0.2 * 0.5) * 100 = 90. Capping realWaitTime holds it at 100 once the wait
                // is over.
                int waitTime = mOtaModel.getWaitTime();
                double transeringPercent = mOtaModel.getTranferringPercent();
                long realWaitTime = SystemClock.elapsedRealtime() - beginWaitTimestamp;
                if (realWaitTime > waitTime) {
                    realWaitTime = waitTime;
                }
                float waitPercent = (realWaitTime * 1.0f / waitTime);
                onProgress(Constants.OTAStatus.STATUS_UPGRADE_PROGRESS, (float) ((transeringPercent + (1 - transeringPercent) * (double)waitPercent) * 100));
                // The first tick comes right after onSuccess with waitSecond 0, so the version is
                // checked at once, then at about 10, 20 seconds and so on.
                int waitSecond = (int) ((SystemClock.elapsedRealtime() - beginWaitTimestamp) / 1000);
                // The next tick is queued before any check, so ticking goes on until a result
                // clears the handler queue.
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_WAIT), 1000);
                // waitSecond counts the uncapped elapsed time, so checks keep running about every
                // 10 seconds, also after the wait time is over.
                if (waitSecond % 10 == 0) {
                    checkUpgradeFinish();
                }
            } else if (msg.what == MSG_PROGRESS) {
                // Queued only by the finishing animation in checkUpgradeFinish.
                onProgress(Constants.OTAStatus.STATUS_UPGRADE_PROGRESS, msg.arg1);
            } else if (msg.what == MSG_FINISH) {
                onResult(Constants.OTAResult.RESULT_SUCCESS);
            }
        }
    };

    /**
     * Removes the listener, then hands over the result and calls destroy to clear the callback and
     * all pending messages.
     */
    private void onResult(Constants.OTAResult result) {
        if (mFinished) return;
        mFinished = true;
        BleConnectionProxy.getInstance().removeConnectionListener(mOtaModel.broadcast_ble_id, mProxyConnectionListener);
        if (mOTACallback != null) {
            mOTACallback.onResult(result);
            destroy();
        }
    }

    /**
     * currentProgress is stored even after finishing so the finishing animation can continue from
     * the last shown value.
     */
    private void onProgress(Constants.OTAStatus status, float progress) {
        currentProgress = progress;
        if (!mFinished && mOTACallback != null) {
            mOTACallback.onProgress(status, progress);
        }
    }

    // 检查升级的版本
    private void checkUpgradeFinish() {
        // Bluetooth turned off ends the upgrade at once. A device that is not ready fails only
        // after the wait time; before that the code falls through and still tries to connect and
        // read the version.
        final String bleId = mOtaModel.broadcast_ble_id;
        if (!BLEUtil.checkBluetoothIsOpen()) {
            Log.i(TAG, "蓝牙没有开");
            mHandler.removeCallbacksAndMessages(null);
            onResult(Constants.OTAResult.RESULT_BLUETOOTH_NO_OPEN);
            return;
        }
        if (!BleConnectionProxy.getInstance().isReady(bleId)) {
            Log.i(TAG, "设备没有连接");
            if (isAfterWaitTimestamp()) {
                mHandler.removeCallbacksAndMessages(null);
                onResult(Constants.OTAResult.RESULT_SEND_DATA_FAIL);
                return;
            }
        }
        // The no-open and connect-timeout callbacks do nothing, so those cases just wait for the
        // next check.
        new BluetoothWorker(null, bleId, 10000).execute(new BluetoothWorker.BluetoothCallback() {
            @Override
            public void onBluetoothNoOpen() {

            }

            @Override
            public void onConnectReady() {
                new BindDeviceTransAction(bleId).execute(new TransAction.TransActionCallBack<BindDeviceTransAction.DeviceInfo>() {
                    @Override
                    public void onTimeOut() {
                        Log.i(TAG, "BindDeviceTransAction onTimeOut");
                        handleCheckVersionFailed();
                    }

                    @Override
                    public void onResponse(BindDeviceTransAction.DeviceInfo deviceInfo) {
                        if (deviceInfo != null) {
                            boolean isOtaOK = true;
                            // Only packages marked hasUpdate are compared; a package without an
                            // update counts as matching.
                            if (mOtaModel.ota.hasUpdate) {
                                isOtaOK = TextUtils.equals(deviceInfo.getSoftwareVersion(), mOtaModel.ota.ver);
                            }

                            boolean isFotaOK = true;
                            if (mOtaModel.fota.hasUpdate) {
                                isFotaOK = TextUtils.equals(deviceInfo.getNbVersion(), mOtaModel.fota.ver);
                            }
                            Log.i(TAG, "isOtaOK:" + isOtaOK + " isFotaOK:" + isFotaOK);

                            if (mOtaModel.ota.hasUpdate) {
                                Log.i(TAG, "ota checker device ver:" + deviceInfo.getSoftwareVersion()
                                        + " remove ver:" +  mOtaModel.ota.ver);
                            }

                            if (mOtaModel.fota.hasUpdate) {
                                Log.i(TAG, "fota checker device nb ver:" + deviceInfo.getNbVersion()
                                        + " remove nb ver:" +  mOtaModel.fota.ver);
                            }

                            // On a match, pending ticks are cleared and the bar is animated to 100
                            // in one-point steps 200 ms apart: from currentProgress 90.5 it starts
                            // at 90, queues 91 to 100 at 200 to 2000 ms and MSG_FINISH at 2200 ms.
                            // remainCount is clamped to 0 if progress already passed 100.
                            if (isOtaOK && isFotaOK) {
                                mHandler.removeCallbacksAndMessages(null);
                                int currentProg = (int) currentProgress;
                                int remainCount = 100 - currentProg;
                                if (remainCount < 0) {
                                    remainCount = 0;
                                }
                                for (int i = 1; i <= remainCount; i++) {
                                    mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_PROGRESS, currentProg + i, 0), 200 * i);
                                }
                                mHandler.sendEmptyMessageDelayed(MSG_FINISH, 200 * (remainCount + 1));
                            } else {
                                handleCheckVersionFailed();
                            }
                        } else {
                            handleCheckVersionFailed();
                        }
                    }
                });
            }

            @Override
            public void onConnectTimeout() {

            }
        });

    }

    /**
     * A mismatch or missing reply before the wait time ends is ignored so later checks can retry;
     * after it the upgrade fails with RESULT_SEND_DATA_FAIL.
     */
    private void handleCheckVersionFailed() {
        if (isAfterWaitTimestamp()) {
            mHandler.removeCallbacksAndMessages(null);
            onResult(Constants.OTAResult.RESULT_SEND_DATA_FAIL);
        }
    }

    /**
     * Uses >=, so reaching the wait time exactly counts as expired.
     */
    private boolean isAfterWaitTimestamp() {
        long period = SystemClock.elapsedRealtime() - beginWaitTimestamp;
        return period >= mOtaModel.getWaitTime();
    }

    private void destroy() {
        mOTACallback = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private BleConnectionProxy.OnProxyConnectionListener buildProxyConnectionListener(String bleId) {
        BleConnectionProxy.OnProxyConnectionListener retListener = new BleConnectionProxy.OnProxyConnectionListener() {
            @Override
            public void onConnected(String bleId) {

            }

            @Override
            public void onDisconnected(String bleId) {
                // The decision waits 2000 ms. A disconnect while files are still uploading ends
                // the upgrade, while one during the wait phase is ignored as long as Bluetooth
                // stays on, leaving the version checks to decide.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsWaiting) {
                            // 下载包还没传完
                            mHandler.removeCallbacksAndMessages(null);
                            onResult(Constants.OTAResult.RESULT_DISCONNECT);
                        } else {
                            // 包已传完，正在等待
                            // 蓝牙没有关闭就忽略
                            if (!BLEUtil.checkBluetoothIsOpen()) {
                                mHandler.removeCallbacksAndMessages(null);
                                onResult(Constants.OTAResult.RESULT_DISCONNECT);
                            }
                        }
                    }
                }, 2000);
            }
        };
        return retListener;
    }

    /**
     * The model's ota and fota must both be non-null, since getWaitTime and the version check read
     * them without null checks. Nothing is uploaded until the battery and version steps succeed.
     */
    public void start(final OtaModel otaModel, OnOTACallback callback) {
        this.mOtaModel = otaModel;
        mOTACallback = callback;
        final String bleId = otaModel.broadcast_ble_id;
        mProxyConnectionListener = buildProxyConnectionListener(bleId);
        BleConnectionProxy.getInstance().addConnectionListener(bleId, mProxyConnectionListener);

        // 读取电池状态
        new GetBatteryTransAction(bleId).execute(new TransAction.TransActionCallBack<GetBatteryTransAction.BatteryInfo>() {
            @Override
            public void onTimeOut() {
                onResult(Constants.OTAResult.RESULT_NO_CHARGING);
            }

            @Override
            public void onResponse(GetBatteryTransAction.BatteryInfo info) {
                // Status 1 or 2 continues; any other status, like a battery query timeout, ends
                // the upgrade with RESULT_NO_CHARGING before the version is read.
                if (info.getBatteryStatus() == 2 || info.getBatteryStatus() == 1) {
                    // 1、2 表示在充电
                } else {
                    onResult(Constants.OTAResult.RESULT_NO_CHARGING);
                    return;
                }
                // 获取ver
                onDeviceInfoGetter(bleId, new OnDeviceInfoCallback() {
                    @Override
                    public void onFailed(Constants.OTAResult result) {
                        onResult(result);
                    }

                    @Override
                    public void onGetter(BindDeviceTransAction.DeviceInfo deviceInfo) {
                        // getVersion keeps the last number in the software version, so "V3.1"
                        // gives 3.1 and sends the package count first, while "V2.5" goes straight
                        // to the upload.
                        if (getVersion(deviceInfo.getSoftwareVersion()) >= 3) {
                            int otaNum = otaModel.getOtaNum();
                            // 发送ota个数
                            new OTANumTransAction(otaNum, otaModel.broadcast_ble_id).execute(new TransAction.TransActionCallBack<Boolean>() {
                                @Override
                                public void onTimeOut() {
                                    onResult(Constants.OTAResult.RESULT_SEND_DATA_FAIL);
                                }

                                @Override
                                public void onResponse(Boolean response) {
                                    if (response) {
                                        upgradeOtaFile();
                                    } else {
                                        onResult(Constants.OTAResult.RESULT_SEND_DATA_FAIL);
                                    }
                                }
                            });
                        } else {
                            upgradeOtaFile();
                        }
                    }
                });
            }
        });
    }

    private void upgradeOtaFile() {
        // makeTargets rebuilds the queue, ota before fota, and the upload starts with no share
        // passed.
        mOtaModel.makeTargets();
        upgradeAction(0, new OnUpgradeCallback() {
            @Override
            public void onProgressing(float progress) {
                onProgress(Constants.OTAStatus.STATUS_UPGRADE_PROGRESS, progress);
            }

            @Override
            public void onFiled() {
                onResult(Constants.OTAResult.RESULT_SEND_DATA_FAIL);
            }

            @Override
            public void onSuccess() {
                // 进入等待状态
                beginWaitTimestamp = SystemClock.elapsedRealtime();
                mIsWaiting = true;
                mHandler.sendMessage(Message.obtain(mHandler, MSG_WAIT));
            }
        });

    }

    /**
     * Uploads the head of targets and recurses from the response callback, so files go strictly
     * one at a time; passPercent is the fraction of all bytes already sent, and an empty queue
     * reports success at once.
     */
    private void upgradeAction(final double passPercent, final OnUpgradeCallback callback) {
        if (mOtaModel.targets.size() == 0) {
            callback.onSuccess();
        } else {
            final OtaDetailModel otaElement = mOtaModel.targets.remove(0);
            // This file's fraction of all bytes: with ota at 300 KB and fota at 100 KB, ota is
            // 0.75 and fota 0.25.
            final double currentFilePercent = new File(otaElement.filePath).length() * 1.0f / mOtaModel.getFileTotalLength();
            new BaseUploadTransAction(otaElement.filePath, otaElement.cmd, mOtaModel.broadcast_ble_id).execute(new TransAction.TransActionCallBack<Boolean>() {
                @Override
                public void onTimeOut() {
                    callback.onFiled();
                }

                @Override
                public void onProgress(int percent) {
                    // Continuing that example, fota at 50% gives 0.75 + 0.5 * 0.25 = 0.875, shown
                    // as 0.875 * 100 * 0.4 = 35 because a fota package limits transfer to 40% of
                    // the bar.
                    double currentParcent = passPercent + ((percent / 100.0f) * currentFilePercent);
                    callback.onProgressing((float) (currentParcent * 100 * mOtaModel.getTranferringPercent()));
                }

                @Override
                public void onResponse(Boolean response) {
                    if (response) {
                        // 再传递下一个文件
                        upgradeAction(passPercent + currentFilePercent, callback);
                    } else {
                        callback.onFiled();
                    }
                }
            });
        }
    }

    /**
     * Reads device info once; a timeout and a null reply both fail with RESULT_SEND_DATA_FAIL.
     */
    private void onDeviceInfoGetter(String bleId, final OnDeviceInfoCallback callback) {
        new BindDeviceTransAction(bleId).execute(new TransAction.TransActionCallBack<BindDeviceTransAction.DeviceInfo>() {
            @Override
            public void onTimeOut() {
                callback.onFailed(Constants.OTAResult.RESULT_SEND_DATA_FAIL);
            }

            @Override
            public void onResponse(BindDeviceTransAction.DeviceInfo deviceInfo) {
                if (deviceInfo == null) {
                    callback.onFailed(Constants.OTAResult.RESULT_SEND_DATA_FAIL);
                } else {
                    callback.onGetter(deviceInfo);
                }
            }
        });
    }

    /**
     * Returns the last number the pattern finds, or 0 when there is none: in "1.2.3" it matches
     * "1.2" and then "3", giving 3.0.
     */
    private float getVersion(String source) {
        Pattern p = Pattern.compile("\\d+\\.?\\d*");
        Matcher m = p.matcher(source);
        float result = 0;
        while (m.find()) {
            String str = m.group();
            Log.i(TAG, str + "str");
            if (!TextUtils.isEmpty(str)) {
                result = Float.parseFloat(str);
            }
        }
        return result;
    }
}
