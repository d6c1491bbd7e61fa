/*
 * Collects the phone number for the first password-reset step and leaves the check to an
 * IAccountForgetPasswordPresenter obtained from ARouter. The presenter gets this fragment as its
 * page, and the next button only asks it to checkAccountExist. It can then call back
 * getAccountInput, gotoNext, showToast or the loading hooks here. gotoNext passes the trimmed
 * number to the listener set in newInstance.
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
import com.brinorix.petbit.interfaces.presenter.IAccountForgetPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.IAccountForgetPasswordPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.OnNextClickListener;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * First password-reset step: the phone number, which must be registered to move on. The listener
 * gets the number (and no password).
 */
public class ResetAccountFragment extends Fragment implements IAccountForgetPasswordPage {

    /**
     * Set only in newInstance and not kept in the arguments, so a fragment recreated by the system
     * has it null, and gotoNext then does nothing.
     */
    private OnNextClickListener onNextClickListener;
    private IAccountForgetPasswordPresenter presenter;
    private EditText edtAccount;
    private View view;

    /** The type is the caller's "type" extra, kept in the arguments. */
    public static ResetAccountFragment newInstance(OnNextClickListener clickListener, int type) {
        ResetAccountFragment fragment = new ResetAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragment.onNextClickListener = clickListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view, presenter and button are set up once, and the cached view is returned on
        // later calls.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_reset_account, null);
            edtAccount = (EditText) view.findViewById(R.id.edtAccount);
            presenter = ARouter.getInstance().navigation(IAccountForgetPasswordPresenter.class, false);
            presenter.setPage(this);
            view.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.checkAccountExist();
                }
            });
        }
        return view;
    }

    @Override
    public String getAccountInput() {
        // The input is trimmed, e.g. " 13800 " becomes "13800". It is read again in gotoNext, so
        // the listener gets the field's text at that moment.
        return edtAccount.getText().toString().trim();
    }

    @Override
    public void gotoNext() {
        if (onNextClickListener != null) {
            onNextClickListener.onNextClick(getAccountInput(), null);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(getActivity(), msg);
    }

    /**
     * Left empty: no loading indicator is shown while the presenter works.
     */
    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }
}
