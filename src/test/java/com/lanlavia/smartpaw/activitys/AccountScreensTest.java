/*
 * Drives the account screens through Robolectric the way a user would: text is typed into fields,
 * buttons are clicked, and the test waits for the activity each screen starts. `started` and
 * `next` chain the screens by taking the intent from a shadow and building the following activity
 * from it, so the extras carry across. The flows covered are sign-in, registration with a code
 * countdown, password reset, the account-security changes and the novice guide. Each flow is
 * checked both on screen and against the test `server`. Shared state lives in the signed-in
 * `account` and in the token kept in `SharedPreferences`.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.ApiTestBase;
import com.brinorix.petbit.device.module.IDeviceManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.DeviceQRCordShowMode;
import com.lanlavia.smartpaw.models.PetShowMode;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.yf.bt.togglebutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The account screens of the older app, as a user goes through them against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ApiTestBase {

    /**
     * `setup()` runs the activity through create, start, resume and visible, so its views and
     * initial requests exist before the test touches them.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Waits for the screen to start the next one, and checks it is of that class. */
    private static Intent started(Activity from, Class<?> cls) {
        // The array carries the intent across polls. Since `getNextStartedActivity` consumes the
        // entry, the `started[0] != null` test stops a later poll from overwriting a found intent
        // with null.
        Intent[] started = new Intent[1];
        waitUntil(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the screen to start the next one, of that class, and opens it as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The activity is built with the started intent so that the extras set by the previous
        // screen reach it.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Signs in through the form and returns only once `MainActivity` has been started.
     */
    private void signInOnTheScreen(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtAccount, phone);
        type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        started(login, MainActivity.class);
    }

    @Test
    public void signsInWithTheLastAccountAndASignedOutTokenLeadsBackToSignIn() {
        register("13800001601", "secret1");
        LoginActivity login = open(LoginActivity.class);
        // After registration, the sign-in form is prefilled with the last account used.
        assertEquals("13800001601", ((EditText) login.findViewById(R.id.edtAccount)).getText().toString());
        type(login, R.id.edtPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());

        // signed in elsewhere: this token is no longer taken, and the next request signs the app out
        boolean[] loggedOut = new boolean[1];
        // Logs out through the provider rather than the screen, which leaves the app still showing
        // signed-in screens.
        account.logout(new CallBack<NetResultBaseModel>() {
            @Override public void onSuccess(NetResultBaseModel result) { loggedOut[0] = true; }
            @Override public void onError(String message) { }
        });
        waitUntil(() -> loggedOut[0]);
        // Opening the security screen sends a request with the dead token; the app then clears the
        // stored token and starts `LoginActivity` from the application context, not from the
        // screen.
        open(AccountSecurityActivity.class);
        waitUntil(() -> SharedPreferencesUtil.getToken(RuntimeEnvironment.getApplication()).isEmpty());
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void registersTwoAccountsTheSecondAfterTryingATakenNumber() {
        RegisterActivity first = open(RegisterActivity.class);
        type(first, R.id.edtAccount, "13800001602");
        type(first, R.id.edtPassword, "secret1");
        // `btnNext` asks for a code, and the test reads the code from the server once one has been
        // issued.
        first.findViewById(R.id.btnNext).performClick();
        waitUntil(() -> server.smsCode("13800001602") != null);
        type(first, R.id.verifyCodeView, server.smsCode("13800001602"));
        first.findViewById(R.id.btnFinish).performClick();
        started(first, MainActivity.class);
        assertNotNull(server.account("13800001602"));

        RegisterActivity second = open(RegisterActivity.class);
        type(second, R.id.edtAccount, "13800001602");
        type(second, R.id.edtPassword, "secret2");
        second.findViewById(R.id.btnNext).performClick();
        // Trying the number registered just before stops on this toast, after which a new number
        // is typed and the request repeated.
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(second, R.id.edtAccount, "13800001603");
        second.findViewById(R.id.btnNext).performClick();
        waitUntil(() -> server.smsCode("13800001603") != null);
        type(second, R.id.verifyCodeView, server.smsCode("13800001603"));
        second.findViewById(R.id.btnFinish).performClick();
        started(second, MainActivity.class);
        // The account registered last is the one the provider now holds.
        assertEquals(server.account("13800001603").uid, account.getUID());
    }

    @Test
    public void aNewCodeIsSentOnceTheCountdownHasRunOut() {
        RegisterActivity screen = open(RegisterActivity.class);
        type(screen, R.id.edtAccount, "13800001606");
        type(screen, R.id.edtPassword, "secret1");
        screen.findViewById(R.id.btnNext).performClick();
        TextView countdown = screen.findViewById(R.id.txtCountDown);
        // The countdown shows "(59s)" right after the send, and idling the main looper by 60
        // seconds runs it out, so `btnFinish` turns into the resend button.
        waitUntil(() -> "(59s)".equals(countdown.getText().toString()));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TextView button = screen.findViewById(R.id.btnFinish);
        assertEquals(screen.getString(R.string.resend_str), button.getText().toString());

        // While it shows the resend text, the button requests a new code; once a code has been
        // typed, the same button finishes registration.
        button.performClick();
        waitUntil(() -> "(59s)".equals(countdown.getText().toString()));
        type(screen, R.id.verifyCodeView, server.smsCode("13800001606"));
        button.performClick();
        started(screen, MainActivity.class);
    }

    @Test
    public void aResetPasswordSignsIn() {
        register("13800001604", "secret1");
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        type(reset, R.id.edtAccount, "13800001604");
        // Page 0 takes the phone number; the password fields are typed while the pager moves to
        // page 1.
        reset.findViewById(R.id.btnNext).performClick();
        type(reset, R.id.edtPassword, "secret2");
        type(reset, R.id.edtPasswordConfirm, "secret2");
        waitUntil(() -> ((ViewPager) reset.findViewById(R.id.resetPwdPager)).getCurrentItem() == 1);
        // `btnPwdNext` sends the code that `btnFinish` then submits. The screen finishes on
        // success instead of starting another one.
        reset.findViewById(R.id.btnPwdNext).performClick();
        waitUntil(() -> server.smsCode("13800001604") != null);
        type(reset, R.id.edtCode, server.smsCode("13800001604"));
        reset.findViewById(R.id.btnFinish).performClick();
        waitUntil(reset::isFinishing);

        signInOnTheScreen("13800001604", "secret2");
    }

    @Test
    public void accountSecurityChangesThePasswordAndThePhoneNumber() {
        register("13800001605", "secret1");
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        // The number is shown with its country prefix and the middle four digits hidden, so
        // 13800001605 becomes "+86 138****1605".
        assertEquals("+86 138****1605", ((TextView) security.findViewById(R.id.phone_num)).getText().toString());

        security.findViewById(R.id.lilUpdatePwd).performClick();
        SettingResetPWDActivity password = next(security, SettingResetPWDActivity.class);
        type(password, R.id.edtOldPassword, "secret1");
        type(password, R.id.edtPassword, "secret2");
        type(password, R.id.edtPasswordConfirm, "secret2");
        password.findViewById(R.id.btnFinish).performClick();
        waitUntil(password::isFinishing);

        // The phone change runs through three screens: password check, new number, then code. It
        // ends on `LoginActivity` prefilled with the new number, and the old number is gone from
        // the server.
        security.findViewById(R.id.lilphotonum).performClick();
        ChangePhoneCheckAccountActivity check = next(security, ChangePhoneCheckAccountActivity.class);
        type(check, R.id.edtPassword, "secret2");
        check.findViewById(R.id.btnNext).performClick();
        ChangeNewPhoneActivity newPhone = next(check, ChangeNewPhoneActivity.class);
        type(newPhone, R.id.edtPhone, "13900001605");
        newPhone.findViewById(R.id.btnNext).performClick();
        ChangePhoneCodeActivity code = next(newPhone, ChangePhoneCodeActivity.class);
        waitUntil(() -> server.smsCode("13900001605") != null);
        type(code, R.id.edtCode, server.smsCode("13900001605"));
        code.findViewById(R.id.btnFinish).performClick();
        LoginActivity login = next(code, LoginActivity.class);

        assertEquals("13900001605", ((EditText) login.findViewById(R.id.edtAccount)).getText().toString());
        assertNull(server.account("13800001605"));
        signInOnTheScreen("13900001605", "secret2");
    }

    @Test
    public void accountSecuritySwitchesAreKeptByTheServer() throws Exception {
        register("13800001606", "secret1");
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        ToggleButton qrcode = (ToggleButton) security.findViewById(R.id.btnShowQrcode);
        ToggleButton location = (ToggleButton) security.findViewById(R.id.btnShowLocation);
        // The QR-code switch loads as on, while the location switch is taken in whatever state the
        // server returned.
        waitUntil(qrcode::isToggleOn);
        boolean shown = location.isToggleOn();

        qrcode.performClick();
        location.performClick();
        waitUntil(() -> !qrcode.isToggleOn() && location.isToggleOn() != shown);
        settle(); // the switches flip before the server has stored them

        // -1 marks a status not yet answered, since both answers come back asynchronously.
        int[] held = {-1, -1};
        ARouter.getInstance().navigation(IDeviceManager.class).requestDeviceQRCordStatus(new CallBack<DeviceQRCordShowMode>() {
            @Override public void onSuccess(DeviceQRCordShowMode result) { held[0] = result.getShow(); }
            @Override public void onError(String message) { }
        });
        ARouter.getInstance().navigation(IPetManager.class).requestDeviceOnlineStatus(new CallBack<PetShowMode>() {
            @Override public void onSuccess(PetShowMode result) { held[1] = result.getIsShow(); }
            @Override public void onError(String message) { }
        });
        waitUntil(() -> held[0] != -1 && held[1] != -1);
        // The QR code is stored as 0 after being switched off, and location is stored as the
        // flipped state: 0 if it was shown before, 1 if not.
        assertEquals(0, held[0]);
        assertEquals(shown ? 0 : 1, held[1]);
    }

    @Test
    public void theGuideOpensOneGuidesPictures() {
        NoviceGuideActivity guide = open(NoviceGuideActivity.class);
        ListView list = (ListView) guide.findViewById(R.id.lv);
        // The list holds three guides; the first opens a detail screen with its own title and two
        // pictures.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        NoviceGuideDetailActivity detail = next(guide, NoviceGuideDetailActivity.class);
        assertEquals("如何绑定设备", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.picsLayout)).getChildCount());
    }
}
