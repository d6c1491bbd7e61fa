/*
 * Hosts DeviceFragment in a plain FragmentActivity for a user with one tracker and one bowl on
 * ApiTestBase's server. Location and Bluetooth permissions are granted and the adapter enabled
 * before the fragment is added. The light test presses the tracker's light button twice. The first
 * press has no tag created and must end in the timeout toast. The second follows creating a
 * PetbitTag with the tracker's id and must end in success.
 */
package com.lanlavia.smartpaw.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorix.petbit.ApiTestBase;
import com.brinorix.standin.PetbitTag;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.DeviceScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The device list of the older app's main page: the user's tracker and bowl, and the tracker's light over BLE. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest extends ApiTestBase {
    private static final String PHONE = "13800001902";
    private static final String TAG = "C1D2E3";
    private ListView devices;

    @Before
    public void signInAndOpenTheList() {
        register(PHONE, "secret1");
        server.addDevice(PHONE, TAG, "1.0.3");
        server.addBowl(PHONE, "B0WL0001");
        // Granted and enabled before the fragment is added, so it finds them in place when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the older main page hosts it as one of its pages
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so lvDevices can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeviceFragment()).commitNow();
        devices = (ListView) host.findViewById(R.id.lvDevices);
    }

    /**
     * Reads a laid-out child, so DeviceScreensTest.layOut must run first.
     */
    private String name(int row) {
        return ((TextView) devices.getChildAt(row).findViewById(R.id.txtDeviceName)).getText().toString();
    }

    @Test
    public void listsTheTrackerAndTheBowlWithTheirBattery() {
        // Two rows: the tracker, then the bowl. layOut then creates their child views.
        waitUntil(() -> devices.getAdapter().getCount() == 2);
        DeviceScreensTest.layOut(devices);
        assertEquals("tracker " + TAG, name(0));
        assertEquals("bowl B0WL0001", name(1));
        // Only the tracker row's battery is checked.
        assertEquals("100%", ((TextView) devices.getChildAt(0).findViewById(R.id.txtBattery)).getText().toString());
    }

    @Test
    public void theLightIsSwitchedOnceTheTagIsNear() {
        waitUntil(() -> devices.getAdapter().getCount() == 2);
        DeviceScreensTest.layOut(devices);
        devices.getChildAt(0).findViewById(R.id.led_bright).performClick();
        // No tag exists yet, so the press must time out.
        waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.device_led_timeout_fail).equals(ShadowToast.getTextOfLatestToast()));

        // The tag gets the tracker's id and a version string with a leading V.
        PetbitTag tag = new PetbitTag(TAG, "V1.0.3");
        devices.getChildAt(0).findViewById(R.id.led_bright).performClick();
        waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.device_led_control_success).equals(ShadowToast.getTextOfLatestToast()));
        // A nonzero first light value shows the command reached the tag.
        assertTrue(tag.led[0] != 0);
    }
}
