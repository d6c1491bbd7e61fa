/*
 * Contract for the screen that reads a new password and its second entry, then goes on to the
 * completion screen.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IResetNewPasswordPage extends BasePage {

    /**
     * 获取输入的密码
     * @return
     */
    String getResetPassword();
    /**
     * 获取二次输入的密码
     */
    String getResetPasswordConfirm();

    /**
     * 转到完成页面
     */
    void gotoNext();

}
