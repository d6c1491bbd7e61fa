package com.brinorix.petbit.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.ISettingResetNewPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.ISettingResetNewPasswordPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * Changes the signed-in account's password from the settings: the old one, and the new one typed
 * twice.
 */
@Route(path = "/presenter/settingresetnewpassword")
public class SettingResetNewPasswordPresenter extends BasePresenter<ISettingResetNewPasswordPage> implements ISettingResetNewPasswordPresenter {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    public void resetNewPwd() {
        String oldPassword = mBasePage.getResetOldPassword();
        final String password = mBasePage.getResetPassword();
        if (TextUtils.isEmpty(oldPassword)) {
            AccountInput.tip(getContext(), mBasePage, R.string.input_password_str);
            return;
        }
        if (!AccountInput.checkNewPassword(getContext(), mBasePage, password, mBasePage.getResetPasswordConfirm())) {
            return;
        }
        final String account = mIUserAccountManager.getAccount();
        mBasePage.showLoadingDialog();
        mIUserAccountManager.resetsettingPassword(account, AccountInput.hash(oldPassword), AccountInput.hash(password),
                mIUserAccountManager.getRandomString(), new CallBack<NetResultBaseModel>() {
                    @Override
                    public void onSuccess(NetResultBaseModel result) {
                        mBasePage.hideLoadingDialog();
                        mIUserAccountManager.saveUser(account, password);
                        mBasePage.resetPWDFinish();
                    }

                    @Override
                    public void onError(String message) {
                        mBasePage.hideLoadingDialog();
                    }
                });
    }
}
