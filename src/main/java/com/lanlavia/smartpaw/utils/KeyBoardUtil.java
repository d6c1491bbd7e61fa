/*
 * Toggles the soft keyboard for one input field through InputMethodManager.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard of an input field.
 */
public class KeyBoardUtil {

    /**
     * Focuses the field and shows the keyboard if hidden, or hides it if shown.
     */
    public static void toggleKeyboard(EditText editText) {
        // Focus comes first, so a keyboard that appears types into this field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED is the flag used when the toggle shows the keyboard, HIDE_IMPLICIT_ONLY
            // the one used when it hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
