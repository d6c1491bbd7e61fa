/*
 * Single static helper that closes the soft keyboard; it needs an Activity context, because the
 * window token comes from the activity's focused view.
 */
package com.yf.smart.smartpawkeyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyboard module's helpers that the registration code page calls.
 */
public class Utils {

    /** Hides the soft keyboard from the focused view of the activity the context is. */
    public static void closeSoftKeyboard(Context context) {
        // Application or service contexts return quietly without hiding anything.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
