/*
 * Holds the static checks the account presenters share: each returns false after showing one toast
 * on the page, so a caller can chain them with || and stop at the first broken rule. It also
 * supplies the fixed area code, the code-type numbers, the password hash, a fresh skey and the
 * test for an unfinished profile.
 */
package com.brinorix.petbit.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.utils.MD5Util;
import com.brinorix.petbit.base.BasePage;

import java.util.UUID;

/**
 * The input rules the account presenters share, as the older screens check them: a phone number of
 * 11 characters (EditPhoneNumberActivity, RegisterAccountFragment), a password of at least 6
 * characters, a code of 6 characters (RegisterCodeFragment). A broken rule is shown on the page as
 * a toast and stops the request.
 */
final class AccountInput {

    /**
     * Sent as the area code with sendCode.
     */
    static final String AREA_CODE = "86";

    /** register/code types: a new account, a forgotten password, a new phone number. */
    static final int CODE_REGISTER = 1;
    static final int CODE_RESET_PASSWORD = 2;
    static final int CODE_CHANGE_PHONE = 3;

    private AccountInput() {
    }

    static boolean checkAccount(Context context, BasePage page, String account, int emptyTip) {
        if (TextUtils.isEmpty(account)) {
            tip(context, page, emptyTip);
            return false;
        }
        // Only the length is tested, not the characters: "1380013800" (10 characters) gets
        // phone_number_wrong_str, while any 11 characters pass.
        if (account.length() != 11) {
            tip(context, page, R.string.phone_number_wrong_str);
            return false;
        }
        return true;
    }

    static boolean checkPassword(Context context, BasePage page, String password) {
        if (TextUtils.isEmpty(password)) {
            tip(context, page, R.string.input_password_str);
            return false;
        }
        if (password.length() < 6) {
            tip(context, page, R.string.password_short_str);
            return false;
        }
        return true;
    }

    static boolean checkNewPassword(Context context, BasePage page, String password, String confirm) {
        // The password rules are checked before the match, so a short password shows
        // password_short_str even when confirm differs.
        if (!checkPassword(context, page, password)) {
            return false;
        }
        if (!TextUtils.equals(password, confirm)) {
            tip(context, page, R.string.password_not_same_str);
            return false;
        }
        return true;
    }

    static boolean checkCode(Context context, BasePage page, String code) {
        // Empty input and a wrong length share one tip, so "12345" and "" both show
        // input_code_str.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            tip(context, page, R.string.input_code_str);
            return false;
        }
        return true;
    }

    static void tip(Context context, BasePage page, int resId) {
        page.showToast(context.getString(resId));
    }

    /** The password as the server keeps it; login and register hash it themselves. */
    static String hash(String password) {
        // Uppercasing makes the result the same whatever case md5To16 returns.
        return MD5Util.md5To16(password).toUpperCase();
    }

    /** A new random string for a login, kept by the account manager once the login succeeds. */
    static String newSkey() {
        // A UUID string has 36 characters, four of them hyphens; removing the hyphens leaves 32
        // hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new account, or one whose profile was never filled in, goes to the first-login info page. */
    static boolean needsFirstLoginInfo(LoginResponseModel result) {
        // The test short-circuits, so a null data or user counts as unfinished rather than
        // throwing, and so does a user with birthday 0.
        return result.data == null || result.data.user == null || result.data.user.birthday == 0;
    }
}
