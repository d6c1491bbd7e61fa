/*
 * Contract for the login screen: it reads and sets the account, reads the password, navigates
 * onward, reports isFinishing, and shows a cancellable loading dialog.
 */
package com.brinorix.petbit.interfaces.ui;

import android.content.DialogInterface;

import com.brinorix.petbit.base.BasePage;

public interface ILoginPage extends BasePage {
    String getLoginAccount();

    String getLoginPassword();

    void setLoginAccount(String account);

    void gotoMainActivity();

    void gotoEditFirstLoginInfoActivity();

    boolean isFinishing();

    void showLoadingDialog(String msg, DialogInterface.OnCancelListener cancelListener);
}
