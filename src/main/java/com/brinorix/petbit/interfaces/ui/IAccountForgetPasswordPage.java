/*
 * Contract for the screen that collects an account to recover a forgotten password and then moves
 * on.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IAccountForgetPasswordPage extends BasePage {

    /**
     * 获取用户输入的账号
     * @return
     */
    String getAccountInput();

    /**
     * 前往下一步
     */
    void gotoNext();

}
