/*
 * Binds the device and reads back its identity. onStart sends the bind command stamped with the
 * local time zone and clock. The bind acknowledgement does not finish the action. Device-info
 * packets go to DataSetDownloadHelper, which writes through send and hands the assembled payload
 * to onReceiveDataSet. That method decodes the fields into a DeviceInfo, which parse returns. It
 * stays null if the download fails or is shorter than 38 bytes.
 */
package com.lanlavia.smartpaw.device.protocol.v10.action;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.device.protocol.Action;
import com.lanlavia.smartpaw.device.protocol.Command;
import com.lanlavia.smartpaw.device.protocol.utils.ByteUtils;
import com.lanlavia.smartpaw.device.protocol.utils.Verifier;
import com.lanlavia.smartpaw.device.protocol.v10.TransActionV10;
import com.lanlavia.smartpaw.utils.MyLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Locale;

public class BindDeviceTransAction extends TransActionV10<BindDeviceTransAction.DeviceInfo> implements DataSetDownloadHelper.DataDownloadCallback {

    private static final String TAG = BindDeviceTransAction.class.getSimpleName();

    private DeviceInfo mDeviceInfo = null;
    private DataSetDownloadHelper mDataSetDownloadHelper;

    public BindDeviceTransAction() {

        // Lets ARouter fill any annotated fields of this action.
        ARouter.getInstance().inject(this);
        mDataSetDownloadHelper = new DataSetDownloadHelper(Command.BLE_UART_TAG_DEVICE_INFO, getCallBack(), this);
    }

    @Override
    protected void onStart() {
        byte[] commandData = new byte[Action.Constants.MAX_MTU_SIZE];
        commandData[0] = Command.BLE_UART_TAG_DEVICE_BIND;

        Calendar localTime = Calendar.getInstance();
        int zone = localTime.getTimeZone().getRawOffset();

        // Standard offset in quarter hours, without daylight saving. UTC+8 is 28800000 ms, which
        // gives 32; UTC-5:30 gives -22.
        commandData[1] = (byte) (zone / 1000 / 60 / 15);
        // The year is stored as an offset from 2000, and the month is shifted from Calendar's
        // 0-based count to 1..12. Each field takes one byte.
        commandData[2] = (byte) ((localTime.get(Calendar.YEAR) - 2000) & 0XFF);
        commandData[3] = (byte) ((localTime.get(Calendar.MONTH) + 1) & 0XFF);
        commandData[4] = (byte) ((localTime.get(Calendar.DAY_OF_MONTH)) & 0XFF);
        commandData[5] = (byte) ((localTime.get(Calendar.HOUR_OF_DAY)) & 0XFF);
        commandData[6] = (byte) ((localTime.get(Calendar.MINUTE)) & 0XFF);
        commandData[7] = (byte) ((localTime.get(Calendar.SECOND)) & 0XFF);

        // The checksum goes into byte 19, the last byte.
        Verifier.addChecksumToEnd(commandData);
        write(commandData);
    }

    @Override
    public DeviceInfo parse() {
        return mDeviceInfo;
    }

    @Override
    public boolean onReceive(byte[] data, int offset, int length) {
        boolean ret = false;

        // Requires the trailing checksum and a zero status in byte 1.
        boolean dataValid = Verifier.isValidData(data) && ((data[1] & 0xFF) == 0x0);
        // The bind acknowledgement alone does not complete the action; the device info follows
        if (Action.isResponseHeaderValid(data, Command.BLE_UART_TAG_DEVICE_BIND) && dataValid) {
            return ret;
        }
        // Device-info packets go to the helper, and its return value decides whether the action is
        // complete.
        if (data != null && data.length == Action.Constants.MAX_MTU_SIZE && (data[0] & 0xFF) == Command.BLE_UART_TAG_DEVICE_INFO) {
            return mDataSetDownloadHelper.onReceive(data);
        }
        return ret;
    }

    @Override
    public void send(byte[] data) {
        write(data);
    }

    @Override
    public void onReceiveDataSet(byte[] data, boolean isSuccess, int cmd) {
        MyLog.i(TAG, "Length:" + data.length + " - " + ByteUtils.byteArrary2HexString(data, 0, data.length));

        // Little-endian layout: device id in bytes 0-7 and SIM id in bytes 8-15, both as signed
        // decimals; BLE id from bytes 16-19. ASCII hardware and software versions follow, 8 bytes
        // each at offsets 22 and 30, cut at the first zero byte. 38 bytes reach the end of the
        // software version.
        if (isSuccess && data != null && data.length >= 38) {
            mDeviceInfo = new DeviceInfo();
            ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            mDeviceInfo.setDeviceId(String.valueOf(byteBuffer.getLong()));
            mDeviceInfo.setSimId(String.valueOf(byteBuffer.getLong()));

            // Formats at least six uppercase hex digits and keeps the first six. 0x00ABCDEF gives
            // "ABCDEF", but 0x12ABCDEF gives "12ABCD".
            String bleId = String.format(Locale.US, "%06X", byteBuffer.getInt());
            mDeviceInfo.setBleId(bleId.substring(0, 6));

            mDeviceInfo.setHardwareVersion(ByteUtils.encodeString(data, 14 + 8, 8, Charset.forName("ASCII")));
            mDeviceInfo.setSoftwareVersion(ByteUtils.encodeString(data, 14 + 8 + 8, 8, Charset.forName("ASCII")));

            MyLog.i(TAG, mDeviceInfo.toString());
        }
    }

    /**
     * Plain holder for the decoded identity fields.
     */
    public static class DeviceInfo {
        private String deviceId;
        private String simId;
        private String bleId;

        private String hardwareVersion;
        private String softwareVersion;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setSimId(String simId) {
            this.simId = simId;
        }

        public void setBleId(String bleId) {
            this.bleId = bleId;
        }

        public void setHardwareVersion(String hardwareVersion) {
            this.hardwareVersion = hardwareVersion;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getSimId() {
            return simId;
        }

        public String getBleId() {
            return bleId;
        }

        public String getHardwareVersion() {
            return hardwareVersion;
        }

        public String getSoftwareVersion() {
            return softwareVersion;
        }

        public void setSoftwareVersion(String softwareVersion) {
            this.softwareVersion = softwareVersion;
        }

        @Override
        public String toString() {
            return "deviceId - " + deviceId + ", simId - " + simId + ", bleId - " + bleId + ", hardwareVersion - " + hardwareVersion + ", softwareVersion - " + softwareVersion;
        }
    }
}
