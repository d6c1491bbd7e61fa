/*
 * The length check runs first and the listener only after it, so the listener always sees the text
 * after any cut; a null listener just skips the report.
 */
package com.lanlavia.smartpaw.utils.textwatcher;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

/**
 * A CharLimitTextWatcher whose listener then gets the text as it stands.
 */
public class UserNameLimitTextWatcher extends CharLimitTextWatcher {

    private onTextChangedListener listener;

    public UserNameLimitTextWatcher(Context context, EditText editText, int maxLength, onTextChangedListener listener) {
        super(context, editText, maxLength);
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When a cut happens, the delete inside super starts a nested afterTextChanged on this
        // same watcher, so the listener may hear the cut text twice.
        super.afterTextChanged(s);
        if (listener != null) {
            listener.onTextChanged(s.toString());
        }
    }

    public interface onTextChangedListener {
        void onTextChanged(String s);
    }
}
