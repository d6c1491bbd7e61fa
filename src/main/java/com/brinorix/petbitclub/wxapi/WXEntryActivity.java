/*
 * Receives WeChat SDK callbacks delivered by intent and turns login responses into AuthEvent posts
 * on the default EventBus. onCreate hands its launching intent to a fresh IWXAPI, which calls
 * onResp. Code 0 carries the login code, 1 means the user refused (-4) and 2 means the user
 * cancelled (-2). The activity finishes in every case.
 */
package com.brinorix.petbitclub.wxapi;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinorix.social_plugin.event.AuthEvent;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
	private IWXAPI iwxapi;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iwxapi = WXAPIFactory.createWXAPI(this,"",false);
		iwxapi.handleIntent(getIntent(),this);
	}
	@Override
	public void onReq(BaseReq baseReq) {

	}
    @Override
    protected void onPause() {
        // Passing 0, 0 removes the transition animation while this activity leaves the screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
	public void onResp(BaseResp baseResp) {
		switch (baseResp.errCode) {
			case -4: //用户拒绝授权
				EventBus.getDefault().post(new AuthEvent(1, ""));
				finish();
				break;

			case -2: //用户取消
				EventBus.getDefault().post(new AuthEvent(2, ""));
				finish();
				break;

			case 0://用户同意
				// Only a SendAuth response carries a code, so other successful responses finish
				// without posting anything.
				if (baseResp instanceof SendAuth.Resp) {
					String code = ((SendAuth.Resp) baseResp).code;
					EventBus.getDefault().post(new AuthEvent(0, code));
				}

				finish();
				break;

			// Other error codes close the screen without posting an event.
			default:
				finish();
		}
	}
}
