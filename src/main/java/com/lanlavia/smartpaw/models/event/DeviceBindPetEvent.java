/*
 * Immutable event reporting a bind outcome with one of three result values, together with an
 * integer pet id read back through getUnbindpid.
 */
package com.lanlavia.smartpaw.models.event;

public class DeviceBindPetEvent {
    public enum DeviceBindPetResult {

        SUCCESS, ERROR, FINISH
    }

    private int unbindpid;

    private DeviceBindPetResult deviceBindPetResult;

    public int getUnbindpid() {
        return unbindpid;
    }

    public DeviceBindPetEvent(DeviceBindPetResult deviceBindPetResult, int pid) {
        this.deviceBindPetResult = deviceBindPetResult;
        // The constructor's pid argument is stored here; the class has no separate pid field.
        unbindpid = pid;
    }

    public DeviceBindPetResult getDeviceBindPetResult() {
        return deviceBindPetResult;
    }
}
