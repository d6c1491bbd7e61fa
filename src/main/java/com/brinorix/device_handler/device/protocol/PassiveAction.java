/*
 * Base for handlers of frames the device sends unprompted: register() gives the handler to the
 * shared manager, which calls onReceive with each 20-byte frame whose first byte is one of the
 * codes listenOn returns.
 */
package com.brinorix.device_handler.device.protocol;

import com.brinorix.device_handler.device.protocol.v10.TransActionManager;

public abstract class PassiveAction {
    protected ITransActionManager transActionManager;

    protected void write(byte[] data) {

    }

    public PassiveAction(String path) {
        this.transActionManager = TransActionManager.getInstance();
    }

    public void register() {
        transActionManager.register(this);
    }

    public abstract int[] listenOn();

    public abstract void onReceive(byte[] data, int offset, int len);
}
