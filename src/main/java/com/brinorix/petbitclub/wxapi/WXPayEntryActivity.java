/*
 * Shows a payment web page in a bridged WebView or, when a payParams extra is present, runs as a
 * hidden screen that only starts a payment. Payment JSON from the page or from payParams goes
 * through goToPay, which picks WeChat Pay for channel 0 or Alipay for channel 1. WeChat results
 * come back through handleIntent into onResp. Alipay results return on the UI thread after a
 * background payV2 call. Both paths build a payment-result URL. In web mode that URL is loaded
 * into the WebView. In hidden mode it is broadcast together with the request id and the activity
 * finishes.
 */
package com.brinorix.petbitclub.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yf.language.lib.LanguageUtil;
import com.brinorix.jsbridge.jsbridge_webview.R;
import com.brinorix.libs.web.WebChromeClientCompat;
import com.brinorix.libs.web.WebViewCompat;
import com.lanlavia.smartpaw.utils.StatusBarUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends FragmentActivity implements View.OnClickListener, IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;
	private ImageView ivLeft;
	private TextView tvTitle;
	private WebViewCompat webView;
	/**
	 * Filled by goToPay and read again by the result callbacks; if parsing fails, values from an
	 * earlier call stay in place.
	 */
	String orderInfo = null;
	String out_trade_no = null;
	int channel = 0;
    /**
     * A non-empty value selects hidden pay-only mode; onResp and the Alipay callback check it
     * again to choose how to report the result.
     */
    private String payParams;
	/**
	 * Used in both modes, because getResultUrl derives the result address from it.
	 */
	private String mUrl;
	/**
	 * Defaults to 0 when absent and is only echoed back in the result broadcast.
	 */
	private int requestId;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Everything this activity resolves goes through the context that LanguageUtil.wrapContext
		// returns.
		super.attachBaseContext(LanguageUtil.wrapContext(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		payParams = getIntent().getStringExtra("payParams");
		// Hidden mode leaves the orientation free, while web mode locks it to portrait.
		if (!TextUtils.isEmpty(payParams)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mUrl = getIntent().getStringExtra("url");
		requestId = getIntent().getIntExtra("id", 0);
        StatusBarUtil.setStatusBar(this);

		// Web mode needs the title bar, back button and WebView bridge, so only this branch runs
		// initView and setWebViewSetting.
		if (TextUtils.isEmpty(payParams)) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_web_demo);
			initView();
			setWebViewSetting();
			Log.i(TAG, "readUrl:" + mUrl);
		} else {
			//全屏并隐藏页面，只用于发起支付
			try {
				// Must come before super.onCreate and setContentView; a failure is only printed.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_web_demo);
			// The layout is inflated but its root is hidden, so nothing shows while the payment is
			// started.
			findViewById(R.id.root_layout).setVisibility(View.INVISIBLE);
		}

		api = WXAPIFactory.createWXAPI(this,"",false);
		try {
			// Lets a WeChat response that launched this activity reach onResp; exceptions are
			// printed so creation can continue.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(payParams)) {
			webView.loadUrl(mUrl);
		} else {
			// The handler runs on the main thread, so goToPay starts 300 ms after onCreate returns
			// rather than inside it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goToPay(payParams);
				}
			}, 300);
		}
    }
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the newest one, then passes WeChat's
		// callback to onResp while the activity is already running.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void initView() {
		ivLeft = (ImageView)findViewById(R.id.imgLeft);
		ivLeft.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.title);
		webView = (WebViewCompat)findViewById(R.id.webView);
	}


	private void setWebViewSetting() {
		webView.setWebChromeClient(new MyWebChromeClient());
		setJsInterface();
	}

	class MyWebChromeClient extends WebChromeClientCompat {
		@Override
		public void onReceivedTitle(WebViewCompat webView, String title) {
			super.onReceivedTitle(webView, title);
			tvTitle.setText(title);
		}
	}

	@Override
	public void onClick(View view) {
		goBack();
	}
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Expects keys data, out_trade_no and channel; for example
	 * {"channel":1,"out_trade_no":"T1","data":"..."} goes to Alipay. A channel other than 0 or 1
	 * does nothing.
	 */
	private void goToPay(String payInfo) {
		try {
			JSONObject jsonObject = new JSONObject(payInfo);
			orderInfo = jsonObject.getString("data");
			out_trade_no = jsonObject.getString("out_trade_no");
			channel = jsonObject.getInt("channel");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (channel == 0) {
			//微信支付
			goToWeiXinPay(out_trade_no, orderInfo);
		} else if (channel == 1) {
			//支付宝支付
			goToAliPay(out_trade_no, orderInfo);
		}
	}
	@Override
	public void onResp(BaseResp baseResp) {
		// errCode is not read; any response leads to the result URL, which carries only
		// out_trade_no.
		Log.i(TAG, "onResp");
		if (TextUtils.isEmpty(payParams)) {
			Log.i(TAG, "onResp payParams == NULL");
			payResultCallback(out_trade_no);
		} else {
			Log.i(TAG, "onResp payParams != NULL");
			Intent intent = new Intent();
			String resultUrl = getResultUrl(out_trade_no);
			intent.putExtra("url", resultUrl);
			intent.putExtra("id", requestId);
			intent.setAction("com.petbit.payment.result.ACTION");
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			finish();
		}
	}
	private void goToAliPay(final String out_trade_no, final String orderInfo) {
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until payment ends, so it runs on a new thread and the result is
				// handled back on the UI thread.
				PayTask alipay = new PayTask(WXPayEntryActivity.this);
				final Map<String, String> result = alipay.payV2(orderInfo,true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (TextUtils.isEmpty(payParams)) {
							PayResult payResult = new PayResult(result);
							payResultCallback(out_trade_no);
						} else {
							Intent intent = new Intent();
							String resultUrl = getResultUrl(out_trade_no);
							intent.putExtra("url", resultUrl);
							intent.putExtra("id", requestId);
							intent.setAction("com.petbit.payment.result.ACTION");
							intent.setPackage(getPackageName());
							sendBroadcast(intent);
							finish();
						}
					}
				});
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	private void goToWeiXinPay(String out_trade_no, String orderInfo) {
		// Without the WeChat app, a toast is shown and the method returns before any request is
		// sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, R.string.installwechatclient, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// For WeChat, the order data is itself JSON holding the signed request fields. Its
			// appid is registered before the request is sent.
			JSONObject jsonObject = new JSONObject(orderInfo);
			String appId = jsonObject.getString("appid");
			String partnerId = jsonObject.getString("partnerid");
			String prepayId = jsonObject.getString("prepayid");
			String nonceStr = jsonObject.getString("noncestr");
			String timeStamp = jsonObject.getString("timestamp");
			String packageValue = jsonObject.getString("package");
			String sign = jsonObject.getString("sign");
			api.registerApp(appId);
			PayReq payReq = new PayReq();
			payReq.appId = appId;
			payReq.partnerId = partnerId;
			payReq.prepayId = prepayId;
			payReq.packageValue = packageValue;
			payReq.nonceStr = nonceStr;
			payReq.timeStamp = timeStamp;
			payReq.sign = sign;

			api.sendReq(payReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void goBack() {
		// The button, the back key and key-up all close the activity directly; the WebView's
		// history is never used.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// webView stays null in hidden mode because initView never runs there.
		if (webView != null) {
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable ex) {

			}
			webView = null;
		}
	}

	/**
	 * Replaces the last path segment of mUrl with payment-result and keeps the query. For example,
	 * /shop/pay?a=1 with T1 gives /shop/payment-result?a=1&out_trade_no=T1&f=true, and /shop/pay
	 * gives /shop/payment-result?out_trade_no=T1&f=true. The path before any query must contain a
	 * slash.
	 */
	private String getResultUrl(String outTradeNo) {
		int index = mUrl.indexOf("?");
		if (index == -1) {
			index = mUrl.length();
		}
		String urlPrefix = mUrl.substring(0, index);
		String suffix = urlPrefix.substring(0, urlPrefix.lastIndexOf("/")) + "/payment-result" + mUrl.substring(index);
		if (suffix.contains("?")) {
			suffix = suffix + "&";
		} else {
			suffix = suffix + "?";
		}
		suffix = suffix + "out_trade_no=" + outTradeNo + "&f=true";
		return suffix;
	}

	private void payResultCallback(String outTradeNo) {
		String resultUrl = getResultUrl(outTradeNo);
		// Only valid in web mode, where webView exists.
		webView.loadUrl(resultUrl);
		Log.i(TAG, "url:" + resultUrl);
	}

	private void setJsInterface() {
		webView.registerHandler("startPayPage", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// Empty data is ignored, and the page never gets a callback from this handler.
				if (!TextUtils.isEmpty(data)) {
					goToPay(data);
				}
			}
		});

		webView.registerHandler("goToDevicePage", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				finish();
			}
		});
		webView.registerHandler("showToast", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Toast.makeText(WXPayEntryActivity.this, data, Toast.LENGTH_SHORT).show();
				// The toast text is also echoed back to the page through the bridge callback.
				function.onCallBack("return showToast:" + data);
			}
		});
	}

	@Override
	public void onReq(BaseReq baseReq) {}
}
