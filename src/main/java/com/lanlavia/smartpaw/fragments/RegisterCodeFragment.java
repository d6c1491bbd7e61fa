/*
 * Second registration step, where the user enters a six-character verification code. The finish
 * button's text doubles as its mode: with the finish text it submits the code to RegisterActivity,
 * and with the resend text it asks RegisterActivity to request a new code. reSend starts a
 * 60-second countdown on a Handler that ends by switching the button to resend mode, and onDestroy
 * cancels any pending tick. While in finish mode, the code view's listener recolors the button by
 * whether six characters have been entered.
 */
package com.lanlavia.smartpaw.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.RegisterActivity;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.widgets.IdentifyingCodeView;
import com.yf.smart.smartpawkeyboard.utils.Utils;

public class RegisterCodeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = RegisterCodeFragment.class.getSimpleName();

    private IdentifyingCodeView verifyCodeView;

    private TextView txtCountDown;

    private Button btnFinish;

    private View view;

    private LinearLayout lilCountDown;

    /**
     * Uses the looper of the thread that constructs the fragment; each countdown tick is posted on
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Holds the current countdown task so that reSend and onDestroy can remove it before it runs
     * again.
     */
    private Runnable runnable;

    /**
     * Seconds left in the countdown; reset to 60 at each start, at the end of the countdown and in
     * onDestroy.
     */
    private int time = 60;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_register_code, null);

            btnFinish = (Button) view.findViewById(R.id.btnFinish);

            btnFinish.setOnClickListener(this);

            view.findViewById(R.id.root).setOnClickListener(this);

            verifyCodeView = (IdentifyingCodeView) view.findViewById(R.id.verifyCodeView);

            verifyCodeView.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
                @Override
                public void inputComplete() {

                    String code = verifyCodeView.getTextContent();

                    MyLog.e(TAG, "verifyCode=" + code);

                    // Button colors follow the code only in finish mode; in resend mode, typing
                    // leaves the button alone.
                    if (TextUtils.equals(btnFinish.getText().toString(), getResources().getString(R.string.finish_register_str))) {

                        // Yellow with dark text for exactly six characters; gray with white text
                        // for fewer, more or none.
                        if (TextUtils.isEmpty(code) || code.length() != 6) {

                            btnFinish.setBackgroundResource(R.drawable.btn_gray_bg);

                            btnFinish.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));

                        } else {

                            btnFinish.setBackgroundResource(R.drawable.selector_btn_yellow);

                            btnFinish.setTextColor(ContextCompat.getColor(getContext(), R.color.color_262f42));
                        }
                    }
                }

                @Override
                public void deleteContent() {

                    if (TextUtils.equals(btnFinish.getText().toString(), getResources().getString(R.string.finish_register_str))) {

                        btnFinish.setBackgroundResource(R.drawable.btn_gray_bg);

                        btnFinish.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
                    }
                }
            });

            lilCountDown = (LinearLayout) view.findViewById(R.id.lilCountDown);

            txtCountDown = (TextView) view.findViewById(R.id.txtCountDown);
        }

        return view;
    }

    /**
     * Restarts the countdown from scratch. Any pending tick is removed first, so two calls do not
     * leave two timers decrementing time. The button returns to a gray finish button and the code
     * view is cleared.
     */
    public void reSend() {

        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        time = 60;

        btnFinish.setBackgroundResource(R.drawable.btn_gray_bg);

        btnFinish.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));

        btnFinish.setText(R.string.finish_register_str);

        verifyCodeView.clearAllText();

        lilCountDown.setVisibility(View.VISIBLE);

        // Counts down once per second, then offers a resend
        handler.post(runnable = new Runnable() {
            @Override
            public void run() {

                // The first tick runs at once and shows 59, and each later tick a second apart
                // shows one less, until a tick that finds 2 shows "(1s)". The next tick finds 1
                // and takes the else branch, so about 59 seconds after reSend the countdown hides
                // and the button becomes a yellow resend button.
                if (time > 1) {

                    time--;

                    txtCountDown.setText("(" + time + "s)");

                    handler.postDelayed(this, 1000);

                } else {

                    time = 60;

                    txtCountDown.setText("(" + time + "s)");

                    lilCountDown.setVisibility(View.INVISIBLE);

                    btnFinish.setBackgroundResource(R.drawable.selector_btn_yellow);

                    btnFinish.setTextColor(ContextCompat.getColor(getContext(), R.color.color_262f42));

                    btnFinish.setText(R.string.resend_str);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the pending tick so that it no longer touches the views or calls getContext once
        // the fragment is destroyed.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        time = 60;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.root:

                // Taps on the root layout close the soft keyboard.
                Utils.closeSoftKeyboard(getContext());

                break;

            case R.id.btnFinish:

                // Submits only when exactly six characters are entered; a click with any other
                // length does nothing.
                if (TextUtils.equals(btnFinish.getText().toString(), getResources().getString(R.string.finish_register_str))) {

                    String code = verifyCodeView.getTextContent();
                    if (code.length() != 6) {

                    } else if (getActivity() instanceof RegisterActivity) {
                        ((RegisterActivity) getActivity()).register(code);
                    }

                } else if (TextUtils.equals(btnFinish.getText().toString(), getResources().getString(R.string.resend_str))) {

                    // Resend mode returns the button to finish mode and asks for a new code. Once
                    // it is sent, reSend restarts the timer.
                    lilCountDown.setVisibility(View.VISIBLE);

                    btnFinish.setBackgroundResource(R.drawable.btn_gray_bg);

                    btnFinish.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));

                    btnFinish.setText(R.string.finish_register_str);

                    if (getActivity() instanceof RegisterActivity) {
                        ((RegisterActivity) getActivity()).gotoRegisterActivity();
                    }
                }

                break;
        }
    }
}
