/*
 * Base of the API answer models. Subclasses add their data fields, getResponse parses a JSON
 * string into any model with Gson, and netResponseState decides success and shows the server's
 * message on failure.
 */
package com.lanlavia.smartpaw.models.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * Common part of every API answer: ret ("0" is success), message, and expire where the server
 * sends one.
 */
public class NetResultBaseModel {

    public String ret;

    public String message;

    public double expire;

    /**
     * True when the answer reports success; otherwise its message is shown.
     */
    public boolean netResponseState(Context context, NetResultBaseModel model) {
        // The check compares strings, so a null model or a null ret counts as failure and only the
        // exact text 0 succeeds.
        if (model != null && TextUtils.equals("0", model.ret)) {
            return true;
        }
        // No toast is shown when the model is null or its message is empty.
        if (model != null && !TextUtils.isEmpty(model.message)) {
            ToastUtil.showShort(context, model.message);
        }
        return false;
    }

    public <T> T getResponse(String result, Class<T> cls) {
        // A new Gson is created on each call, and malformed JSON makes fromJson throw instead of
        // returning.
        return new Gson().fromJson(result, cls);
    }

    /**
     * Tells the user that a request failed on its way (no network, or the server).
     */
    public static void netConnectionFailTip(Context context, int code, String message) {
        // Code 0 picks net_state_0_str and any other code picks net_state_1_str.
        ToastUtil.showShort(context, code == 0 ? R.string.net_state_0_str : R.string.net_state_1_str);
    }
}
