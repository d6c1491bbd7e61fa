/*
 * The constructor limits input to digits and to LENGTH characters, then adds one TextWatcher that
 * compares the length before and after each change. A shrink reports deleteContent, and reaching
 * exactly LENGTH reports inputComplete. A change that keeps the length, or grows it short of
 * LENGTH, reports nothing.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * The six-digit verification code field. The listener hears when all six digits are in, and when
 * a digit is taken away.
 */
public class IdentifyingCodeView extends EditText {

    private static final int LENGTH = 6;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private InputCompleteListener listener;

    public IdentifyingCodeView(Context context) {
        this(context, null);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter also trims pasted text, so the length stays at or under LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            // Holds the length before the current change; the onTextChanged parameter of the same
            // name hides it only inside that method.
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                // Typing the sixth digit after five gives inputComplete. Deleting one of six gives
                // deleteContent, and so does clearAllText on non-empty text.
                if (s.length() < before) {
                    listener.deleteContent();
                } else if (s.length() == LENGTH) {
                    listener.inputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        listener = inputCompleteListener;
    }

    public String getTextContent() {
        return getText().toString();
    }

    public void clearAllText() {
        setText("");
    }
}
