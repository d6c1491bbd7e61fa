// Stand-in for the Weibo SDK sign-in (the served SDK lacks authorize(listener)). authorize() asks the
// Weibo client to sign in (an activity for ACTION_AUTHORIZE, started for a result); where no client
// answers that intent the sign-in fails at once. The client's result comes back through
// authorizeCallback: RESULT_OK with extras "access_token" and "uid" completes, RESULT_CANCELED
// cancels, anything else is an error.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

/**
 * Wraps a context in a sign-in object that holds one pending listener at a time; that listener is
 * cleared before it is called, so a result settles it once and later callbacks are ignored.
 */
public final class WBAPIFactory {
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
    public static final int REQUEST_CODE_AUTHORIZE = 32973;

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new SignIn(context);
    }

    private static final class SignIn implements IWBAPI {
        private final Context context;
        private AuthInfo authInfo;
        private WbAuthListener listener;

        SignIn(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public void authorize(WbAuthListener listener) {
            this.listener = listener;
            if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
                finish(null, new UiError(-1, "app not registered"));
                return;
            }
            Intent intent = new Intent(ACTION_AUTHORIZE)
                    .putExtra("appKey", authInfo.getAppKey())
                    .putExtra("redirectUri", authInfo.getRedirectUrl())
                    .putExtra("scope", authInfo.getScope());
            // The context given to createWBAPI must be an activity, because the client's result
            // comes back only through that activity's onActivityResult.
            if (!(context instanceof Activity)
                    || intent.resolveActivity(context.getPackageManager()) == null) {
                finish(null, new UiError(-2, "Weibo client not installed"));
                return;
            }
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_AUTHORIZE);
        }

        @Override
        public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE_AUTHORIZE || listener == null) {
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                WbAuthListener l = listener;
                listener = null;
                l.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null
                    && !TextUtils.isEmpty(data.getStringExtra("access_token"))) {
                finish(new Oauth2AccessToken(data.getStringExtra("access_token"), data.getStringExtra("uid")), null);
            } else {
                finish(null, new UiError(resultCode, data == null ? "no result" : data.getStringExtra("error")));
            }
        }

        private void finish(Oauth2AccessToken token, UiError error) {
            WbAuthListener l = listener;
            listener = null;
            if (token != null) {
                l.onComplete(token);
            } else {
                l.onError(error);
            }
        }
    }
}
