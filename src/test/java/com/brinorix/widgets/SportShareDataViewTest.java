/*
 * Gives SportShareDataView a pet and a sport record whose icon and tips point at small PNG files
 * in the cache directory, then waits until the listener reports that both images have loaded. It
 * checks two labels that setData filled in. It then checks that createScreenShotFile writes a file
 * under the cache's SmartPaw/Cache/Image folder that starts with the JPEG marker. The loaded field
 * is the only state shared between the listener and the wait loop.
 */
package com.brinorix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.brinorix.bean.PetDetailsModel;
import com.brinorix.bean.SportShareDataBean;
import com.brinorix.native_tool.R;
import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SportShareDataViewTest {
    private boolean loaded;

    private static String png(File dir, String name, int color) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void sharePictureFileIsWritten() throws Exception {
        FlutterActivity activity = AppHost.start();
        PetDetailsModel pet = new PetDetailsModel();
        pet.name = "Lucky";
        pet.weight = "12";
        pet.height = "45";
        pet.type = 0;
        pet.icon = png(activity.getCacheDir(), "icon.png", 0xff90c8ff);
        SportShareDataBean sport = new SportShareDataBean();
        sport.setMeter(1234);
        sport.setMin(93);
        sport.setCal(8.1f);
        sport.setRank("12%");
        sport.setTips(png(activity.getCacheDir(), "tips.png", 0xffffbf90));

        SportShareDataView view = new SportShareDataView(activity);
        view.setData(true, 2026, 5, 3, Arrays.asList("happy", "fast", "curious dog"), pet, sport,
                new SportShareDataView.OnLoadDataFinishListener() {
                    @Override
                    public void onLoadFinish() {
                        loaded = true;
                    }

                    @Override
                    public void onLoadFail() {
                    }
                });
        // Calls AppHost.idle(10) between checks so that queued work, including the listener, can
        // run. If 20 seconds pass without onLoadFinish, the assertTrue below fails with "both
        // images loaded".
        long end = System.currentTimeMillis() + 20000;
        while (!loaded && System.currentTimeMillis() < end) {
            AppHost.idle(10);
        }
        assertTrue("both images loaded", loaded);
        assertEquals("Lucky", ((TextView) view.findViewById(R.id.mPetNameTv)).getText().toString());
        // With a distance of 1234 meters the second distance label is expected to read km.
        assertEquals("km", ((TextView) view.findViewById(R.id.mDistance2Tv)).getText().toString());

        String path = view.createScreenShotFile();

        assertTrue(path, path.startsWith(activity.getCacheDir() + "/SmartPaw/Cache/Image/"));

        // Every JPEG stream begins with the bytes 0xFF 0xD8, so these checks show that the
        // screenshot was encoded as JPEG even though its sources were PNG.
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        assertTrue(jpeg.length > 2);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
