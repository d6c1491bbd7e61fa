/*
 * A broadcast receiver that accepts any intent and does nothing with it.
 */
package com.brinorix.petbitclub.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
