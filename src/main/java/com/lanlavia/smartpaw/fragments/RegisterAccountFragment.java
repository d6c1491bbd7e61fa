/*
 * First registration step, which collects an account and a password and hands them to an
 * OnNextClickListener. The next button is enabled only when the account has 11 characters and the
 * password at least 6, rechecked on every edit. A click still checks that neither field is empty,
 * showing a toast for the missing one, before the listener is called.
 */
package com.lanlavia.smartpaw.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.OnNextClickListener;
import com.lanlavia.smartpaw.utils.ToastUtil;

public class RegisterAccountFragment extends Fragment {

    private static final String TAG = RegisterAccountFragment.class.getSimpleName();

    private EditText edtAccount;

    private EditText edtPassword;

    private Button btnNext;

    /**
     * Kept when the fragment's view is recreated, so the fields and listeners are set up once per
     * fragment instance.
     */
    private View view;

    /**
     * Set through newInstance or the setter and held only in this field, not in the arguments;
     * with no listener, a valid click does nothing.
     */
    private OnNextClickListener onNextClickListener;

    /**
     * The arguments Bundle stays empty; the listener is the only input.
     */
    public static RegisterAccountFragment newInstance(OnNextClickListener clickListener) {

        RegisterAccountFragment fragment = new RegisterAccountFragment();

        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        fragment.setOnNextClickListener(clickListener);

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_register_account, null);

            edtAccount = (EditText) view.findViewById(R.id.edtAccount);

            edtPassword = (EditText) view.findViewById(R.id.edtPassword);

            btnNext = (Button) view.findViewById(R.id.btnNext);

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String account = edtAccount.getText().toString();

                    String password = edtPassword.getText().toString();

                    // The account is checked before the password, so with both fields empty only
                    // the account toast appears.
                    if (TextUtils.isEmpty(account)) {
                        ToastUtil.showShort(getActivity(), R.string.input_account_str);
                    } else if (TextUtils.isEmpty(password)) {
                        ToastUtil.showShort(getActivity(), R.string.input_password_str);
                    } else {

                        if (onNextClickListener != null) {
                            onNextClickListener.onNextClick(account, password);
                        }
                    }
                }
            });

            // Until either field changes, the button keeps the enabled state the layout gives it.
            initEditListener();
        }

        return view;
    }

    private void initEditListener() {

        edtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged still sees the old text and onTextChanged the new, so the
                // onTextChanged call decides the final state. With an 11-character account, typing
                // the sixth password character first disables the button on the old 5 characters,
                // then enables it on the new 6.
                check();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                check();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Enables "next" only for an 11-character account and a password of at least 6 characters
    private void check() {

        String account = edtAccount.getText().toString();

        String psw = edtPassword.getText().toString();

        if (account.length() == 11 && psw.length() >= 6) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    public void setOnNextClickListener(OnNextClickListener listener) {
        onNextClickListener = listener;
    }
}
