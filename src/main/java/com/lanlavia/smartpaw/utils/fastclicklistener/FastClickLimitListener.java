/*
 * Passes a view click to the wrapped listener unless it comes within 1500 ms of the last click let
 * through; after one at 0 ms, a click at 1200 is ignored and one at 1500 passes.
 */
package com.lanlavia.smartpaw.utils.fastclicklistener;

import android.view.View;

public class FastClickLimitListener implements View.OnClickListener {
    private View.OnClickListener mListener;
    private long lastClickTime;
    private static long DOUBLE_CLICK_LIMIT_TIME = 1500;

    public FastClickLimitListener(View.OnClickListener listener){
        this.mListener = listener;
    }
    public void onClick(View v) {
        if(!isFastDoubleClick())
            mListener.onClick(v);
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) < DOUBLE_CLICK_LIMIT_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
