/*
 * Base for listeners of unsolicited packets. The constructor looks up the manager by its ARouter
 * path, register hands this listener to it, and subclasses name the command codes they want in
 * listenOn.
 */
package com.lanlavia.smartpaw.device.protocol;

import com.alibaba.android.arouter.launcher.ARouter;

public abstract class PassiveAction {

    protected ITransActionManager transActionManager;

    public PassiveAction(String path) {
        transActionManager = (ITransActionManager) ARouter.getInstance().build(path).navigation();
    }

    protected void write(byte[] data) {
        transActionManager.write(data);
    }

    public void register() {
        transActionManager.register(this);
    }

    public abstract int[] listenOn();

    public abstract void onReceive(byte[] data, int offset, int length);
}
