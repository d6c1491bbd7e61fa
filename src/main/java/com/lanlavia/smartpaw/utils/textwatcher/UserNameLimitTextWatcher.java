package com.lanlavia.smartpaw.utils.textwatcher;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * Keeps the text of an EditText at most maxLength characters: longer text is cut back, the cursor
 * put at its end and the user told; the listener then gets the text as it stands.
 */
public class UserNameLimitTextWatcher implements TextWatcher {

    private Context context;
    private EditText editText;
    private int maxLength;
    private onTextChangedListener listener;

    public UserNameLimitTextWatcher(Context context, EditText editText, int maxLength, onTextChangedListener listener) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            editText.setSelection(maxLength);
            ToastUtil.showShort(context, context.getString(R.string.text_limit_str, maxLength));
        }
        if (listener != null) {
            listener.onTextChanged(s.toString());
        }
    }

    public interface onTextChangedListener {
        void onTextChanged(String s);
    }
}
