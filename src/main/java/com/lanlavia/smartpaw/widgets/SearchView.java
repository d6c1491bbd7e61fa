/*
 * The layout holds just one EditText, made in the constructor and filling the width; its text
 * reaches callers only through the listener.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A one-line search field that reports its text after every change.
 */
public class SearchView extends LinearLayout {

    private final EditText mEditText;
    private OnTextChangedListener mListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires for every change, deletions included, so the listener gets the whole
                // current text each time, even when it is empty. With no listener set, changes go
                // unreported.
                if (mListener != null) {
                    mListener.onTextChanged(s.toString());
                }
            }
        });
    }

    /**
     * A later call replaces the earlier listener, and null stops the reports.
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mListener = listener;
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }
}
