/*
 * Checks the user account provider, `account`, end to end against the test `server`, through its
 * callback API. Each test registers one or more phone accounts and passes a fresh `Result` to each
 * call. It then checks the returned model and what the provider reports afterwards: token, uid,
 * account, cached profile and the lists it stores. Failures are checked on two channels: the
 * callback message, which these tests expect to be empty, and the server's text, which arrives as
 * a toast. Calls run one after another, and later steps rely on the token an earlier call left in
 * the provider.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.user.bean.BlackCheckModel;
import com.brinorix.petbit.user.bean.BlackList;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.user.ui.BlackListActivity;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.models.PetFoodModel;
import com.lanlavia.smartpaw.models.RegisterValidModel;
import com.lanlavia.smartpaw.models.UserDetailsResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.MD5Util;
import com.lanlavia.smartpaw.utils.PetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserAccountManagerTest extends ApiTestBase {

    /**
     * The password-check, change and reset calls here receive this upper-cased `md5To16` value,
     * while `login` and `registerAccount` are given the plain password.
     */
    private static String hash(String password) {
        return MD5Util.md5To16(password).toUpperCase();
    }

    /**
     * Blocks on `await` until the callback has answered, so a test can call `ok()` or `failed()`
     * straight on the returned value.
     */
    private Result<LoginResponseModel> login(String phone, String password) {
        Result<LoginResponseModel> result = new Result<>();
        account.login(phone, password, "skey", result);
        return result.await();
    }

    @Test
    public void registersWithACodeLogsInRefreshesAndLogsOut() {
        // Before registration, the existence check for the number must report it as not
        // registered.
        Result<RegisterValidModel> before = new Result<>();
        account.checkAccountExist("13800000001", before);
        assertFalse(before.ok().registered);

        LoginResponseModel registered = register("13800000001", "secret1");
        assertEquals(registered.access_token, account.getToken());
        assertEquals(server.account("13800000001").uid, account.getUID());
        assertEquals("13800000001", account.getAccount());
        assertEquals("the password is not kept", "", account.getPWD());

        Result<NetResultBaseModel> out = new Result<>();
        account.logout(out);
        out.ok();

        LoginResponseModel loggedIn = login("13800000001", "secret1").ok();
        assertNotEquals(registered.access_token, loggedIn.access_token);
        assertEquals(loggedIn.access_token, account.getToken());

        // A refresh replaces the token a second time, and the provider keeps the new one as its
        // current token.
        Result<LoginResponseModel> refreshed = new Result<>();
        account.refreshlogin(refreshed);
        assertEquals(refreshed.ok().access_token, account.getToken());
        assertNotEquals(loggedIn.access_token, account.getToken());

        // the shared provider is the one the screens get; singleInstance false builds another
        assertSame(account, ARouter.getInstance().navigation(IUserAccountManager.class));
        assertNotEquals(account, ARouter.getInstance().navigation(IUserAccountManager.class, false));
        // by path, through the group that the root table names
        assertSame(account, ARouter.getInstance().build("/user/UserAccountManager").navigation());
    }

    @Test
    public void aChangedPasswordIsTheOneTheNextLoginChecks() {
        register("13800000002", "secret1");
        Result<NetResultBaseModel> changed = new Result<>();
        // The change is accepted only because the old hash matches what was set at registration.
        account.resetsettingPassword("13800000002", hash("secret1"), hash("secret2"), "skey", changed);
        changed.ok();

        // The old password must now fail, with an empty callback message.
        assertEquals("", login("13800000002", "secret1").failed());
        login("13800000002", "secret2").ok();

        // forgotten password: a code sent to the phone resets it
        Result<NetResultBaseModel> sent = new Result<>();
        // The code the server issues for this phone is read back through `server.smsCode` and
        // passed to `resetPassword`.
        account.sendCode("13800000002", "86", 2, sent);
        sent.ok();
        Result<NetResultBaseModel> reset = new Result<>();
        account.resetPassword("13800000002", hash("secret3"), "skey", server.smsCode("13800000002"), reset);
        reset.ok();
        login("13800000002", "secret3").ok();
    }

    @Test
    public void wrongPasswordsAndWrongCodesFailWithTheServersMessage() {
        register("13800000003", "secret1");
        // A wrong password gives the callback an empty message, and the server's text appears only
        // as the latest toast.
        assertEquals("", login("13800000003", "nope").failed());
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());

        Result<NetResultBaseModel> check = new Result<>();
        // The password check on its own fails the same way, with an empty message.
        account.checkAccountPWD("13800000003", hash("nope"), check);
        assertEquals("", check.failed());

        Result<NetResultBaseModel> changed = new Result<>();
        // A change with the wrong old password fails and leaves the first password in force, as
        // the login that follows proves.
        account.resetsettingPassword("13800000003", hash("nope"), hash("secret2"), "skey", changed);
        changed.failed();
        login("13800000003", "secret1").ok();

        Result<LoginResponseModel> badCode = new Result<>();
        // "000000" was never issued to this number, so registration fails and the server's text is
        // toasted.
        account.registerAccount("13800000004", "secret1", "skey", "000000", badCode);
        badCode.failed();
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePhoneNumber() {
        register("13800000005", "secret1");
        Result<NetResultBaseModel> checked = new Result<>();
        // The current password is checked before any code is sent, the same order the phone-change
        // screens use.
        account.checkAccountPWD("13800000005", hash("secret1"), checked);
        checked.ok();

        Result<NetResultBaseModel> sent = new Result<>();
        // The code goes to the new number, and `changeAccount` needs the code issued to that
        // number rather than the old one.
        account.sendChangPhoneCode("13800000005", "13900000005", 3, sent);
        sent.ok();
        Result<NetResultBaseModel> changed = new Result<>();
        account.changeAccount("13800000005", hash("secret1"), "13900000005", server.smsCode("13900000005"), changed);
        changed.ok();

        // The provider's stored account follows the change, and afterwards only the new number can
        // log in.
        assertEquals("13900000005", account.getAccount());
        login("13900000005", "secret1").ok();
        login("13800000005", "secret1").failed();
    }

    @Test
    public void updatesAndReadsTheProfile() {
        register("13800000006", "secret1");
        Result<UserDetailsResponseModel> updated = new Result<>();
        // The current token is passed with the new fields, and a successful answer also updates
        // the profile cached in `getUserInfo()`.
        account.requestEditUserInfo("http://img.example/me.png", account.getToken(), "Momo", 1, "Hangzhou", 946684800L,
                new String[]{"runner"}, updated);
        assertEquals("Momo", updated.ok().data.username);
        assertEquals("Momo", account.getUserInfo().username);
        assertEquals("Hangzhou", account.getUserInfo().location);

        Result<UserDetailsResponseModel> viewed = new Result<>();
        // Reading the profile back by uid from the server returns the fields that were sent,
        // including icon and birthday.
        account.getUserInfo(account.getUID(), viewed);
        UserDetailsResponseModel user = viewed.ok();
        assertEquals("Momo", user.data.username);
        assertEquals("http://img.example/me.png", user.data.icon);
        assertEquals(946684800L, user.data.birthday);
    }

    @Test
    public void signInKeepsTheServersFoodBrandsAndFoodsForTheFoodScreens() {
        // The brand and food are seeded before registering, because signing in is when they are
        // fetched and stored locally.
        server.addFoodBrand(9, "Acana", "ACANA");
        server.addFood(901, 9, "Wild Prairie", "all ages", "Canada", 17, 31, 30);
        register("13800000010", "secret1");

        // Both lists are read from local storage through `activity`, and `findFirst().get()`
        // throws if the seeded id was not stored.
        PetFoodBrandModel brand = PetUtil.getFoodBrandListFromLocal(activity).stream().filter(b -> b.id == 9).findFirst().get();
        assertEquals("Acana", brand.name);
        PetFoodModel food = PetUtil.getFoodListFromLocal(activity).stream().filter(f -> f.id == 901).findFirst().get();
        assertEquals(9, food.brandId);
        assertEquals("Wild Prairie", food.name);
    }

    @Test
    public void sendsFeedbackAndAnEmptyOneFails() {
        register("13800000007", "secret1");
        Result<NetResultBaseModel> sent = new Result<>();
        account.feedback("The LED stays on", null, sent);
        sent.ok();
        assertEquals("The LED stays on", server.feedback().get(0).get("content"));

        Result<NetResultBaseModel> empty = new Result<>();
        // Empty content fails and nothing is stored, so the server still holds only the first
        // entry.
        account.feedback("", null, empty);
        assertEquals("", empty.failed());
        assertEquals(1, server.feedback().size());
    }

    @Test
    public void blockedUsersAreListedOnTheBlackListScreenAndCanBeTakenOff() {
        register("13800000008", "secret1");
        // The first account's uid is taken before the second registration, which leaves the second
        // account signed in to block the first.
        int other = server.account("13800000008").uid;
        register("13800000009", "secret1");

        Result<NetResultBaseModel> added = new Result<>();
        account.addBlack(other, added);
        added.ok();
        Result<BlackCheckModel> check = new Result<>();
        account.blackCheck(other, check);
        assertTrue(check.ok().isInBlackList());

        // The screen loads its list asynchronously, so the test waits until exactly one row has
        // appeared.
        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        LinearLayout rows = screen.findViewById(R.id.black_list_layout);
        waitUntil(() -> rows.getChildCount() == 1);
        // The blocked user has no username set, so the row shows the phone number.
        assertEquals("13800000008", ((TextView) rows.getChildAt(0).findViewById(R.id.black_user_name)).getText().toString());

        // The row's remove button clears both the row and the server entry, which `listBlack` and
        // `blackCheck` then confirm.
        rows.getChildAt(0).findViewById(R.id.black_user_remove).performClick();
        waitUntil(() -> rows.getChildCount() == 0);
        Result<BlackList> after = new Result<>();
        account.listBlack(after);
        assertTrue(after.ok().getData().isEmpty());
        Result<BlackCheckModel> checkAfter = new Result<>();
        account.blackCheck(other, checkAfter);
        assertFalse(checkAfter.ok().isInBlackList());
    }

    @Test
    public void anExpiredLoginLogsOutWithoutAnswer() {
        register("13800000010", "secret1");
        Result<NetResultBaseModel> out = new Result<>();
        // After logout the token is rejected, so the provider clears its token and the callback
        // gets neither a value nor an error, only the toast.
        account.logout(out);
        out.ok();
        Result<NetResultBaseModel> late = new Result<>();
        account.feedback("after logout", null, late);
        waitUntil(() -> account.getToken().isEmpty());
        assertNull(late.value);
        assertNull(late.error);
        assertEquals("please log in again", ShadowToast.getTextOfLatestToast());
    }
}
