/*
 * Robolectric tests of the "startOta" channel call against a PetbitTag. Each test writes a
 * firmware file into the app's files directory, calls startOta with a model naming the tag and the
 * file, and checks the returned code, the tag's version afterwards and the "onOta" progress
 * events. The codes shown are 0 for a finished update, 3 for a tag that is not charging and 5 for
 * a tag still on its old version after the wait.
 */
package com.brinorix.device_handler;

import static com.brinorix.device_handler.ScanAndCommandsTest.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinorix.standin.PetbitTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** startOta: charging check, version read, package count, upload with progress, wait for the new version. */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    /** A firmware image as the tag takes it: its version name in the first 8 bytes, then the code. */
    private static String firmware(Phone phone, String version, int size) throws IOException {
        byte[] image = new byte[size];
        // Seeded with the size, so each image's bytes are the same on every run.
        new Random(size).nextBytes(image);
        byte[] name = version.getBytes(StandardCharsets.US_ASCII);
        // Zeroes the 8-byte name field, then writes the name over its start: "V1.0.4" is 6 bytes,
        // so bytes 6 and 7 stay 0.
        System.arraycopy(new byte[8], 0, image, 0, 8);
        System.arraycopy(name, 0, image, 0, name.length);
        // Named by version, so two images with the same version in one test overwrite each other.
        File file = new File(phone.app.getFilesDir(), version + ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        return file.getPath();
    }

    private static Map<String, Object> otaModel(String bleId, String version, String path) {
        // Default wait of 10, which goes under ota.wait.
        return otaModel(bleId, version, path, 10);
    }

    private static Map<String, Object> otaModel(String bleId, String version, String path, int wait) {
        // Only the ota part is marked hasUpdate; fota has hasUpdate false and wait 0.
        return args("callback", "onOta", "otaModel", args(
                "ver", version, "ble", "Petbit " + bleId, "broadcast_ble_id", bleId,
                "ota", args("ver", version, "filePath", path, "wait", wait, "hasUpdate", true),
                "fota", args("hasUpdate", false, "wait", 0)));
    }

    @Test
    public void startOtaUploadsTheFirmwareToAChargingTagAndReportsProgressTo100() throws IOException {
        Phone phone = new Phone();
        PetbitTag tag = new PetbitTag("C1D2E3", "V1.0.3");
        tag.setCharging(true);
        String path = firmware(phone, "V1.0.4", 1500);

        assertEquals(0, phone.call("startOta", otaModel("C1D2E3", "V1.0.4", path)).value);
        assertEquals("V1.0.4", tag.softwareVersion());
        // The tag counts exactly one upgrade, so the upload was not repeated.
        assertEquals(1, tag.otaCount);
        List<Map<String, Object>> progress = phone.events("onOta");
        assertTrue(progress.size() > 5);
        float last = -1;
        // Progress is read from each event's obj; it must never go down and must end at 100.
        for (Map<String, Object> event : progress) {
            float value = ((Number) event.get("obj")).floatValue();
            assertTrue(value >= last);
            last = value;
        }
        assertEquals(100f, last, 0.01f);
    }

    @Test
    public void aTagWhoseIdBeginsWithZeroIsUpdated() throws IOException {
        Phone phone = new Phone();
        // An id starting with 0 must still reach the tag and end with code 0 and the new version.
        PetbitTag tag = new PetbitTag("0A1B2C", "V1.0.3");
        tag.setCharging(true);
        String path = firmware(phone, "V1.0.7", 100);
        assertEquals(0, phone.call("startOta", otaModel("0A1B2C", "V1.0.7", path)).value);
        assertEquals("V1.0.7", tag.softwareVersion());
    }

    @Test
    public void aTagStillOnItsOldVersionAfterAWaitOf5SecondsGives5() throws IOException {
        Phone phone = new Phone();
        PetbitTag tag = new PetbitTag("C3D4E5", "V1.0.3");
        tag.setCharging(true);
        // The image carries V1.0.3 while the model asks for V1.0.8, so after the 5 s wait the tag
        // still reports its old version and the call gives 5.
        String path = firmware(phone, "V1.0.3", 100);
        assertEquals(5, phone.call("startOta", otaModel("C3D4E5", "V1.0.8", path, 5)).value);
    }

    @Test
    public void aTagNotChargingGives3AndNothingIsUploaded() throws IOException {
        Phone phone = new Phone();
        PetbitTag tag = new PetbitTag("C2D3E4", "V1.0.3");
        String path = firmware(phone, "V1.0.5", 100);
        assertEquals(3, phone.call("startOta", otaModel("C2D3E4", "V1.0.5", path)).value);
        assertEquals("V1.0.3", tag.softwareVersion());
        // The tag's received list holds a single entry and its version is unchanged after the
        // charging check fails.
        assertEquals(1, tag.received.size());
    }
}
