/*
 * Declares the routable account service: login, registration, verification codes, password reset
 * and change, account change, blacklist, profile reads and edits, feedback and logout. Every
 * method that takes a CallBack returns void and delivers its result through that callback. Stored
 * account, password, random string, UID and token are read synchronously. getUserInfo is
 * overloaded: with no argument it returns the own UserDetailsModel directly, and with a uid it
 * answers through a callback.
 */
package com.brinorix.petbit.user.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.RegisterValidModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.models.UserDetailsResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.user.bean.BlackCheckModel;
import com.brinorix.petbit.user.bean.BlackList;

import java.util.List;

import okhttp3.FormBody;

public interface IUserAccountManager extends IProvider {


    void saveUser(String account, String pwd);

    String getAccount();

    String getPWD();

    /**
     * Login and registration both take an skey next to the password and answer with
     * LoginResponseModel.
     */
    void login(final String account, final String password, final String skey,
               final CallBack<LoginResponseModel> callBack);

    void registerAccount(final String account, final String password, final String skey,
                         final String code, final CallBack<LoginResponseModel> callBack);

    void checkAccountExist(final String account, final CallBack<RegisterValidModel> callBack);

    void sendCode(final String account, final String areaCode, final int type, final CallBack<NetResultBaseModel>
            callBack);

    /**
     * Unlike resetsettingPassword below, this reset takes a code instead of the old password.
     */
    void resetPassword(final String account, final String password, final String skey,
                       final String code, final CallBack<NetResultBaseModel> callBack);

    void resetsettingPassword(final String account, final String oldpassword, final String password,
                              final String skey, final CallBack<NetResultBaseModel> callBack);

    /**
     * The change needs the current password plus a code for the new account.
     */
    void changeAccount(final String account, final String password, final String newaccount,
                       final String code, final CallBack<NetResultBaseModel> callBack);


    /**
     * 获取本用户信息
     */
    UserDetailsModel getUserInfo();

    /**
     * Blacklist calls identify users by int uid. listBlack answers with a BlackList.
     */
    void listBlack(final  CallBack<BlackList> callBack);

    void addBlack(final int uid, final CallBack<NetResultBaseModel> callBack);

    void removeBlack(int uid, final CallBack<NetResultBaseModel> callBack);

    //判断此人是否拉黑我
    void blackCheck(int uid, final CallBack<BlackCheckModel> callBack);
    /**
     * 根据 userid,获取用户信息
     *
     * @param uid 用户信息
     */
    void getUserInfo(final int uid, final CallBack<UserDetailsResponseModel> callBack);

    /**
     * 保存本地用户信息
     */
    boolean saveUserInfo(String token, String name, String icon, int gender, long birthday, int uin,
                         int petbitId, int lv, String[] labels, String location);

    /**
     * 修改个人信息
     */
    void requestEditUserInfo(String iconUrl, String token, String username, int gender, String location, long birthday,
                             String[] labels, final
                                     CallBack<UserDetailsResponseModel> callBack);

    /**
     * 退出登录
     */
    void clearLoginInfo();

    /**
     * 创建携带 access_token 的表单
     */
    FormBody.Builder createTokenBuilder();

    void logout(final CallBack<NetResultBaseModel> callBack);

    void checkAccountPWD(final String account, final String passwordmd5, final CallBack<NetResultBaseModel> callBack);

    void UPloadPhoneInfo(final CallBack<NetResultBaseModel> callBack);

    void feedback(final String msg, final List<String> listpaths, final CallBack<NetResultBaseModel> callBack);

    void sendChangPhoneCode(final String account, final String newAccount, final int type, final CallBack<NetResultBaseModel>
            callBack);

    String getRandomString();

    void saveRandomString(String randomstring);

    /**
     * Takes no account or password, unlike login, yet answers with the same LoginResponseModel.
     */
    void refreshlogin(final CallBack<LoginResponseModel> callBack);

    /**
     * These getters return directly, without a callback.
     */
    int getUID();
    String getToken();


}
