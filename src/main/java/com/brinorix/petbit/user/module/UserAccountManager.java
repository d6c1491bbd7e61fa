/*
 * Wraps the user-account web API behind IUserAccountManager and keeps the signed-in user's state
 * in SharedPreferencesUtil. init must run first: it stores the Context and builds the Retrofit
 * proxy that every request method uses. Almost every request starts from createTokenBuilder, so
 * the stored access token goes first in the form body. Each request runs asynchronously through
 * SimpleCallBack. Login, refresh and registration also go through requestLoginData before sending
 * and through handleLoginSuccess after. The skey, the account and password, the profile and the
 * cached lookup tables are all persisted, and later calls read them back, such as refreshlogin
 * reusing the saved skey.
 */
package com.brinorix.petbit.user.module;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.brinorix.manager.OSSManager;
import com.lanlavia.smartpaw.models.DataChangeModel;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.RegisterValidModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.models.UserDetailsResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.AppUtils;
import com.lanlavia.smartpaw.utils.MD5Util;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.ScreenUtils;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.fllog.Flog;
import com.meituan.android.walle.WalleChannelReader;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.http.SimpleCallBack;
import com.brinorix.petbit.user.bean.BlackCheckModel;
import com.brinorix.petbit.user.bean.BlackList;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * ARouter registers the class under this route path, so other code can look it up through the
 * router and use it as IUserAccountManager.
 */
@Route(path = "/user/UserAccountManager")
public class UserAccountManager implements IUserAccountManager {

    private static final String TAG = "UserAccountManager";

    /**
     * Set only in init and never cleared. Every request and preference access reads it, so calling
     * any other method before init passes a null Context down.
     */
    private Context mContext;

    /**
     * Stays null until init runs, so a request method called before init fails with a
     * NullPointerException at its userAccountService call.
     */
    private UserAccountService userAccountService;

    @Override
    public void init(Context context) {
        mContext = context;
        // Retrofit turns the annotated UserAccountService interface into a proxy whose methods
        // build POST calls against the base URL configured in RetrofitManger.
        this.userAccountService = RetrofitManger.getInstance().createRetrofit().create(UserAccountService.class);
        // The check only decides whether the message is logged; a failure inside create would
        // throw before reaching it.
        if (userAccountService != null) {
            MyLog.e(TAG, " UserAccountService 初始化了");
        }
    }

