/*
 * Contract for the screen that reads an account and password for checking before moving on to
 * entering a new phone number.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IChangePhoneCheckAccountPage extends BasePage {

    /**
     * 获取输入框的账号
     * @return
     */
    String getChangePhoneAccountInput();

    /**
     * 获取输入框的密码
     * @return
     */
    String getChangePhonePasswordInput();

    /**
     * 转到修改新手机号页面
     */
    void gotoChangeNewPhoneActivity();

}
