/*
 * Contract for a password-reset screen that supplies account, new password and code, and holds a
 * readable and writable recode time.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IForgetPasswordPage extends BasePage {
    String getAccountInput();

    String getResetPassword();

    String getCode();

    void resendUI();

    void gotoNext();

    int getRecodeTime();

    void setRecodeTime(int recodeTime);
}
