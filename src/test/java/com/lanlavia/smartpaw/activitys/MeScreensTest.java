/*
 * Tests for the "me" tab's screens, each run against ApiTestBase's server for an account
 * registered and signed in before every test. Screens that pass data to each other are chained by
 * hand: the intent one screen starts is used to build the next, and results are fed back through
 * shadows. The tests check the server state, the stored preferences, the broadcasts and the next
 * activity started.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorix.petbit.ApiTestBase;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The pages of the "me" tab against the API stand-in: the user's info, pets, settings and firmware. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest extends ApiTestBase {

    private static final String PHONE = "13800000260";

    /**
     * Runs before each test, so every test starts signed in as PHONE with a newly registered
     * account.
     */
    @Before
    public void signIn() {
        register(PHONE, "secret1");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersNameIsEditedAndSaved() {
        // Tapping lilName starts EditUserNameActivity for a result. The test builds that screen
        // from the same intent, saves the name, and passes its result code and intent back to info
        // with receiveResult, because Robolectric runs no real activity stack.
        EditUserInfoActivity info = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        info.findViewById(R.id.lilName).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        EditUserNameActivity name = Robolectric.buildActivity(EditUserNameActivity.class, opened.intent).setup().get();
        ((EditText) name.findViewById(R.id.edtName)).setText("Anna");
        name.findViewById(R.id.btnRight).performClick();
        shadowOf(info).receiveResult(opened.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

        // The save goes through the server, so the test waits until both the server's account and
        // the screen show the new name.
        waitUntil(() -> "Anna".equals(server.account(PHONE).username) && "Anna".equals(text(info, R.id.txtName)));
        assertEquals("Anna", SharedPreferencesUtil.getUserInfo(info).username);
        assertTrue(shadowOf(info.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.lanlavia.smartpaw.action_update_user_info_success".equals(i.getAction())));
    }

    @Test
    public void thePetsAreListedAndOneOpens() {
        // Kitty is added second and is expected in row 1.
        server.addPet(PHONE, "Bobby");
        int kitty = server.addPet(PHONE, "Kitty");
        PetListActivity list = Robolectric.buildActivity(PetListActivity.class).setup().get();
        ListView pets = (ListView) list.findViewById(R.id.lvPets);
        waitUntil(() -> pets.getChildCount() == 2);
        assertEquals("Kitty", ((TextView) pets.getChildAt(1).findViewById(R.id.txtPetName)).getText().toString());

        // Position 1 and id 1 select Kitty's row. The page that opens carries a PetDetailsModel
        // whose pid matches the id the server gave Kitty.
        pets.performItemClick(pets.getChildAt(1), 1, 1);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(EditPetInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(kitty, ((PetDetailsModel) page.getParcelableExtra("PetDetailsModel")).pid);
    }

    @Test
    public void loggingOutEndsTheLoginAndLeadsToTheLoginPage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btnLogout).performClick();

        // Logging out finishes the screen asynchronously, so the test waits for it before checking
        // the token and the next started activity.
        waitUntil(settings::isFinishing);
        assertTrue(TextUtils.isEmpty(SharedPreferencesUtil.getToken(settings)));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Each call removes the intent it returns, so a null second call means exactly one
        // activity was started.
        assertNull(shadowOf(settings).getNextStartedActivity()); // one sign-in page
        assertTrue(shadowOf(settings.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.lanlavia.smartpaw.action_logout".equals(i.getAction())));
    }

    @Test
    public void aTagWithNewerFirmwareIsListed() {
        // A device on 1.0.0 and a "petbit" firmware 1.0.2 give exactly one row, showing the
        // current and the newer version.
        server.addDevice(PHONE, "C1D2E3", "1.0.0");
        server.addFirmware("petbit", "1.0.2", new byte[]{1, 2, 3});
        OTAListActivity ota = Robolectric.buildActivity(OTAListActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) ota.findViewById(R.id.lilOta);
        waitUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("C1D2E3", ((TextView) row.findViewById(R.id.txtDeviceName)).getText().toString());
        assertEquals("当前版本 1.0.0", ((TextView) row.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals("新版本 1.0.2", ((TextView) row.findViewById(R.id.txtOtaState)).getText().toString());
    }
}
