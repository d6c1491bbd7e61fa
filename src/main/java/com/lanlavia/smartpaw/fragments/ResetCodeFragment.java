/*
 * Works with an IForgetPasswordPresenter obtained through ARouter, acting as that presenter's
 * page. Its getters answer with the account and password given to setData and with the code typed
 * in edtCode, and the presenter's calls drive a resend countdown, toasts and closing of the
 * activity. onCreateView must run before setData, because setData uses the text view and the
 * presenter made there. Both the resend button and setData ask the presenter for a code, and
 * resendUI starts the countdown from whatever setRecodeTime last stored.
 */
package com.lanlavia.smartpaw.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.interfaces.presenter.IForgetPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.IForgetPasswordPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * Last password-reset step: setData hands it the account and the new password and asks for a code
 * by SMS; the code typed here sets the password, and the screen closes.
 */
public class ResetCodeFragment extends Fragment implements IForgetPasswordPage {

    private IForgetPasswordPresenter presenter;
    private String account;
    private String password;
    private EditText edtCode;
    private Button btnResend;
    private TextView txtAccount;
    private View view;
    private final Handler handler = new Handler();
    /**
     * Seconds left before another code may be asked for; written through setRecodeTime and counted
     * down by countDown.
     */
    private int recodeTime;

    /** Counts the seconds until another code may be asked for. */
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Each run shows the remaining seconds, counts one down and posts itself again a
            // second later. For example, starting from 3 the button reads (3s), (2s), (1s), and
            // the fourth run, about three seconds in, enables it again.
            if (recodeTime > 0) {
                btnResend.setEnabled(false);
                btnResend.setText("(" + recodeTime + "s)");
                recodeTime--;
                handler.postDelayed(this, 1000);
            } else {
                btnResend.setEnabled(true);
                btnResend.setText(R.string.resend_str);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept, so a later onCreateView returns the same view with the
        // same listeners and presenter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_reset_code, null);
            txtAccount = (TextView) view.findViewById(R.id.txtAccount);
            edtCode = (EditText) view.findViewById(R.id.edtCode);
            btnResend = (Button) view.findViewById(R.id.btnResend);
            presenter = ARouter.getInstance().navigation(IForgetPasswordPresenter.class, false);
            // Registers this fragment as the presenter's page, so the getters and callbacks below
            // are what the presenter works with.
            presenter.setPage(this);
            btnResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.ResetCode();
                }
            });
            view.findViewById(R.id.btnFinish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPassword();
                }
            });
        }
        return view;
    }

    /**
     * txtAccount and presenter are null until onCreateView has run, so this must come after it.
     * The values stored here are what the presenter later reads through getAccountInput and
     * getResetPassword, and a code is requested at once.
     */
    public void setData(String account, String password) {
        this.account = account;
        this.password = password;
        txtAccount.setText(account);
        presenter.ResetCode();
    }

    public void resetPassword() {
        presenter.resetPassword();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown step so it cannot run against the button after the fragment is
        // gone.
        handler.removeCallbacks(countDown);
    }

    @Override
    public String getAccountInput() {
        // Returns the account given to setData, not anything typed on this screen; it is null
        // before setData.
        return account;
    }

    @Override
    public String getResetPassword() {
        return password;
    }

    @Override
    public String getCode() {
        // Surrounding spaces are trimmed from the typed code.
        return edtCode.getText().toString().trim();
    }

    @Override
    public void resendUI() {
        // Removing first keeps a single countdown chain; two chains would each count down, taking
        // two seconds off per second.
        handler.removeCallbacks(countDown);
        handler.post(countDown);
    }

    @Override
    public void gotoNext() {
        ToastUtil.showShort(getActivity(), R.string.reset_password_success_str);
        // Closes the whole host activity, which ends the reset flow.
        getActivity().finish();
    }

    @Override
    public int getRecodeTime() {
        return recodeTime;
    }

    @Override
    public void setRecodeTime(int recodeTime) {
        this.recodeTime = recodeTime;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(getActivity(), msg);
    }

    /**
     * Left empty, so this screen never shows a loading dialog.
     */
    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }
}
