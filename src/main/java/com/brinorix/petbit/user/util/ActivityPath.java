/*
 * Collects slash-separated path strings as public constants, grouped by screen: reporting screens,
 * user info editing, login and registration, password recovery and reset, phone number change, and
 * an OTA list.
 */
package com.brinorix.petbit.user.util;

public class ActivityPath {
    public static final String REPORTMAPPRESENTER = "/presenter/reportmappresenter";
    public static final String REPORTBLOGPRESENTER = "/presenter/reportblogpresenter";
    public static final String REPORTDATAPRESENTER = "/presenter/reportdatapresenter";
    public static final String REPORTCHATPRESENTER = "/presenter/reportchatpresenter";
    public static final String REPORTDEVICEPRESENTER = "/presenter/reportdevicepresenter";
    public static final String EDITUSERINFOPRESENTER = "/presenter/edituserinfopresenter";


    /**
     * Account entry flows: login, registration and the forgotten-password entry screen.
     */
    public static final String LOGINPRESENTER = "/presenter/loginpresenter";
    public static final String REGISTERPRESENTER = "/presenter/registerpresenter";
    public static final String ACCOUNTFORGETPASSWORD = "/presenter/accountforgetpassword";
    //忘记密码、重置密码相关页面
    public static final String FORGETPWDPRESENTER = "/presenter/forgetpasswordpresenter";
    public static final String RESETPASSWORD = "/presenter/resetnewpassword";
    public static final String SETTINGRESETPASSWORD = "/presenter/settingresetnewpassword";
    //更换手机号相关页面
    public static final String CHANGEPHONECODEPRESENTER = "/presenter/changephonecodepresenter";
    public static final String CHANGEPHONEACCOUNTPRESENTER = "/presenter/changephonecheckaccountpresenter";
    public static final String CHANGENEWPHONEPRESENTER = "/presenter/changenewphonepresenter";

    /**
     * Unlike the others, this path puts an ota segment before presenter.
     */
    public static final String OTALIST = "/ota/presenter/list";
}
