/*
 * Contract for the account registration screen: it supplies the entered account, password and
 * code, refreshes its resend UI, and navigates onward.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IAccountRegisterPage extends BasePage {
    String getRegisterPasswordInput();

    String getRegisterAccountInput();

    String getCode();

    void gotoRegisterActivity();

    void gotoEditFirstLoginInfoActivity();

    void gotoMainActivity();

    void resendUI();
}