    @Override
    public void login(String account, String authToken, String skey, final CallBack<LoginResponseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        // Login, code, password and registration requests all send platform as 0, while
        // UPloadPhoneInfo sends 1.
        final int platform = 0;
        builder.add("platform", platform + "");
        builder.add("account", account);
        String uuid = AppUtils.getDeviceId(mContext);
        builder.add("uuid", uuid);
        builder.add("source", 1 + "");
        // The server never gets the raw secret here: it is passed through MD5Util.md5To16 and
        // upper-cased. The unhashed authToken still goes to handleLoginSuccess, which stores it
        // through saveUser.
        String md5Pwd = MD5Util.md5To16(authToken).toUpperCase();
        builder.add("auth_token", md5Pwd);
        builder.add("skey", skey);
        // Appends the newest local update times of the label, breed, food and food-brand tables
        // and the network state. handleLoginSuccessData then stores any non-empty tables the
        // response returns.
        requestLoginData(builder);

        Call<LoginResponseModel> call = userAccountService.login(builder.build());
        call.enqueue(new SimpleCallBack<LoginResponseModel>(new CallBack<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel result) {
                // Gets both the skey sent in this request and the unhashed password, so that a
                // successful login persists them for refreshlogin and getPWD.
                handleLoginSuccess(skey, account, authToken, result, listener);

            }

            @Override
            public void onError(String errorStr) {
                // A null listener is allowed throughout this class; each callback is guarded, so
                // the result is simply dropped.
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void logout(final CallBack<NetResultBaseModel> listener) {
        // Only the access token is sent. Nothing stored locally is removed here; clearing is done
        // separately through clearLoginInfo.
        FormBody.Builder builder = createTokenBuilder();
        Call<NetResultBaseModel> call = userAccountService.logout(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }

    @Override
    public void refreshlogin(final CallBack<LoginResponseModel> listener) {
        final String token = getToken();
        // Reuses the skey saved by the last successful login or registration. handleLoginSuccess
        // saves it again, so the stored value is unchanged across refreshes.
        final String skey = getRandomString();
        FormBody.Builder builder = createTokenBuilder();
        builder.add("access_token", token);
        builder.add("skey", skey);
        String uuid = AppUtils.getDeviceId(mContext);
        builder.add("uuid", uuid);
        requestLoginData(builder);

        Call<LoginResponseModel> call = userAccountService.refreshLogin(builder.build());
        call.enqueue(new SimpleCallBack<LoginResponseModel>(new CallBack<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel result) {
                // Account and password are null, so handleLoginSuccessData skips saveUser and
                // keeps the credentials stored at the last full login.
                handleLoginSuccess(skey, null, null, result, listener);
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }


    private void logError(String error) {
        Log.e("error", "===============================");
        Log.e("error", "msg:" + error);
        Log.e("error", "===============================");
    }

    @Override
    public void checkAccountExist(String account, final CallBack<RegisterValidModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        builder.add("account", account);
        // The response arrives as a RegisterValidModel. This class does not interpret it and
        // passes it straight to the listener.
        Call<RegisterValidModel> call = userAccountService.checkAccountExist(builder.build());
        call.enqueue(new SimpleCallBack<RegisterValidModel>(listener));
    }

    @Override
    public void sendCode(String account, String areaCode, int type, final CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        builder.add("account", account);
        final int platform = 0;
        builder.add("platform", platform + "");
        // The type value is forwarded unchanged as a decimal string. Its meaning is set by callers
        // and the server, not here.
        builder.add("type", type + "");

        Call<NetResultBaseModel> call = userAccountService.sendCode(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }

    @Override
    public void checkAccountPWD(String account, String passwordmd5, final CallBack<NetResultBaseModel> listener) {
        // Unlike login and registerAccount, this method does not hash the password. The caller
        // must already supply the form the server expects.
        FormBody.Builder builder = createTokenBuilder();
        builder.add("account", account);
        builder.add("auth_token", passwordmd5);
        final int platform = 0;
        builder.add("platform", platform + "");
        Call<NetResultBaseModel> call = userAccountService.checkAccountPWD(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }

    @Override
    public void sendChangPhoneCode(String account, String newAccount, final int type, final CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        //原手机
        builder.add("account", account);
        //新手机
        builder.add("phone", newAccount);
        final int platform = 0;
        builder.add("platform", platform + "");
        builder.add("type", type + "");
        // Uses the same register/code endpoint as sendCode. The only difference is the extra phone
        // field carrying the new number next to the current account.
        Call<NetResultBaseModel> call = userAccountService.sendCode(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }


    @Override
    public void registerAccount(final String account, final String password, final String skey, final String code, final CallBack<LoginResponseModel> listener) {
        // Hashed the same way as in login, so a later login with the same raw password sends the
        // same auth_token.
        String md5Pwd = MD5Util.md5To16(password).toUpperCase();

        FormBody.Builder builder = createTokenBuilder();
        final int platform = 0;
        builder.add("platform", platform + "");
        builder.add("account", account);
        builder.add("auth_token", md5Pwd);
        builder.add("code", code);
        builder.add("source", 1 + "");
        builder.add("skey", skey);
        String uuid = AppUtils.getDeviceId(mContext);
        builder.add("uuid", uuid);
        requestLoginData(builder);

        Call<LoginResponseModel> call = userAccountService.registerAccount(builder.build());
        call.enqueue(new SimpleCallBack<LoginResponseModel>(new CallBack<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel result) {
                // The raw password, not md5Pwd, is what saveUser stores on success.
                handleLoginSuccess(skey, account, password, result, listener);
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void changeAccount(final String account, final String passwordmd5, final String newaccount, String code, final CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        builder.add("account", account);
        // Sent exactly as given; no hashing happens in this method.
        builder.add("auth_token", passwordmd5);
        final int platform = 0;
        builder.add("platform", platform + "");
        builder.add("phone_new", newaccount);
        builder.add("code", code);

        Call<NetResultBaseModel> call = userAccountService.changeAccount(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                // Only an accepted response replaces the stored account with newaccount and stores
                // an empty password. When the state check fails, neither listener method is called
                // here.
                if (result != null && result.netResponseState(mContext, result)) {
                    saveUser(newaccount, "");
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void resetPassword(String account, String password, String skey, String code, final CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        final int platform = 0;
        builder.add("platform", platform + "");
        builder.add("account", account);
        // The password goes into auth_token without hashing here, unlike registerAccount.
        builder.add("auth_token", password);
        builder.add("code", code);
        builder.add("skey", skey);

        Call<NetResultBaseModel> call = userAccountService.resetPassword(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }

    @Override
    public void resetsettingPassword(String account, String oldpassword, String password, String skey, final CallBack<NetResultBaseModel> listener) {
        MyLog.e("resetsettingPassword", "resetsettingPassword account = " + account);
        FormBody.Builder builder = createTokenBuilder();
        builder.add("account", account);
        // The new and old passwords are both sent as passed in; the caller decides their encoding.
        builder.add("auth_token", password);
        builder.add("auth_token_old", oldpassword);
        final int platform = 0;
        builder.add("platform", platform + "");
        builder.add("skey", skey);

        Call<NetResultBaseModel> call = userAccountService.resetSettingPassword(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }

    @Override
    public void requestEditUserInfo(String iconUrl, final String token, String username, int gender, String location, final long birthday, final String[] labels, final CallBack<UserDetailsResponseModel> listener) {
        // Starts from the cached profile and overwrites only the edited fields. Its fields are
        // assigned without a null check, so a stored profile is expected.
        final UserDetailsModel userDetailsModel = SharedPreferencesUtil.getUserInfo(mContext);
        MyLog.e("UserAccountManager", "userDetailsModel=" + userDetailsModel);
        userDetailsModel.username = username;
        userDetailsModel.gender = gender;
        userDetailsModel.location = location;
        userDetailsModel.birthday = birthday;
        userDetailsModel.labels = labels;

        Gson gson = new Gson();
        // The whole cached profile is serialized, so fields that are not edited, such as uid,
        // travel in the data JSON as well.
        String data = gson.toJson(userDetailsModel);
        MyLog.e("TAG", "data=" + data);
        FormBody.Builder builder = createTokenBuilder();
        builder.add("data", data);
        builder.add("data", data);
        builder.add("isUrl", "true");

        // An empty or null iconUrl keeps the album pointing at the icon already stored in the
        // profile.
        if (!TextUtils.isEmpty(iconUrl)) {
            builder.add("album", iconUrl);
        } else {
            builder.add("album", userDetailsModel.icon);
        }

        Call<UserDetailsResponseModel> call = userAccountService.requestEditUserInfo(builder.build());
        call.enqueue(new SimpleCallBack<UserDetailsResponseModel>(new CallBack<UserDetailsResponseModel>() {
            @Override
            public void onSuccess(UserDetailsResponseModel result) {
                NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                // The state check runs on the response. When it passes, the profile is saved from
                // the server's returned data, but uid, petbitId and lv come from the local copy,
                // and the token is the one the caller passed.
                if (mNetResultBaseModel != null && mNetResultBaseModel.netResponseState(mContext, result)) {
                    saveUserInfo(token, result.data.username, result.data.icon, result.data.gender, result.data.birthday, userDetailsModel.uid, userDetailsModel.petbitId, userDetailsModel.lv, result.data.labels, result.data.location);
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void getUserInfo(int uid, final CallBack<UserDetailsResponseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        builder.add("uid", String.valueOf(uid));
        Call<UserDetailsResponseModel> call = userAccountService.getUserInfo(builder.build());
        // The fetched profile goes to the listener only. Nothing is saved locally, unlike
        // requestEditUserInfo.
        call.enqueue(new SimpleCallBack<UserDetailsResponseModel>(listener));
    }

    @Override
    public void UPloadPhoneInfo(final CallBack<NetResultBaseModel> listener) {
        String height = String.valueOf(ScreenUtils.instance().screenheight());
        String width = String.valueOf(ScreenUtils.instance().screenwidth());


        FormBody.Builder builder = createTokenBuilder();
        String uuid = AppUtils.getDeviceId(mContext);
        builder.add("uuid", uuid);
        // Height comes first and the values are joined with a multiplication sign, so a 1920 by
        // 1080 screen is sent as "1920×1080".
        builder.add("resolution", height + "×" + width);
        int platform = 1;
        builder.add("platform", platform + "");
        String sysVersion = Build.VERSION.RELEASE;
        builder.add("sys_version", sysVersion);
        // Sent as a fixed literal rather than read from the installed package info.
        String appVersion = "1.0.180831";
        builder.add("app_version", appVersion);
        // Walle reads the channel written into the APK signature block. Any null or empty result
        // becomes an empty string, so a null never reaches FormBody.Builder.add.
        String channel = WalleChannelReader.getChannel(mContext);
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        builder.add("channel", channel);


        Call<NetResultBaseModel> call = userAccountService.UPloadPhoneInfo(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                // Runs for any delivered response without checking netResponseState. It blanks the
                // stored channel and records the current Android release.
                SharedPreferencesUtil.saveChannel(mContext, "");
                SharedPreferencesUtil.saveSystemversion(mContext, Build.VERSION.RELEASE);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void feedback(final String content, final List<String> filePaths, final CallBack<NetResultBaseModel> listener) {
        // When there are attachments, the files are uploaded to the FEEDBACK bucket first and the
        // feedback is posted only after the upload callback. A null or empty list posts the text
        // straight away.
        if (filePaths != null && filePaths.size() > 0) {
            ossUpload(OSSManager.BucketInfo.FEEDBACK, filePaths, new OSSManager.IOSSListener() {
                @Override
                public void onUploadResult(List<OSSManager.OssUrl> ossUrls, String errorMsg) {
                    // A null URL list marks a failed upload. The error message goes to the
                    // listener and no feedback request is sent.
                    if (ossUrls == null) {
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                        return;
                    }
                    // Keeps the order OSSManager reports, which feedbackRequest then joins as
                    // given.
                    List<String> urls = new ArrayList<String>();
                    for (int i = 0; i < ossUrls.size(); i++) {
                        urls.add(ossUrls.get(i).getOssUrl());
                    }
                    feedbackRequest(content, urls, listener);
                }

                @Override
                public void onProgress(String file, float uploadPercent, float filePercent, float finishPercent) {
                }
            });
        } else {
            feedbackRequest(content, null, listener);
        }
    }

    /**
     * Delegates to the shared OSSManager instance; the listener is called back when the upload
     * finishes.
     */
    private void ossUpload(OSSManager.BucketInfo bucketInfo, List<String> filePaths, OSSManager.IOSSListener listener) {
        OSSManager.getInstance().startUpload(bucketInfo, filePaths, listener);
    }

    private void feedbackRequest(String content, List<String> urls, final CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        builder.add("content", content);
        // Joins the URLs with commas and no trailing separator, so ["a","b","c"] becomes "a,b,c".
        // A null or empty list leaves out the images field.
        if (urls != null && urls.size() > 0) {
            String images = "";
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                images += url;
                if (i < urls.size() - 1) {
                    images += ",";
                }
            }
            builder.add("images", images);
        }

        Call<NetResultBaseModel> call = userAccountService.feedback(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }

    @Override
    public void listBlack(final CallBack<BlackList> listener) {
        FormBody.Builder builder = createTokenBuilder();

        // The token is the only field; the server works out whose block list to return from it.
        Call<BlackList> call = userAccountService.listBlack(builder.build());
        call.enqueue(new SimpleCallBack<BlackList>(listener));
    }

    @Override
    public void blackCheck(int uid, final CallBack<BlackCheckModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        // The uid is turned into text by string concatenation, so 42 is sent as "42".
        builder.add("uid", "" + uid);

        Call<BlackCheckModel> call = userAccountService.blackCheck(builder.build());
        call.enqueue(new SimpleCallBack<BlackCheckModel>(listener));
    }

    @Override
    public void addBlack(int puid, final CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        // The puid parameter is sent under the field name uid, the same as in blackCheck and
        // removeBlack.
        builder.add("uid", "" + puid);

        Call<NetResultBaseModel> call = userAccountService.addBlack(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }

    @Override
    public void removeBlack(int puid, final CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createTokenBuilder();
        builder.add("uid", "" + puid);

        Call<NetResultBaseModel> call = userAccountService.removeBlack(builder.build());
        call.enqueue(new SimpleCallBack<NetResultBaseModel>(listener));
    }

    @Override
    public String getToken() {
        // Each getter below reads SharedPreferencesUtil on every call. Nothing is cached in this
        // class, so a value saved elsewhere shows up immediately.
        return SharedPreferencesUtil.getToken(mContext);
    }

    @Override
    public String getAccount() {
        return SharedPreferencesUtil.getUser(mContext);
    }

    @Override
    public void saveRandomString(String randomStr) {
        // Holds the skey that refreshlogin sends later. handleLoginSuccessData writes it after
        // every successful login, registration or refresh.
        SharedPreferencesUtil.saveRandomString(mContext, randomStr);
    }

    @Override
    public String getRandomString() {
        return SharedPreferencesUtil.getRandomString(mContext);
    }

    @Override
    public void saveUser(String user, String pwd) {
        // Stores the account with the password passed in. changeAccount passes an empty string
        // here, and login and registration pass the raw password.
        SharedPreferencesUtil.saveUser(mContext, user, pwd);
    }

    @Override
    public String getPWD() {
        return SharedPreferencesUtil.getPWD(mContext);
    }

    @Override
    public boolean saveUserInfo(String token, String name, String icon, int gender, long birthday, int uin, int petbitId, int lv, String[] labels, String location) {
        // The boolean comes straight from SharedPreferencesUtil. handleLoginSuccessData only logs
        // it and does not act on a failure.
        return SharedPreferencesUtil.saveUserInfo(mContext, token, name, icon, gender, birthday, uin, petbitId, lv, labels, location);
    }

    @Override
    public UserDetailsModel getUserInfo() {
        return SharedPreferencesUtil.getUserInfo(mContext);
    }

    @Override
    public void clearLoginInfo() {
        // This is the only local cleanup offered; logout does not call it.
        SharedPreferencesUtil.clearLoginInfo(mContext);
    }

    @Override
    public int getUID() {
        return SharedPreferencesUtil.getUid(mContext);
    }

    @Override
    public FormBody.Builder createTokenBuilder() {
        // The token is read at call time, so requests built after a login or refresh carry the
        // newly saved token.
        String token = getToken();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", token);
        return builder;
    }

    private void requestLoginData(FormBody.Builder builder) {
        // Each value is the newest update time of a locally cached table, sent as a decimal string
        // alongside the network state.
        long labelMaxUpdateTimeFromLocal = PetUtil.getLabelMaxUpdateTimeFromLocal(mContext);
        long breedMaxUpdateTimeFromLocal = PetUtil.getBreedMaxUpdateTimeFromLocal(mContext);
        long foodMaxUpdateTimeFromLocal = PetUtil.getFoodMaxUpdateTimeFromLocal(mContext);
        long foodBrandMaxUpdateTimeFromLocal = PetUtil.getFoodBrandMaxUpdateTimeFromLocal(mContext);
        builder.add("labels_max_time", String.valueOf(labelMaxUpdateTimeFromLocal));
        builder.add("pet_type_max_time", String.valueOf(breedMaxUpdateTimeFromLocal));
        builder.add("food_max_time", String.valueOf(foodMaxUpdateTimeFromLocal));
        builder.add("food_brand_max_time", String.valueOf(foodBrandMaxUpdateTimeFromLocal));
        builder.add("network", "" + NetworkUtil.getNetworkState(mContext));
    }

    private void handleLoginSuccess(String skey, String account, String pwd, LoginResponseModel result, final CallBack<LoginResponseModel> listener) {
        // Response state is judged by a fresh NetResultBaseModel given the response and the
        // Context. Stored data is written before listener.onSuccess, so the listener can read it.
        NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
        if (result != null) {
            if (mNetResultBaseModel.netResponseState(mContext, result)) {
                handleLoginSuccessData(skey, account, pwd, result);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            } else {
                if (listener != null) {
                    // Both rejected and null responses reach the listener as onError with an empty
                    // message, not the server's text.
                    listener.onError("");
                }
            }
        } else {
            if (listener != null) {
                listener.onError("");
            }
        }
    }

    private void handleLoginSuccessData(String skey, String account, String pwd, LoginResponseModel result) {
        // Without an access token nothing is stored and only an error is logged.
        // handleLoginSuccess still calls onSuccess afterwards.
        if (!TextUtils.isEmpty(result.access_token)) {
            // Each table is replaced only when the response carries a non-empty list, so an empty
            // or missing list keeps the cached table.
            if (result.pet_types != null && result.pet_types.size() > 0) {
                SharedPreferencesUtil.saveBreedJsonString(mContext, result.pet_types);
            }

            if (result.labels != null && result.labels.size() > 0) {
                SharedPreferencesUtil.saveLabelJsonString(mContext, result.labels);
            }

            if (result.food != null && result.food.size() > 0) {
                SharedPreferencesUtil.saveFoodJsonString(mContext, result.food);
            }

            if (result.food_brand != null && result.food_brand.size() > 0) {
                SharedPreferencesUtil.saveFoodBrandJsonString(mContext, result.food_brand);
            }

            // The skey is saved before the profile, as long as the token check passed.
            saveRandomString(skey);
            UserDetailsModel userDetails = result.data.user;
            if (userDetails != null) {
                // Both values are present only for login and registration. Refresh passes nulls,
                // so the stored account and password stay as they were.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                    saveUser(account, pwd);
                }
                boolean isSuccess = saveUserInfo(result.access_token, userDetails.username, userDetails.icon, userDetails.gender, userDetails.birthday, userDetails.uid, userDetails.petbitId, userDetails.lv, userDetails.labels, userDetails.location);
                SharedPreferencesUtil.saveFriendNum(mContext, result.data.friends_num);
                // Signs in to SmartPawMessageImpl with a NetEase LoginInfo built from the uid
                // string, which is used as both the account and the token. The callback passed is
                // null.
                SmartPawMessageImpl.getInstance().login(new LoginInfo(String.valueOf(userDetails.uid), String.valueOf(userDetails.uid)), null);
                MyLog.e(TAG, "isSuccess= " + isSuccess);
            } else {
                MyLog.e(TAG, "login : data is null");
            }
            // A badge value of 1 marks the matching flag as unread. Any other value leaves the
            // stored flag unchanged, so these lines never mark anything as read.
            DataChangeModel news = result.data.news;
            //红点相关
            if (news != null && news.new_friend_badge == 1) {
                SharedPreferencesUtil.saveNewFriendRead(mContext, false);
            }
            if(news != null && news.new_guardian_badge == 1){
                SharedPreferencesUtil.saveNewGuardianbadgeRead(mContext,false);
            }
            if(news != null && news.new_guardian_answer_badge == 1){
                SharedPreferencesUtil.saveNewGuardianAnswerbadgeRead(mContext,false);
            }

        } else {
            Flog.e("error", "handleLoginSuccessData result token is null!!!!");
        }
    }

    /**
     * Every endpoint takes the form body built above as a POST body, and each path is resolved
     * against the base URL that RetrofitManger configures.
     */
    interface UserAccountService {

        @POST("/frontend/web/?r=login")
        Call<LoginResponseModel> login(@Body FormBody formBody);

        @POST("/frontend/web/?r=login/logout")
        Call<NetResultBaseModel> logout(@Body FormBody formBody);

        @POST("/frontend/web/?r=login/refresh")
        Call<LoginResponseModel> refreshLogin(@Body FormBody formBody);

        @POST("/frontend/web/?r=register/validate")
        Call<RegisterValidModel> checkAccountExist(@Body FormBody formBody);

        @POST("/frontend/web/?r=register/code")
        Call<NetResultBaseModel> sendCode(@Body FormBody formBody);

        @POST("/frontend/web/?r=register")
        Call<LoginResponseModel> registerAccount(@Body FormBody formBody);

        @POST("/frontend/web/?r=register/check-password")
        Call<NetResultBaseModel> checkAccountPWD(@Body FormBody formBody);

        @POST("/frontend/web/?r=register/phone")
        Call<NetResultBaseModel> changeAccount(@Body FormBody formBody);

        @POST("/frontend/web/?r=register/reset")
        Call<NetResultBaseModel> resetPassword(@Body FormBody formBody);

        @POST("/frontend/web/?r=register/password")
        Call<NetResultBaseModel> resetSettingPassword(@Body FormBody formBody);

        /**
         * From here on, the paths include index.php before the route query, unlike the login and
         * register paths above.
         */
        @POST("/frontend/web/index.php?r=user/update")
        Call<UserDetailsResponseModel> requestEditUserInfo(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=user/view")
        Call<UserDetailsResponseModel> getUserInfo(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=report")
        Call<NetResultBaseModel> UPloadPhoneInfo(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=user/feedback")
        Call<NetResultBaseModel> feedback(@Body FormBody body);

        @POST("/frontend/web/index.php?r=black/list")
        Call<BlackList> listBlack(@Body FormBody body);

        @POST("/frontend/web/index.php?r=black/check")
        Call<BlackCheckModel> blackCheck(@Body FormBody body);

        @POST("/frontend/web/index.php?r=black/add")
        Call<NetResultBaseModel> addBlack(@Body FormBody body);

        @POST("/frontend/web/index.php?r=black/remove")
        Call<NetResultBaseModel> removeBlack(@Body FormBody body);
    }

}
