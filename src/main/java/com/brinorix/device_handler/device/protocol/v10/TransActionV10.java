/*
 * Base for transactions built against the v10 manager route, taking only the target device id.
 */
package com.brinorix.device_handler.device.protocol.v10;

import com.brinorix.device_handler.device.protocol.TransAction;

public abstract class TransActionV10<T> extends TransAction<T> {

    public TransActionV10(String bleId) {
        super("/device/protocol/TransActionManager/v10", bleId);
    }
}
