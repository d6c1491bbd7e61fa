/*
 * Robolectric tests that drive the anti-loss calls of the "device_handler" channel through a Phone
 * harness, watching a PetbitTag's connection and the "onAntiLost" events. Each test builds its own
 * Phone and tag, asks for the tag to be watched and waits for the link. It then changes the
 * situation (tag taken away, Bluetooth off, pause, destroy) and checks the events and the "works"
 * JSON kept in SharedPreferences "preventionLoss_works". The @After hook calls destoryAntiLost so
 * a watch does not carry over into the next test.
 */
package com.brinorix.device_handler;

import static com.brinorix.device_handler.ScanAndCommandsTest.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinorix.standin.PetbitTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** init and the anti-loss watch (MainWorkService) driven over the "device_handler" channel. */
@RunWith(RobolectricTestRunner.class)
public class AntiLostTest {
    /**
     * Created by each test; stopWatching uses it, so every test must set it first.
     */
    private Phone phone;

    /** As Dart hands them over: a list of {broadcast_ble_id, rssi, isLostScan}. */
    private static Map<String, Object> watch(String bleId) {
        // The callback name "onAntiLost" is the key the tests later read events under.
        return args("callback", "onAntiLost", "askOpenBluetooth", false, "devices",
                Collections.singletonList(args("broadcast_ble_id", bleId, "rssi", -60, "isLostScan", true)));
    }

    private String savedWorks() {
        // Null until the plugin or a test has written the list.
        return phone.app.getSharedPreferences("preventionLoss_works", Context.MODE_PRIVATE).getString("works", null);
    }

    @After
    public void stopWatching() {
        // Also runs after the destroy test, which means destoryAntiLost is then called a second
        // time.
        phone.call("destoryAntiLost", null);
    }

    @Test
    public void initStartsTheServiceWhichReloadsTheSavedTags() {
        phone = new Phone();
        PetbitTag tag = new PetbitTag("D1E2F3", "V1.0.3");
        // The saved list is written before init, as a JSON object keyed by broadcast id, so the
        // test shows init taking up the watch from storage alone.
        phone.app.getSharedPreferences("preventionLoss_works", Context.MODE_PRIVATE).edit()
                .putString("works", "{\"D1E2F3\":{\"isLostScan\":true,\"broadcast_ble_id\":\"D1E2F3\",\"rssi\":-60}}").commit();
        assertEquals(true, phone.call("init", null).value);
        assertTrue(phone.waitUntil(tag::isConnected, 5000));
        assertTrue(phone.services.get(MainWorkService.class) != null);
    }

    @Test
    public void aWatchedTagThatGoesAwayRaisesTheLostEvent() {
        phone = new Phone();
        PetbitTag tag = new PetbitTag("D2E3F4", "V1.0.3");
        // Short timeouts of 3 and 10 keep the loss inside the 15000 ms wait below.
        assertEquals(true, phone.call("setAntiLostConfig", args("reconnectTimeOut", 3, "scanTimeOut", 10)).value);
        // the very first call has not yet asked for background permission
        assertEquals(3, phone.call("setAntiLost", watch("D2E3F4")).value);
        assertTrue(phone.waitUntil(tag::isConnected, 5000));
        assertTrue(savedWorks().contains("D2E3F4"));

        // Takes the tag out of range; a lost event with status 1 and the tag's id is expected
        // within 15 s.
        tag.takeAway();
        assertTrue(phone.waitUntil(() -> !phone.events("onAntiLost").isEmpty(), 15000));
        Map<String, Object> event = phone.events("onAntiLost").get(0);
        assertEquals(1, event.get("status"));
        assertEquals("D2E3F4", event.get("broadcast_ble_id"));
    }

    @Test
    public void bluetoothOffRaisesStatus3AndDropsTheWatch() {
        phone = new Phone();
        PetbitTag tag = new PetbitTag("D3E4F5", "V1.0.3");
        phone.call("setAntiLost", watch("D3E4F5"));
        assertTrue(phone.waitUntil(tag::isConnected, 5000));

        // Turning Bluetooth off must raise status 3 within 3 s and leave the saved list as an
        // empty string, not null.
        phone.bluetooth(false);
        assertTrue(phone.waitUntil(() -> !phone.events("onAntiLost").isEmpty(), 3000));
        assertEquals(3, phone.events("onAntiLost").get(0).get("status"));
        assertEquals("", savedWorks());
    }

    @Test
    public void pauseStopsTheWatchAndResumeTakesItUpAgain() {
        phone = new Phone();
        PetbitTag tag = new PetbitTag("D4E5F6", "V1.0.3");
        assertEquals(true, phone.call("setAntiLostConfig", args("reconnectTimeOut", 3, "scanTimeOut", 10)).value);
        phone.call("setAntiLost", watch("D4E5F6"));
        assertTrue(phone.waitUntil(tag::isConnected, 5000));

        // While paused, the link drops, and 12 s with the tag away raises no event, which is
        // longer than the scan timeout of 10 set above.
        assertEquals(true, phone.call("setAntiLostPauseResume", args("pause", true)).value);
        assertTrue(phone.waitUntil(() -> !tag.isConnected(), 3000));
        tag.takeAway();
        phone.run(12000);
        assertTrue(phone.events("onAntiLost").isEmpty());

        // The tag is back in range before resuming, so resume reconnects within 5 s.
        tag.bringBack();
        assertEquals(true, phone.call("setAntiLostPauseResume", args("pause", false)).value);
        assertTrue(phone.waitUntil(tag::isConnected, 5000));
    }

    @Test
    public void destroyClearsTheSavedListAndLetsTheTagGo() {
        phone = new Phone();
        PetbitTag tag = new PetbitTag("D5E6F7", "V1.0.3");
        phone.call("setAntiLost", watch("D5E6F7"));
        assertTrue(phone.waitUntil(tag::isConnected, 5000));

        // After destroy, the link is freed and the id leaves the saved list; 8 s with the tag away
        // must then raise no event, and the tag stays disconnected.
        assertEquals(true, phone.call("destoryAntiLost", null).value);
        assertTrue(phone.waitUntil(() -> !tag.isConnected(), 3000));
        assertFalse(savedWorks().contains("D5E6F7"));
        tag.takeAway();
        phone.run(8000);
        List<Map<String, Object>> events = phone.events("onAntiLost");
        // The event list is the failure message, so any stray event shows in the output.
        assertTrue(events.toString(), events.isEmpty());
        assertFalse(tag.isConnected());
    }
}
