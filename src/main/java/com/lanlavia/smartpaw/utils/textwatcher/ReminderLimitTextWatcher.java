/*
 * Adds nothing to UserNameLimitTextWatcher; the constructor passes its four arguments straight up,
 * so the listener may be null here too.
 */
package com.lanlavia.smartpaw.utils.textwatcher;

import android.content.Context;
import android.widget.EditText;

/**
 * The reminder text's limit: the same rule as the user name's.
 */
public class ReminderLimitTextWatcher extends UserNameLimitTextWatcher {

    public ReminderLimitTextWatcher(Context context, EditText editText, int maxLength, onTextChangedListener listener) {
        super(context, editText, maxLength, listener);
    }
}
