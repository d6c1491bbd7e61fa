/*
 * Wraps a dialog click listener and forwards a click only if at least 500 ms have passed since the
 * last forwarded click; dropped clicks leave lastClickTime unchanged.
 */
package com.lanlavia.smartpaw.utils.fastclicklistener;

import android.content.DialogInterface;

public class DialogFastClickLimitListener implements DialogInterface.OnClickListener {
    private DialogInterface.OnClickListener mListener;
    private long lastClickTime;
    private static long DOUBLE_CLICK_LIMIT_TIME = 500;

    public DialogFastClickLimitListener(DialogInterface.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!isFastDoubleClick())
            mListener.onClick(dialog, which);
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // With a click forwarded at t=1000, a click at 1499 is dropped, while one at 1500 goes
        // through and becomes the new reference time.
        if (Math.abs(time - lastClickTime) < DOUBLE_CLICK_LIMIT_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
