/*
 * Reads the device battery by writing a 0x03 request frame. When Action.checkACK accepts a reply
 * for code 0x03, byte 2 is stored as the level and byte 3 as the status in a BatteryInfo that
 * parse returns.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.utils.Verifier;
import com.brinorix.device_handler.device.protocol.v10.TransActionV10;

public class GetBatteryTransAction extends TransActionV10<GetBatteryTransAction.BatteryInfo> {

    private BatteryInfo mBatteryInfo = null;

    public GetBatteryTransAction(String tag) {
        super(tag);
    }

    @Override
    protected void onStart() {
        byte[] data = new byte[20];
        data[0] = 0x03;
        Verifier.addChecksumToEnd(data);
        write(data);
    }

    @Override
    public BatteryInfo parse() {
        return mBatteryInfo;
    }

    @Override
    public boolean onReceive(byte[] data, int reqCode, int beatLen) {
        // A reply that fails checkACK is ignored and leaves mBatteryInfo null, so parse returns
        // null until a valid reply arrives.
        boolean result = Action.checkACK(data, 0x03);
        if (result) {
            mBatteryInfo = new BatteryInfo();
            // The bytes are widened with their sign and not masked, so only values from 0 to 127
            // arrive unchanged.
            mBatteryInfo.setBatteryLevel(data[2]);
            mBatteryInfo.setBatteryStatus(data[3]);
        }
        return result;
    }

    /**
     * Holds the raw level and status values as received; nothing checks the status against the
     * constants when it is filled.
     */
    public static class BatteryInfo {
        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_CHARGING = 1;
        public static final int STATUS_CHARGE_FULL = 2;
        /**
         * 电池状态
         */
        private int batteryStatus;
        /**
         * 电池电量
         */
        private int batteryLevel;

        public void setBatteryStatus(int batteryStatus) {
            this.batteryStatus = batteryStatus;
        }

        public void setBatteryLevel(int batteryLevel) {
            this.batteryLevel = batteryLevel;
        }

        public int getBatteryStatus() {
            return batteryStatus;
        }

        public int getBatteryLevel() {
            return batteryLevel;
        }
    }
}
