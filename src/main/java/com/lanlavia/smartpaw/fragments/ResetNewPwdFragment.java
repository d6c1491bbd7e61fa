/*
 * Gets an IResetNewPasswordPresenter through ARouter and makes itself that presenter's page. The
 * next button asks the presenter to go on, the presenter reads both fields through the getters,
 * and gotoNext hands the typed password to the OnNextClickListener. The listener is set only by
 * newInstance, so this step must be made there for the password to be passed on.
 */
package com.lanlavia.smartpaw.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.interfaces.presenter.IResetNewPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.IResetNewPasswordPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.OnNextClickListener;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * Second password-reset step: the new password, typed twice. The listener gets the password (and
 * no account).
 */
public class ResetNewPwdFragment extends Fragment implements IResetNewPasswordPage {

    private OnNextClickListener onNextClickListener;
    private IResetNewPasswordPresenter presenter;
    private EditText edtPassword;
    private EditText edtPasswordConfirm;
    private View view;

    /**
     * The listener is kept in a field, not in the arguments bundle, so an instance made any other
     * way has none and its gotoNext does nothing.
     */
    public static ResetNewPwdFragment newInstance(OnNextClickListener clickListener) {
        ResetNewPwdFragment fragment = new ResetNewPwdFragment();
        fragment.setArguments(new Bundle());
        fragment.onNextClickListener = clickListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once and kept; later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_reset_new_pwd, null);
            edtPassword = (EditText) view.findViewById(R.id.edtPassword);
            edtPasswordConfirm = (EditText) view.findViewById(R.id.edtPasswordConfirm);
            presenter = ARouter.getInstance().navigation(IResetNewPasswordPresenter.class, false);
            presenter.setPage(this);
            view.findViewById(R.id.btnPwdNext).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.ResetNewPwd();
                }
            });
        }
        return view;
    }

    @Override
    public String getResetPassword() {
        // Returned exactly as typed, spaces included, unlike the trimmed code of the code step.
        return edtPassword.getText().toString();
    }

    @Override
    public String getResetPasswordConfirm() {
        return edtPasswordConfirm.getText().toString();
    }

    @Override
    public void gotoNext() {
        if (onNextClickListener != null) {
            // Passes null for the account, since this step never asks for one.
            onNextClickListener.onNextClick(null, getResetPassword());
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(getActivity(), msg);
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }
}
