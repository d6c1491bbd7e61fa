/*
 * Robolectric tests of the account presenters against the server field of ApiTestBase. Each test
 * registers an account when it needs one and gets a presenter through ARouter by its interface. It
 * binds the presenter to a Page fake whose inputs come from a key map, triggers one action, and
 * runs the main looper until the Page records the expected event or toast. The checks then read
 * the Page's toasts, events and loading count, the server's account and feedback records, the
 * local account state, and whether later logins succeed or fail.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.base.IPresenter;
import com.brinorix.petbit.interfaces.presenter.IAccountForgetPasswordPresenter;
import com.brinorix.petbit.interfaces.presenter.IAccountRegisterPresenter;
import com.brinorix.petbit.interfaces.presenter.IChangeNewPhonePresenter;
import com.brinorix.petbit.interfaces.presenter.IChangePhoneCheckAccountPresenter;
import com.brinorix.petbit.interfaces.presenter.IChangePhoneCodePresenter;
import com.brinorix.petbit.interfaces.presenter.IEditUserInfoPresenter;
import com.brinorix.petbit.interfaces.presenter.IFeedBackPresenter;
import com.brinorix.petbit.interfaces.presenter.IForgetPasswordPresenter;
import com.brinorix.petbit.interfaces.presenter.ILoginPresenter;
import com.brinorix.petbit.interfaces.presenter.IResetNewPasswordPresenter;
import com.brinorix.petbit.interfaces.presenter.ISettingResetNewPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.IAccountForgetPasswordPage;
import com.brinorix.petbit.interfaces.ui.IAccountRegisterPage;
import com.brinorix.petbit.interfaces.ui.IChangeNewPhonePage;
import com.brinorix.petbit.interfaces.ui.IChangePhoneCheckAccountPage;
import com.brinorix.petbit.interfaces.ui.IChangePhoneCodePage;
import com.brinorix.petbit.interfaces.ui.IEditUserInfoPage;
import com.brinorix.petbit.interfaces.ui.IFeedBackPage;
import com.brinorix.petbit.interfaces.ui.IForgetPasswordPage;
import com.brinorix.petbit.interfaces.ui.ILoginPage;
import com.brinorix.petbit.interfaces.ui.IResetNewPasswordPage;
import com.brinorix.petbit.interfaces.ui.ISettingResetNewPasswordPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.OssServer;

@RunWith(RobolectricTestRunner.class)
public class AccountPresentersTest extends ApiTestBase {

    /** The account screens as the presenters see them: typed inputs in, toasts and page moves recorded. */
    static final class Page implements ILoginPage, IAccountRegisterPage, IAccountForgetPasswordPage, IForgetPasswordPage,
            IResetNewPasswordPage, ISettingResetNewPasswordPage, IChangePhoneCheckAccountPage, IChangeNewPhonePage,
            IChangePhoneCodePage, IEditUserInfoPage, IFeedBackPage {
        /**
         * Getters for different pages share keys: "account" feeds the login, register, reset and
         * change-phone pages alike, so one Page can carry inputs through several presenters in
         * turn.
         */
        final Map<String, String> input = new HashMap<>();
        /**
         * Names of the page moves, plus hideLoadingDialog, in the order the presenters caused
         * them.
         */
        final List<String> events = new ArrayList<>();
        final List<String> toasts = new ArrayList<>();
        final List<LocalMedia> pictures = new ArrayList<>();
        /**
         * Up on each show, down on each hide; 0 after a flow means every dialog shown was hidden.
         */
        int loading;
        /**
         * Written and read by the presenters through setRecodeTime and getRecodeTime.
         */
        int recodeTime;

        Page with(String key, String value) {
            input.put(key, value);
            return this;
        }

        private void event(String name) {
            events.add(name);
        }

        @Override public void showToast(String msg) { toasts.add(msg); }
        @Override public void showLoadingDialog() { loading++; }
        @Override public void showLoadingDialog(String msg, DialogInterface.OnCancelListener cancelListener) { loading++; }
        /**
         * Also recorded as an event, so a test can wait for the end of a request that moves the
         * page nowhere.
         */
        @Override public void hideLoadingDialog() { loading--; event("hideLoadingDialog"); }
        @Override public boolean isFinishing() { return false; }

        @Override public String getLoginAccount() { return input.get("account"); }
        @Override public String getLoginPassword() { return input.get("password"); }
        @Override public void setLoginAccount(String account) { input.put("account", account); }
        @Override public String getRegisterAccountInput() { return input.get("account"); }
        @Override public String getRegisterPasswordInput() { return input.get("password"); }
        @Override public String getAccountInput() { return input.get("account"); }
        @Override public String getChangePhoneAccountInput() { return input.get("account"); }
        @Override public String getChangePhonePasswordInput() { return input.get("password"); }
        @Override public String getOldAccountInput() { return input.get("account"); }
        @Override public String getOldPWDInput() { return input.get("password"); }
        @Override public String getChangeNewPhoneInput() { return input.get("newAccount"); }
        @Override public String getNewAccountInput() { return input.get("newAccount"); }
        @Override public String getResetOldPassword() { return input.get("oldPassword"); }
        @Override public String getResetPassword() { return input.get("password"); }
        @Override public String getResetPasswordConfirm() { return input.get("confirm"); }
        @Override public String getCode() { return input.get("code"); }
        @Override public String getFeedbackContentInput() { return input.get("content"); }
        @Override public List<LocalMedia> getPictureList() { return pictures; }
        @Override public int getRecodeTime() { return recodeTime; }
        @Override public void setRecodeTime(int recodeTime) { this.recodeTime = recodeTime; }

        @Override public void gotoMainActivity() { event("main"); }
        @Override public void gotoEditFirstLoginInfoActivity() { event("firstLoginInfo"); }
        @Override public void gotoRegisterActivity() { event("register"); }
        @Override public void gotoNext() { event("next"); }
        @Override public void gotoChangeNewPhoneActivity() { event("changeNewPhone"); }
        @Override public void gotoChangePhoneCodeActivity() { event("changePhoneCode"); }
        @Override public void gotoLoginActivity() { event("login"); }
        @Override public void resendUI() { event("resend"); }
        @Override public void resetPWDFinish() { event("passwordChanged"); }
        @Override public void updateUserInfoRefreshUI() { event("userInfoRefreshed"); }
        @Override public void showPictureSelector() { event("pictureSelector"); }
        @Override public void addFeedbackPicture() { event("addPicture"); }
        @Override public void back() { event("back"); }
    }

    private static <T extends IPresenter> T presenter(Class<T> type, Page page) {
        // Found by interface type, then bound to the page before it is handed back.
        T presenter = ARouter.getInstance().navigation(type, false);
        presenter.setPage(page);
        return presenter;
    }

    /** Runs the main looper until the page has seen the event. */
    private static void await(Page page, String event) {
        // Waits on the events list; for outcomes shown only as toasts, the tests wait on the toast
        // count instead.
        waitUntil(() -> page.events.contains(event));
    }

    private String tip(int resId) {
        // Expected toasts are compared as the resolved strings.
        return activity.getString(resId);
    }

    private Result<LoginResponseModel> login(String phone, String password) {
        Result<LoginResponseModel> result = new Result<>();
        // Logs in through the account object directly, not a presenter; the awaited Result is then
        // checked with ok() or failed().
        account.login(phone, password, "skey", result);
        return result.await();
    }

    @After
    public void stopOss() {
        // Stops the OssServer after every test, including those that never started it.
        OssServer.stop();
    }

    @Test
    public void logsInAndOpensTheMainPageOnceTheProfileIsFilledIn() {
        register("13800000701", "secret1");
        Page page = new Page();
        ILoginPresenter login = presenter(ILoginPresenter.class, page);
        // Fills the account field; here it yields the number just registered.
        login.setAccount();
        assertEquals("13800000701", page.input.get("account"));

        page.with("password", "secret1");
        login.login();
        // Without a birthday on the server, the login leads to the first-login profile page.
        await(page, "firstLoginInfo");
        // The loading dialog was hidden as often as it was shown.
        assertEquals(0, page.loading);

        // With a birthday set on the server, the same login leads to the main page instead.
        server.account("13800000701").birthday = 946684800L;
        login.login();
        await(page, "main");
        // The logged-in uid is the server's uid for that number.
        assertEquals(server.account("13800000701").uid, account.getUID());
    }

    @Test
    public void registersANewPhoneNumberWithTheCodeSentToIt() {
        Page page = new Page().with("account", "13800000702").with("password", "secret1");
        IAccountRegisterPresenter register = presenter(IAccountRegisterPresenter.class, page);
        register.checkAccountExist();
        // An unregistered number moves on to the register step.
        await(page, "register");
        register.sendcode();
        await(page, "resend");

        // The code the server generated for that number.
        page.with("code", server.smsCode("13800000702"));
        register.register();
        await(page, "firstLoginInfo");
        assertEquals(server.account("13800000702").uid, account.getUID());
        // The password set at registration works for a fresh login.
        login("13800000702", "secret1").ok();
    }

    @Test
    public void aForgottenPasswordIsResetWithACode() {
        register("13800000703", "secret1");
        Page page = new Page().with("account", "13800000703");
        presenter(IAccountForgetPasswordPresenter.class, page).checkAccountExist();
        await(page, "next");

        // Cleared so each step's check sees only its own events.
        page.events.clear();
        page.with("password", "secret2").with("confirm", "secret2");
        presenter(IResetNewPasswordPresenter.class, page).ResetNewPwd();
        // Checked without waiting: this step records next before returning.
        assertEquals(List.of("next"), page.events);

        page.events.clear();
        IForgetPasswordPresenter reset = presenter(IForgetPasswordPresenter.class, page);
        reset.ResetCode();
        await(page, "resend");
        // The resend countdown is set to 60.
        assertEquals(60, page.recodeTime);
        page.with("code", server.smsCode("13800000703"));
        reset.resetPassword();
        await(page, "next");

        // The old password no longer works.
        login("13800000703", "secret1").failed();
        login("13800000703", "secret2").ok();
    }

    @Test
    public void theSettingsChangeThePassword() {
        register("13800000704", "secret1");
        Page page = new Page().with("oldPassword", "secret1").with("password", "secret2").with("confirm", "secret2");
        presenter(ISettingResetNewPasswordPresenter.class, page).resetNewPwd();
        await(page, "passwordChanged");
        assertEquals("the new password is not kept", "", account.getPWD());

        // Only the new password opens the account.
        login("13800000704", "secret1").failed();
        login("13800000704", "secret2").ok();
    }

    @Test
    public void changesThePhoneNumberInThreeSteps() {
        register("13800000705", "secret1");
        Page page = new Page().with("account", "13800000705").with("password", "secret1").with("newAccount", "13900000705");
        // Step one checks the current number and password.
        presenter(IChangePhoneCheckAccountPresenter.class, page).ChangePhoneCheckAccount();
        await(page, "changeNewPhone");
        // Step two checks that the new number is free.
        presenter(IChangeNewPhonePresenter.class, page).checkAccountExist();
        await(page, "changePhoneCode");

        IChangePhoneCodePresenter code = presenter(IChangePhoneCodePresenter.class, page);
        code.sendcode();
        await(page, "resend");
        page.with("code", server.smsCode("13900000705"));
        // Step three confirms with the code sent to the new number and ends on the login page.
        code.ChangePhone();
        await(page, "login");

        // The local account now holds the new number.
        assertEquals("13900000705", account.getAccount());
        login("13900000705", "secret1").ok();
    }

    @Test
    public void editsTheWholeProfileOrOneField() {
        register("13800000706", "secret1");
        Page page = new Page();
        IEditUserInfoPresenter edit = presenter(IEditUserInfoPresenter.class, page);
        // A full update; the server then holds the gender, birthday, labels and icon checked
        // below.
        edit.updateUserInfo(true, "5000", 3, "Rex", 946684800L, new String[]{"runner"}, "http://img.example/me.png");
        await(page, "userInfoRefreshed");
        assertEquals(1, server.account("13800000706").gender);
        assertEquals(946684800L, server.account("13800000706").birthday);
        assertArrayEquals(new String[]{"runner"}, server.account("13800000706").labels);
        assertEquals("http://img.example/me.png", server.account("13800000706").icon);

        page.events.clear();
        // A one-field update changes that field only, keeps the birthday set above, and refreshes
        // the local user info.
        edit.requestEditUserInfo("username", "Momo");
        await(page, "userInfoRefreshed");
        assertEquals("Momo", server.account("13800000706").username);
        assertEquals(946684800L, server.account("13800000706").birthday);
        assertEquals("Momo", account.getUserInfo().username);
    }

    @Test
    public void sendsFeedbackWithAPicture() throws Exception {
        // Receives the picture upload; objects() lists what arrived.
        OssServer oss = OssServer.start(activity);
        register("13800000707", "secret1");
        File picture = new File(activity.getCacheDir(), "led.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Page page = new Page().with("content", "The LED stays on");
        // The picture the page offers for upload.
        page.pictures.add(new LocalMedia(picture.getPath(), 0, 1, "image/jpeg"));

        presenter(IFeedBackPresenter.class, page).submitFeedback();
        await(page, "back");
        assertEquals(tip(R.string.feedback_success_str), page.toasts.get(0));
        Map<String, String> sent = server.feedback().get(0);
        assertEquals("The LED stays on", sent.get("content"));
        // images is a comma-separated list, here with one entry.
        assertEquals(1, sent.get("images").split(",").length);
        assertEquals(1, oss.objects().size());
    }

    @Test
    public void feedbackWhosePictureCannotBeUploadedEndsWithoutSending() {
        register("13800000713", "secret1");
        Page page = new Page().with("content", "The LED stays on");
        // The file is never written, so its upload cannot succeed.
        page.pictures.add(new LocalMedia(new File(activity.getCacheDir(), "gone.jpg").getPath(), 0, 1, "image/jpeg"));

        presenter(IFeedBackPresenter.class, page).submitFeedback();
        // Waits for the dialog to close, since no page move follows.
        await(page, "hideLoadingDialog");
        assertEquals(0, page.loading);
        // Nothing reached the server's feedback list.
        assertTrue(server.feedback().isEmpty());
    }

    @Test
    public void emptyOrShortInputIsRefusedBeforeAnyRequest() {
        // Seven refusals follow, each adding one toast, in this order: empty account, a 7-digit
        // number, empty password, a 5-character password, a 3-digit code, blank content and an
        // empty new number.
        Page page = new Page().with("account", "").with("password", "secret1");
        ILoginPresenter login = presenter(ILoginPresenter.class, page);
        login.login();
        page.with("account", "1380000");
        login.login();
        page.with("account", "13800000708").with("password", "");
        login.login();

        IAccountRegisterPresenter register = presenter(IAccountRegisterPresenter.class, page);
        page.with("password", "12345");
        register.checkAccountExist();
        page.with("password", "secret1").with("code", "123");
        register.register();

        page.with("content", " ");
        presenter(IFeedBackPresenter.class, page).submitFeedback();

        page.with("newAccount", "");
        presenter(IChangeNewPhonePresenter.class, page).checkAccountExist();

        assertEquals(List.of(tip(R.string.input_account_str), tip(R.string.phone_number_wrong_str),
                tip(R.string.input_password_str), tip(R.string.password_short_str), tip(R.string.input_code_str),
                tip(R.string.input_feedback_str), tip(R.string.input_phone_number_str)), page.toasts);
        // No loading dialog was left open and no page moved.
        assertEquals(0, page.loading);
        assertTrue(page.events.isEmpty());
        // The number used was never registered by any of the calls.
        assertNull(server.account("13800000708"));
    }

    @Test
    public void passwordsTypedTwiceMustMatch() {
        register("13800000709", "secret1");
        Page page = new Page().with("oldPassword", "secret1").with("password", "secret2").with("confirm", "secret3");
        presenter(IResetNewPasswordPresenter.class, page).ResetNewPwd();
        presenter(ISettingResetNewPasswordPresenter.class, page).resetNewPwd();

        // Both presenters refuse mismatched passwords with the same toast.
        assertEquals(List.of(tip(R.string.password_not_same_str), tip(R.string.password_not_same_str)), page.toasts);
        assertTrue(page.events.isEmpty());
        // The password stayed as registered.
        login("13800000709", "secret1").ok();
    }

    @Test
    public void aRegisteredNumberIsNoNewPhoneOrAccountAndAnUnknownOneIsNotReset() {
        register("13800000710", "secret1");
        Page page = new Page().with("newAccount", "13800000710").with("account", "13800000710").with("password", "secret1");
        presenter(IChangeNewPhonePresenter.class, page).checkAccountExist();
        // These refusals show only as toasts, so the wait is on their count.
        waitUntil(() -> page.toasts.size() == 1);
        presenter(IAccountRegisterPresenter.class, page).checkAccountExist();
        waitUntil(() -> page.toasts.size() == 2);
        // An unregistered number for the forgotten-password step.
        page.with("account", "13800000799");
        presenter(IAccountForgetPasswordPresenter.class, page).checkAccountExist();
        waitUntil(() -> page.toasts.size() == 3);

        // A registered number is refused as a new phone and as a new account, and an unknown one
        // is refused for reset.
        assertEquals(List.of(tip(R.string.phone_registered_str), tip(R.string.phone_registered_str),
                tip(R.string.phone_not_registered_str)), page.toasts);
        assertFalse(page.events.contains("changePhoneCode"));
        assertFalse(page.events.contains("register"));
        assertFalse(page.events.contains("next"));
        assertEquals(0, page.loading);
    }

    @Test
    public void aWrongPasswordMovesNothingOn() {
        register("13800000712", "secret1");
        Page page = new Page().with("account", "13800000712").with("password", "secret9");
        presenter(ILoginPresenter.class, page).login();
        await(page, "hideLoadingDialog");
        // Cleared so the check below sees only the second presenter's events.
        page.events.clear();
        presenter(IChangePhoneCheckAccountPresenter.class, page).ChangePhoneCheckAccount();
        await(page, "hideLoadingDialog");

        // Each request ended by hiding its dialog and did nothing else.
        assertEquals(List.of("hideLoadingDialog"), page.events);
        assertEquals(0, page.loading);
    }
}
