/*
 * Contract for the phone-change code screen: it exposes the old account, old password, new account
 * and entered code, can reload its resend UI, and navigates to login.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IChangePhoneCodePage extends BasePage {

    /**
     * 获取原账号
     * @return
     */
    String getOldAccountInput();

    /**
     * 获取验证码
     * @return
     */
    String getCode();

    /**
     * 获取原密码
     * @return
     */
    String getOldPWDInput();

    /**
     * 获取现账号
     * @return
     */
    String getNewAccountInput();

    /**
     * 需要重新加载UI
     */
    void resendUI();

    /**
     * 跳转到登录
     */
    void gotoLoginActivity();


}
