/*
 * Request/response action base bound to the v10 transaction manager's ARouter path.
 */
package com.lanlavia.smartpaw.device.protocol.v10;

import com.lanlavia.smartpaw.device.protocol.TransAction;

public abstract class TransActionV10<T> extends TransAction<T> {
    public TransActionV10() {
        super("/device/protocol/TransActionManager/v10");
    }
}
