/*
 * Contract for the screen that takes a new phone number and then opens the code entry screen.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IChangeNewPhonePage extends BasePage {

    /**
     * 获取更改的新手机号
     * @return
     */
    String getChangeNewPhoneInput();

    /**
     * 转到验证码输入页面
     */
    void gotoChangePhoneCodeActivity();

}
