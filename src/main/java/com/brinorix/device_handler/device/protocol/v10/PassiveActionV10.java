/*
 * Base for passive handlers built against the v10 manager route; subclasses supply listenOn and
 * onReceive.
 */
package com.brinorix.device_handler.device.protocol.v10;

import com.brinorix.device_handler.device.protocol.PassiveAction;

public abstract class PassiveActionV10 extends PassiveAction {

    public PassiveActionV10() {
        super("/device/protocol/TransActionManager/v10");
    }
}
