/*
 * Drives PublishBlogActivity under Robolectric: a test opens the screen with an operation type,
 * answers the gallery or camera request the screen starts on launch, enters text and taps the
 * right-hand button, then waits for the screen to finish with RESULT_OK. An OSS server is started
 * around every test with the test's activity, and every picked file is written by file() into the
 * cache directory. The first test then opens MyPetCircleActivity for the same account and checks
 * that both posts come back newest first; the second checks that cancelling a later gallery visit
 * leaves the screen open.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.MyPetCircleActivity;
import com.lanlavia.smartpaw.activitys.PublishBlogActivity;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.OssServer;

/** Publishing to the older app's pet circle, and the user's own circle, against the API and OSS stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PublishBlogScreensTest extends ApiTestBase {

    /**
     * Started before each test and stopped after it, so every test runs against its own OSS server
     * start.
     */
    @Before
    public void startOss() throws IOException {
        OssServer.start(activity);
    }

    @After
    public void stopOss() {
        OssServer.stop();
    }

    /**
     * Writes the same small fixed byte payload whatever the name, including walk.mp4, so every
     * path handed to the screen points at a real file with content.
     */
    private File file(String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
                    (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x21, (byte) 0xf9, 4, 0, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0,
                    2, 2, 0x44, 1, 0, 0x3b});
        }
        return file;
    }

    /**
     * Builds the screen through create, start and resume with the operation type extra; it uses
     * the runtime application rather than the test's activity, so it can stay static.
     */
    private static PublishBlogActivity publish(int operationType) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PublishBlogActivity.class)
                .putExtra(PublishBlogActivity.OPERATION_TYPE, operationType);
        return Robolectric.buildActivity(PublishBlogActivity.class, intent).setup().get();
    }

    /**
     * Taps the right-hand button, then blocks until the screen finishes and requires RESULT_OK, so
     * a publish that fails or leaves the screen open fails the test.
     */
    private void send(PublishBlogActivity screen) {
        screen.findViewById(R.id.btnRight).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void picturesWithTextAndAVideoArePublishedAndShowInMyCircle() throws IOException {
        register("13800002311", "secret1");
        // The location is saved before any screen is built, so it is already stored when the
        // screens read it.
        SharedPreferencesUtil.saveLocation(activity, "30.2", "120.1");

        // pictures from the gallery, but first nothing picked: the screen says so and publishes nothing
        PublishBlogActivity pictures = publish(PublishBlogActivity.TYPE_SELECT_PHOTO_OR_VIDEO);
        // The gallery request started on creation; the same intent is answered twice below, first
        // with nothing and then with two pictures.
        Intent gallery = shadowOf(pictures).getNextStartedActivityForResult().intent;
        shadowOf(pictures).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<LocalMedia>()));
        pictures.findViewById(R.id.btnRight).performClick();
        assertEquals("请至少选择一张图片或一段视频", ShadowToast.getTextOfLatestToast());
        assertTrue(!pictures.isFinishing());
        // A raw 1000 as a measure spec carries mode UNSPECIFIED with size 1000, enough for the
        // grid to lay out the pictures set by the next result.
        pictures.findViewById(R.id.rcv_img).measure(1000, 1000);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(file("a.png").getPath(), 0, 1, "image/png"));
        picked.add(new LocalMedia(file("b.png").getPath(), 0, 1, "image/png"));
        Intent again = new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked);
        // These two pictures and the text become the older post, which must list two media.
        shadowOf(pictures).receiveResult(gallery, Activity.RESULT_OK, again);
        ((EditText) pictures.findViewById(R.id.edtContent)).setText("Rex and Bella");
        send(pictures);

        // a video from the camera
        PublishBlogActivity video = publish(PublishBlogActivity.TYPE_TAKE_PHOTO_OR_VIDEO);
        Intent camera = shadowOf(video).getNextStartedActivityForResult().intent;
        // The camera reply comes back with result code 10002 and the extras path, videoPath and
        // duration of 3000 ms; this post is published second and so is the newest.
        shadowOf(video).receiveResult(camera, 10002, new Intent().putExtra("path", file("cover.png").getPath())
                .putExtra("videoPath", file("walk.mp4").getPath()).putExtra("duration", 3000L));
        send(video);

        // Opened with type 4 and the account's uid; the list fills asynchronously, hence the wait
        // for two items before reading them.
        Intent mine = new Intent(activity, MyPetCircleActivity.class).putExtra("type", 4).putExtra("uid", account.getUID());
        MyPetCircleActivity circle = Robolectric.buildActivity(MyPetCircleActivity.class, mine).setup().get();
        ListView list = (ListView) circle.findViewById(R.id.lvList);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        BlogModel newest = (BlogModel) list.getAdapter().getItem(0);
        BlogModel older = (BlogModel) list.getAdapter().getItem(1);
        // Item 0 is the camera post, published after the pictures, which shows the circle lists
        // newest first.
        assertEquals(3, newest.media[0].type);
        assertEquals("Rex and Bella", older.content);
        assertEquals(2, older.media.length);
    }

    @Test
    public void backingOutOfAddingPicturesKeepsThePost() throws IOException {
        // No account is registered here; the test stays on the screen and never publishes.
        PublishBlogActivity screen = publish(PublishBlogActivity.TYPE_SELECT_PHOTO_OR_VIDEO);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(file("c.png").getPath(), 0, 1, "image/png"));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));

        // a tap on the plus tile after the picture opens the gallery again
        RecyclerView grid = screen.findViewById(R.id.rcv_img);
        // findViewHolderForAdapterPosition only returns holders for laid-out children, so the grid
        // needs an exact measure and a layout first; position 1 follows the single picture.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        View plus = grid.findViewHolderForAdapterPosition(1).itemView;
        // The tap goes through the grid's own touch dispatch at the tile centre, a down then an up
        // 50 ms later, so the grid's click handling opens the gallery again.
        float x = plus.getLeft() + plus.getWidth() / 2f, y = plus.getTop() + plus.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent more = shadowOf(screen).getNextStartedActivityForResult().intent;

        // the user leaves the gallery without picking
        screen.sendBroadcast(new Intent(PictureConfig.ACTION_CANCEL).setPackage(screen.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(more, Activity.RESULT_CANCELED, null);
        // Neither the broadcast nor the cancelled result may close the screen with the picture
        // already chosen.
        assertFalse(screen.isFinishing());
    }
}
