/*
 * Asks the device for its battery state and turns the acknowledgement into a BatteryInfo. onStart
 * writes the request, onReceive fills the result when an acknowledgement for the battery command
 * arrives, and parse returns it. parse returns null until such an acknowledgement has been
 * received.
 */
package com.lanlavia.smartpaw.device.protocol.v10.action;

import com.lanlavia.smartpaw.device.protocol.Action;
import com.lanlavia.smartpaw.device.protocol.Command;
import com.lanlavia.smartpaw.device.protocol.utils.Verifier;
import com.lanlavia.smartpaw.device.protocol.v10.TransActionV10;

/**
 * CMD: get battery level
 *
 */
public class GetBatteryTransAction extends TransActionV10<GetBatteryTransAction.BatteryInfo> {

    private BatteryInfo mBatteryInfo = null;
    public static class BatteryInfo {
        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_CHARGING = 1;
        public static final int STATUS_CHARGE_FULL = 2;   //充满

        private int batteryStatus;
        private int batteryLevel;

        public void setBatteryStatus(int batteryStatus) {
            this.batteryStatus = batteryStatus;
        }

        public void setBatteryLevel(int batteryLevel) {
            this.batteryLevel = batteryLevel;
        }

        /**
         * 0 正常
         * 1 充电
         * 2 充满
         * @return
         */
        public int getBatteryStatus() {
            return batteryStatus;
        }

        /**
         * 获取电量
         * @return
         */
        public int getBatteryLevel() {
            return batteryLevel;
        }
    }

    @Override
    protected void onStart() {
        // The request has only the command tag in byte 0; the rest stays zero apart from the
        // checksum Verifier adds at the end.
        byte[] data = new byte[Action.Constants.MAX_MTU_SIZE];

        data[0] = Command.BLE_UART_TAG_GET_BATTERY;

        Verifier.addChecksumToEnd(data);

        write(data);
    }

    @Override
    public BatteryInfo parse() {
        return mBatteryInfo;
    }

    @Override
    public boolean onReceive(byte[] data, int offset, int count) {
        if(Action.checkACK(data, Command.BLE_UART_TAG_GET_BATTERY)) {
            mBatteryInfo = new BatteryInfo();
            // Level is read from byte 2 and status from byte 3, both as signed Java bytes.
            mBatteryInfo.setBatteryLevel(data[2]);
            mBatteryInfo.setBatteryStatus(data[3]);
            return true;
        }
        // Any other frame leaves the transaction open.
        return false;
    }
}
