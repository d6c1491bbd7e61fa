/*
 * Passive listener base bound to the v10 transaction manager's ARouter path.
 */
package com.lanlavia.smartpaw.device.protocol.v10;

import com.lanlavia.smartpaw.device.protocol.PassiveAction;

public abstract class PassiveActionV10 extends PassiveAction {
    public PassiveActionV10() {
        super("/device/protocol/TransActionManager/v10");
    }
}
