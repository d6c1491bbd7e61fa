/*
 * Tests the device screens for a user who is registered anew before each test. It covers binding a
 * tracker by its code, putting it on a pet through WearPetActivity, renaming and switching on the
 * info page, the power-off permission request, activation, and unbinding with a code. Devices and
 * pets are created directly on the server with addDevice and addPet, and each check reads the
 * server's record back by TAG. Screens are opened with intent extras built by hand, and myTracker
 * supplies the TrackerModel that the info page reads from its deviceModel extra.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorix.petbit.ApiTestBase;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.TrackerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Binding a device, putting it on a pet, its info page and unbinding it, as the signed-in user does. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends ApiTestBase {
    static final String PHONE = "13800001901";
    static final String TAG = "A1B2C3";
    private int uid;

    /**
     * Runs before every test, so each one starts with the PHONE account registered and its uid
     * kept for myTracker.
     */
    @Before
    public void signIn() {
        uid = register(PHONE, "secret1").data.user.uid;
    }

    /** Shows the list's rows (a ListView not yet laid out has none). */
    public static void layOut(ListView list) {
        // Measures and places the list at 480 by 1600 pixels so that getChildAt returns rows. Rows
        // below that height would not exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void bindsATrackerByItsCodeThenPutsItOnAPet() {
        // addDevice with a null owner leaves the device unbound so the bind screen can claim it.
        // After binding, deviceOwner reads back PHONE.
        int did = server.addDevice(null, TAG, "1.0.3");
        int pid = server.addPet(PHONE, "Bobo");

        // dev_type 1 matches the deviceType of 1 that myTracker sets.
        BindDeviceActivity bind = open(BindDeviceActivity.class, new Intent().putExtra("dev_type", 1));
        ((TextView) bind.findViewById(R.id.edtDeviceId)).setText(TAG);
        bind.findViewById(R.id.btnNext).performClick();
        waitUntil(bind::isFinishing);
        assertEquals(PHONE, server.deviceOwner(TAG));

        // as the device list's row opens it
        WearPetActivity wear = open(WearPetActivity.class, new Intent().putExtra("did", did).putExtra("dev_id", TAG).putExtra("extra_select", 0));
        ListView pets = (ListView) wear.findViewById(R.id.lvPets);
        waitUntil(() -> pets.getAdapter().getCount() == 1);
        layOut(pets);
        assertEquals("Bobo", ((TextView) pets.getChildAt(0).findViewById(R.id.txtPetName)).getText().toString());
        pets.getChildAt(0).findViewById(R.id.lilMain).performClick();
        waitUntil(wear::isFinishing);
        // The server's device record is compared as a string, so pid is turned into one with
        // String.valueOf.
        assertEquals(String.valueOf(pid), server.device(TAG).get("pid"));
    }

    @Test
    public void pickingAPetForAnotherPageGivesItBack() {
        server.addPet(PHONE, "Bobo");
        WearPetActivity wear = open(WearPetActivity.class, new Intent().putExtra("extra_select", 3));
        ListView pets = (ListView) wear.findViewById(R.id.lvPets);
        waitUntil(() -> pets.getAdapter().getCount() == 1);
        layOut(pets);
        pets.getChildAt(0).findViewById(R.id.lilMain).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(wear).getResultCode());
        // The chosen pet comes back as a parcelable under the PetDetailsModel key of the result
        // intent.
        PetDetailsModel picked = shadowOf(wear).getResultIntent().getParcelableExtra("PetDetailsModel");
        assertEquals("Bobo", picked.name);
    }

    /**
     * Builds the model for device did, owned by this test's uid, with battery 80 and expire 30.
     * One test sets expire to -1 to start from the inactive state.
     */
    private TrackerModel myTracker(int did) {
        TrackerModel tracker = new TrackerModel();
        tracker.did = did;
        tracker.ble_id = TAG;
        tracker.broadcast_ble_id = TAG;
        tracker.dev_id = TAG;
        tracker.name = "tracker " + TAG;
        tracker.uid = uid;
        tracker.battery = 80;
        tracker.expire = 30;
        tracker.deviceType = 1;
        return tracker;
    }

    @Test
    public void infoPageRenamesTheDeviceAndFlipsItsSwitch() {
        int did = server.addDevice(PHONE, TAG, "1.0.3");
        ActivityController<DeviceInfoActivity> controller = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent().putExtra("deviceModel", myTracker(did))).setup();
        DeviceInfoActivity info = controller.get();
        // The battery value of 80 from myTracker is shown with a percent sign.
        assertEquals("80%", ((TextView) info.findViewById(R.id.txtBattery)).getText().toString());

        info.findViewById(R.id.lilName).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(EditDeviceNameActivity.class.getName(), edit.getComponent().getClassName());
        // The rename result is handed straight to the screen. The new name shows at once, but
        // reaches the server only after onBackPressed, which the last wait checks.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("name", "Collar"));
        assertEquals("Collar", ((TextView) info.findViewById(R.id.txtDeviceName)).getText().toString());

        info.findViewById(R.id.btnVisible).performClick();
        // showsPets dropping to 0 shows that the server stored the switch change.
        waitUntil(() -> server.showsPets(PHONE) == 0);

        info.onBackPressed();
        waitUntil(() -> "Collar".equals(server.device(TAG).get("name")));
    }

    @Test
    public void powerOffAsksOnceForTheLocationPermissionTheUserRefuses() {
        DeviceInfoActivity info = open(DeviceInfoActivity.class, new Intent().putExtra("deviceModel", myTracker(server.addDevice(PHONE, TAG, "1.0.3"))));
        info.findViewById(R.id.lilPowerOff).performClick();
        // The request is denied with PERMISSION_DENIED. The last requested permission must still
        // be the same object afterwards, meaning no second request was made.
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(info).getLastRequestedPermission());
    }

    @Test
    public void anActivatedTrackerGoesOnAPetAtTheFirstTry() {
        int did = server.addDevice(PHONE, TAG, "1.0.3");
        TrackerModel inactive = myTracker(did);
        // An expire of -1 starts the page with btnActive showing. Activating the tracker hides the
        // button, which the wait below checks.
        inactive.expire = -1;
        DeviceInfoActivity info = open(DeviceInfoActivity.class, new Intent().putExtra("deviceModel", inactive));
        info.findViewById(R.id.btnActive).performClick();
        waitUntil(() -> info.findViewById(R.id.btnActive).getVisibility() != View.VISIBLE);

        info.findViewById(R.id.lilWearPet).performClick();
        Intent wear = shadowOf(info).getNextStartedActivity();
        assertEquals(WearPetActivity.class.getName(), wear.getComponent().getClassName());
        // After activation the wear-pet intent carries IsExpire as false, so a pet can be chosen
        // on the first try.
        assertFalse(wear.getBooleanExtra("IsExpire", false));
    }

    @Test
    public void unbindsATrackerWithTheCodeTyped() {
        int did = server.addDevice(PHONE, TAG, "1.0.3");
        UnBindDeviceActivity unbind = open(UnBindDeviceActivity.class, new Intent().putExtra("did", did).putExtra("ble_id", TAG));
        assertEquals(TAG, ((TextView) unbind.findViewById(R.id.edtDeviceId)).getText().toString());
        unbind.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(unbind).getNextStartedActivity();

        UnBindDeviceCodeActivity code = open(UnBindDeviceCodeActivity.class, next);
        code.findViewById(R.id.btnUnbind).performClick();
        // Clicking with an empty code only shows the prompt toast. The second click, with 123456
        // typed, unbinds the device, so deviceOwner becomes null.
        assertEquals(code.getString(R.string.input_unbind_code_str), ShadowToast.getTextOfLatestToast());
        ((TextView) code.findViewById(R.id.edtCode)).setText("123456");
        code.findViewById(R.id.btnUnbind).performClick();
        waitUntil(code::isFinishing);
        assertNull(server.deviceOwner(TAG));
        // the unbind page before it closes too
        assertTrue(unbind.isFinishing());
    }
}
