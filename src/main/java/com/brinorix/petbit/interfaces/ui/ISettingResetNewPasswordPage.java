/*
 * Contract for the settings screen that changes a password: it reads the old password, the new
 * password and its confirmation, and signals when the reset is done.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface ISettingResetNewPasswordPage extends BasePage {

    /**
     * 获取旧密码
     * @return
     */
    String getResetOldPassword();

    /**
     * 获取输入的密码
     * @return
     */
    String getResetPassword();

    /**
     * 获取二次输入的密码
     * @return
     */
    String getResetPasswordConfirm();

    /**
     * 密码重置完成
     */
    void resetPWDFinish();

}
