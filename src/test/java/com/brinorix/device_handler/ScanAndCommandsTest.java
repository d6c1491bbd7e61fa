package com.brinorix.device_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinorix.standin.PetbitTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** startScan/stopScan and the one-frame commands of the "device_handler" channel, against the tag stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndCommandsTest {
    /**
     * Reads keyValues as alternating key and value; an odd count throws when it reads past the end
     * for the last value.
     */
    static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static Map<String, Object> scan(int id) {
        // Turning off autoRestart and askOpenBluetooth keeps the scan from restarting itself or
        // prompting the user.
        return args("id", id, "callback", "onScan", "autoRestart", false, "askOpenBluetooth", false);
    }

    @Test
    public void startScanRepliesThenReportsEachTagSeen() {
        Phone phone = new Phone();
        new PetbitTag("A1B2C3", "V1.0.3");
        // Reply 0 only means the scan started; the sightings come later as "onScan" events, hence
        // the wait that follows.
        assertEquals(0, phone.call("startScan", scan(1)).value);
        assertTrue(phone.waitUntil(() -> !phone.events("onScan").isEmpty(), 3000));
        Map<String, Object> seen = phone.events("onScan").get(0);
        assertEquals("Petbit A1B2C3", seen.get("name"));
        assertEquals(-58, seen.get("rssi"));
        assertEquals(true, phone.call("stopScan", args("id", 1)).value);
    }

    @Test
    public void scanWithBluetoothOffRepliesItsCodeAndStoppingAnUnknownScanIsFalse() {
        Phone phone = new Phone();
        phone.bluetooth(false);
        // With the adapter off, startScan replies 1 at once, and stopScan of an id that was never
        // started replies false.
        assertEquals(1, phone.call("startScan", scan(2)).value);
        assertEquals(false, phone.call("stopScan", args("id", 9)).value);
    }

    @Test
    public void setLightConnectsByIdSendsTheModeAndRepliesOk() {
        Phone phone = new Phone();
        PetbitTag tag = new PetbitTag("B1C2D3", "V1.0.3");
        assertEquals(0, phone.call("setLight", args("status", 2, "bleID", "B1C2D3")).value);
        // Status 2 leaves the tag's first LED byte at 1 and its second at 2; status 0 sets the
        // first byte to 0.
        assertEquals(1, tag.led[0]);
        assertEquals(2, tag.led[1]);
        assertEquals(0, phone.call("setLight", args("status", 0, "bleID", "B1C2D3")).value);
        assertEquals(0, tag.led[0]);
    }

    @Test
    public void setQuickDotSendsThePhonesTime() {
        Phone phone = new Phone();
        PetbitTag tag = new PetbitTag("B2C3D4", "V1.0.3");
        // The tag's lastDot is compared in seconds, so the phone time is taken in seconds as well.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(0, phone.call("setQuickDot", args("bleID", "B2C3D4")).value);
        assertTrue(Math.abs(tag.lastDot - now) < 60);
    }

    @Test
    public void setShutdownSwitchesTheTagOff() {
        Phone phone = new Phone();
        PetbitTag tag = new PetbitTag("B3C4D5", "V1.0.3");
        assertEquals(0, phone.call("setShutdown", args("bleID", "B3C4D5")).value);
        // The reply can come before the tag's link drops, so the test waits for the disconnect
        // before checking that the tag is off.
        assertTrue(phone.waitUntil(() -> !tag.isConnected(), 2000));
        assertFalse(tag.isOn());
    }

    @Test
    public void aTagOutOfReachGivesConnectFailedAndOneLostAfterConnectingGivesTimeout() {
        Phone phone = new Phone();
        PetbitTag tag = new PetbitTag("B4C5D6", "V1.0.3");
        tag.takeAway();
        // A tag taken away before any connection gives 3.
        assertEquals(3, phone.call("setQuickDot", args("bleID", "B4C5D6")).value);

        PetbitTag other = new PetbitTag("B5C6D7", "V1.0.3");
        assertEquals(0, phone.call("setQuickDot", args("bleID", "B5C6D7")).value);
        other.takeAway();
        // This tag answered once and was then taken away, which gives 2 instead of 3.
        assertEquals(2, phone.call("setLight", args("status", 1, "bleID", "B5C6D7")).value);
    }
}
