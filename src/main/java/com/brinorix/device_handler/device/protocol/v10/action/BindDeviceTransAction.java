/*
 * Binds a device by sending the phone's time zone and local time in a 0x01 request, then
 * downloading a device-information data set. onReceive first absorbs the plain acknowledgement of
 * the request. It then hands frames with code 0x02 to a DataSetDownloadHelper, which writes its
 * replies back through send and delivers the finished bytes to onReceiveDataSet. That callback
 * decodes ids and version strings into a DeviceInfo, which parse returns; the DeviceInfo stays
 * null if the download failed or was too short.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import android.util.Log;

import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.utils.ByteUtils;
import com.brinorix.device_handler.device.protocol.utils.Verifier;
import com.brinorix.device_handler.device.protocol.v10.TransActionV10;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Locale;

/**
 * 绑定设备
 */
public class BindDeviceTransAction extends TransActionV10<BindDeviceTransAction.DeviceInfo>
        implements DataSetDownloadHelper.DataDownloadCallback {

    private static final String TAG = BindDeviceTransAction.class.getSimpleName();

    private DeviceInfo mDeviceInfo = null;

    public BindDeviceTransAction(String tag) {
        super(tag);
    }

    @Override
    protected void onStart() {
        // Frame layout: code 0x01, zone offset, year, month, day, hour, minute, second;
        // Verifier.addChecksumToEnd then fills in the checksum.
        byte[] data = new byte[20];
        data[0] = 0x01;
        Calendar calendar = Calendar.getInstance();
        // The raw offset excludes daylight saving and is sent in 15-minute units: UTC+8 is
        // 28,800,000 ms / 1000 / 60 / 15 = 32, and zones west of UTC become negative bytes.
        data[1] = (byte) ((calendar.getTimeZone().getRawOffset() / 1000 / 60 / 15));
        // The year is sent as an offset from 2000, and the month as 1 to 12 because Calendar
        // months start at 0.
        data[2] = (byte) ((calendar.get(Calendar.YEAR) - 2000) & 0xff);
        data[3] = (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xff);
        data[4] = (byte) ((calendar.get(Calendar.DAY_OF_MONTH)) & 0xff);
        data[5] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xff);
        data[6] = (byte) (calendar.get(Calendar.MINUTE) & 0xff);
        data[7] = (byte) (calendar.get(Calendar.SECOND) & 0xff);
        Verifier.addChecksumToEnd(data);
        write(data);
    }

    @Override
    public DeviceInfo parse() {
        return mDeviceInfo;
    }

    @Override
    public boolean onReceive(byte[] data, int reqCode, int beatLen) {
        // A valid acknowledgement of request 1 with byte 1 zero keeps the action waiting for the
        // data set.
        boolean ack = Verifier.isValidData(data)
                && (data[1] & 0xFF) == 0;
        boolean validHeader = Action.isResponseHeaderValid(data, 1);
        if (validHeader && ack) {
            return false;
        }

        if (data == null
                || data.length != 20
                || (data[0] & 0xFF) != 0x02) {
            return false;
        }

        // The helper returns true once the download has finished or failed, and that ends the
        // action.
        return mDataSetDownloadHelper.onReceive(data);
    }

    /**
     * Built in a field initializer, so getCallBack() is read once, right after super(tag), and the
     * helper sends progress to that captured value.
     */
    private DataSetDownloadHelper mDataSetDownloadHelper = new DataSetDownloadHelper(
            2, getCallBack(), this);

    @Override
    public void send(byte[] data) {
        write(data);
    }

    @Override
    public void onReceiveDataSet(byte[] data, boolean result, int errorCode) {
        if (data != null) {
            Log.i(TAG, "Length:" + data.length + " - " + ByteUtils.byteArrary2HexString(data,0,data.length));
        }
        //bleid设备信息
        if (result && data != null && data.length >= 38) {
            mDeviceInfo = new DeviceInfo();
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // Both 8-byte ids are turned into signed decimal strings.
            mDeviceInfo.setDeviceId(String.valueOf(buffer.getLong()));
            mDeviceInfo.setSimId(String.valueOf(buffer.getLong()));
            // Formats the int as at least six upper-case hex digits and keeps the first six:
            // 0x00A1B2C3 gives "A1B2C3", while 0x12A1B2C3 gives "12A1B2".
            mDeviceInfo.setBleId(String.format(Locale.US, "%06X", buffer.getInt()).substring(0,6));
            mDeviceInfo.setHardwareVersion(ByteUtils.encodeString(data, 22, 8, Charset.forName("ASCII")));
            mDeviceInfo.setSoftwareVersion(ByteUtils.encodeString(data, 30, 8, Charset.forName("ASCII")));
            if(data.length > 38) {
                // Any bytes past offset 38 form the NB version string.
                mDeviceInfo.setNbVersion(ByteUtils.encodeString(data,38,data.length-38,Charset.forName("ASCII")));
            }

            Log.i(TAG, mDeviceInfo.toString());
        }
    }

    /**
     * Holds the decoded strings; toString builds the log line written after decoding.
     */
    public static class DeviceInfo {
        /**
         * 设备Id
         */
        private String deviceId;
        /**
         * sim id
         */
        private String simId;
        /**
         * 蓝牙Id
         */
        private String bleId;
        /**
         * 硬件版本
         */
        private String hardwareVersion;
        /**
         * 软件版本
         */
        private String softwareVersion;
        /**
         * nb版本
         */
        private String nbVersion;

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

        public String getNbVersion() {
            return nbVersion;
        }

        public void setNbVersion(String nbVersion) {
            this.nbVersion = nbVersion;
        }

        @Override
        public String toString() {
            return "deviceId - " + deviceId + ", simId - " + simId + ", bleId - " + bleId
                    + ", hardwareVersion - " + hardwareVersion + ", softwareVersion - " + softwareVersion
                    + ", nbVersion - " + nbVersion;
        }
    }
}
