/*
 * Drives the "photo_handler" channel end to end. Dart's chooseFromAlbum and takePhotoOrVideo calls
 * start the picture selector or CameraActivity for a result. The test then plays the user on that
 * screen, and deliver() hands the screen's result back to the main activity so the plugin answers
 * the reply that is still open. Album media comes from a test MediaStore provider filled by
 * image() and video(); camera media comes from NV21 frames pushed into CameraActivity. playCrop
 * writes the cropped JPEG where uCrop was asked to write it. Answers are maps with type, filePath,
 * width, height and length, plus duration and coverPath for video.
 */
package com.brinorix.photo.photo_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.widget.ListView;

import com.brinorix.petbitclub.AppHost;
import com.luck.picture.lib.PictureSelectorActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoHandlerPluginTest {
    private static final String CHANNEL = "photo_handler";

    private FlutterActivity main;
    private File dcim;

    @Before
    public void setUp() {
        // Registered before the app starts, so the plugin's and selector's media queries reach
        // this provider.
        Robolectric.setupContentProvider(standin.MediaStoreProvider.class, MediaStore.AUTHORITY);
        main = AppHost.start();
        // image() and video() write into this folder and record each file's path in the media
        // store.
        dcim = new File(main.getFilesDir(), "DCIM");
        dcim.mkdirs();
    }

    // ---- album ----

    @Test
    public void chooseFromAlbumAnswersTheTwoPickedImages() throws IOException {
        File a = image("a.jpg", 40, 30, 1000);
        File b = image("b.jpg", 20, 60, 2000);

        DartExecutor.Reply reply = callPending("chooseFromAlbum", album("MediaSourceType.Photo", 9, Collections.<String>emptyList(), false));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoHandlerPlugin.TYPE_SELECT_PHOTO_OR_VIDEO, started.requestCode);
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        ListView list = selector.findViewById(com.luck.picture.lib.R.id.picture_list);
        assertEquals(2, list.getCount());
        // b.jpg has the later DATE_ADDED, so it is row 0 and a.jpg is row 1; a is clicked first,
        // and the answer keeps click order a, b.
        list.performItemClick(null, 1, 1); // a.jpg (b.jpg is newer, listed first)
        list.performItemClick(null, 0, 0);
        selector.findViewById(com.luck.picture.lib.R.id.picture_done).performClick();
        deliver(started, selector);

        List<Map<String, Object>> answer = (List<Map<String, Object>>) reply.value;
        assertEquals(2, answer.size());
        assertMedia(answer.get(0), PhotoHandlerPlugin.MEDIA_IMAGE, a.getAbsolutePath(), 40, 30);
        assertMedia(answer.get(1), PhotoHandlerPlugin.MEDIA_IMAGE, b.getAbsolutePath(), 20, 60);
        // length is the file's size in bytes.
        assertEquals(a.length(), ((Number) answer.get(0).get("length")).longValue());
    }

    @Test
    public void chooseFromAlbumAnswersAVideoWithDurationAndCover() throws IOException {
        // The photo is in the store too, but the Video filter shows only the video.
        image("photo.jpg", 40, 30, 3000);
        File video = video("walk.mp4", 4096, 5000L);
        // the device's decoder: the frame it gives for the file
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, bitmap(64, 48));

        DartExecutor.Reply reply = callPending("chooseFromAlbum", album("MediaSourceType.Video", 1, null, false));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        ListView list = selector.findViewById(com.luck.picture.lib.R.id.picture_list);
        assertEquals(1, list.getCount()); // videos only
        list.performItemClick(null, 0, 0); // single mode: the pick finishes the selector
        deliver(started, selector);

        Map<String, Object> media = ((List<Map<String, Object>>) reply.value).get(0);
        assertMedia(media, PhotoHandlerPlugin.MEDIA_VIDEO, video.getAbsolutePath(), 64, 48);
        // duration comes from the store's DURATION column and length from the 4096-byte file.
        assertEquals(5000L, ((Number) media.get("duration")).longValue());
        assertEquals(4096L, ((Number) media.get("length")).longValue());
        assertTrue(new File((String) media.get("coverPath")).isFile());
    }

    @Test
    public void chooseFromAlbumAnswersAVideoTheDeviceCannotOpenWithNoCover() throws IOException {
        // The retriever throws for this file, so no cover can be made and coverPath is "" rather
        // than null.
        File video = video("broken.mp4", 16, 0L);
        // the device's decoder cannot open the file
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video.getAbsolutePath()), new IllegalArgumentException());

        DartExecutor.Reply reply = callPending("chooseFromAlbum", album("MediaSourceType.Video", 1, null, false));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        ((ListView) selector.findViewById(com.luck.picture.lib.R.id.picture_list)).performItemClick(null, 0, 0);
        deliver(started, selector);

        Map<String, Object> media = ((List<Map<String, Object>>) reply.value).get(0);
        assertEquals(video.getAbsolutePath(), media.get("filePath"));
        assertEquals("", media.get("coverPath"));
    }

    @Test
    public void chooseFromAlbumWithAListOpensWithItPicked() throws IOException {
        image("new.jpg", 40, 30, 1000);
        File earlier = new File(main.getCacheDir(), "earlier.jpg");
        // earlier.jpg is in the cache directory and not in the store; passing it in "list" opens
        // the TYPE_MODIFY_PHOTO_OR_VIDEO request with it already picked, so pressing done alone
        // answers it.
        write(earlier, jpeg(30, 30));

        DartExecutor.Reply reply = callPending("chooseFromAlbum", album("MediaSourceType.All", 9, Arrays.asList(earlier.getAbsolutePath()), false));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoHandlerPlugin.TYPE_MODIFY_PHOTO_OR_VIDEO, started.requestCode);
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        selector.findViewById(com.luck.picture.lib.R.id.picture_done).performClick();
        deliver(started, selector);

        List<Map<String, Object>> answer = (List<Map<String, Object>>) reply.value;
        assertEquals(1, answer.size());
        assertMedia(answer.get(0), PhotoHandlerPlugin.MEDIA_IMAGE, earlier.getAbsolutePath(), 30, 30);
    }

    @Test
    public void chooseFromAlbumWithCutAnswersTheCroppedCompressedImage() throws IOException {
        // Traced through playCrop with ratio 1.0: a 120x60 image gives width min(120, round(60*1))
        // = 60 and height 60, a square, which the plugin then compresses into a "picture_compress"
        // path.
        image("wide.jpg", 120, 60, 1000);

        DartExecutor.Reply reply = callPending("chooseFromAlbum", album("MediaSourceType.Photo", 1, null, true));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        ((ListView) selector.findViewById(com.luck.picture.lib.R.id.picture_list)).performItemClick(null, 0, 0);
        // The selector itself starts uCrop for a result; the crop result goes back to the
        // selector, then the selector's result goes to main.
        ShadowActivity.IntentForResult crop = shadowOf(selector).getNextStartedActivityForResult();
        shadowOf(selector).receiveResult(crop.intent, Activity.RESULT_OK, playCrop(crop));
        deliver(started, selector);

        Map<String, Object> media = ((List<Map<String, Object>>) reply.value).get(0);
        assertEquals(PhotoHandlerPlugin.MEDIA_IMAGE, media.get("type"));
        assertTrue(((String) media.get("filePath")).contains("picture_compress"));
        assertEquals(media.get("width"), media.get("height")); // ratio 1: square
    }

    @Test
    public void aSecondCallWhileOneIsPendingAnswersAnError() {
        // The first call stays pending, so the second call is answered at once with an error code,
        // compared here character for character.
        callPending("chooseFromAlbum", album("MediaSourceType.All", 9, null, false));

        DartExecutor.Reply second = AppHost.call(main, CHANNEL, "takePhotoOrVideo", camera("MediaSourceType.Photo", false));

        assertEquals("has photo call handing , please try again!!", second.errorCode);
    }

    @Test
    public void leavingTheAlbumAnswersNull() {
        DartExecutor.Reply reply = callPending("chooseFromAlbum", album("MediaSourceType.All", 9, null, false));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        // Cancelling finishes the selector with a result that answers the reply with null.
        selector.findViewById(com.luck.picture.lib.R.id.picture_cancel).performClick();
        deliver(started, selector);

        assertTrue(reply.isDone());
        assertNull(reply.value);
    }

    // ---- camera ----

    @Test
    public void takePhotoOrVideoAnswersThePhoto() {
        DartExecutor.Reply reply = callPending("takePhotoOrVideo", camera("MediaSourceType.Photo", false));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The mode extra follows mediaSourceType: Photo gives MODE_PHOTO; 0 would mean the extra
        // is absent.
        assertEquals(CameraActivity.MODE_PHOTO, started.intent.getIntExtra("mode", 0));
        CameraActivity camera = openCamera(started);
        // The shot is taken from the frame fed here, so the answer's 640x480 is the frame's size.
        camera.onPreviewFrame(frame(), null);
        camera.findViewById(R.id.photo_camera_shoot).performClick();
        deliver(started, camera);

        Map<String, Object> media = (Map<String, Object>) reply.value;
        assertEquals(PhotoHandlerPlugin.MEDIA_IMAGE, media.get("type"));
        assertEquals(640, media.get("width"));
        assertEquals(480, media.get("height"));
        assertTrue(((Number) media.get("length")).longValue() > 0);
    }

    @Test
    public void takePhotoOrVideoWithCutAnswersTheCroppedPhoto() throws IOException {
        Map<String, Object> args = camera("MediaSourceType.Photo", true);
        // ratio 1.5 is passed on to uCrop as the aspect extras that playCrop reads; the 0.02
        // tolerance absorbs pixel rounding.
        args.put("ratio", 1.5);
        DartExecutor.Reply reply = callPending("takePhotoOrVideo", args);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CameraActivity camera = openCamera(started);
        camera.onPreviewFrame(frame(), null);
        camera.findViewById(R.id.photo_camera_shoot).performClick();
        deliver(started, camera);
        assertFalse(reply.isDone()); // waits for the crop

        // The crop is started from main, not from the camera, with its output in main's cache
        // directory; the answer's filePath is that output.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        File output = new File(((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        assertEquals(main.getCacheDir(), output.getParentFile());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, playCrop(crop));

        Map<String, Object> media = (Map<String, Object>) reply.value;
        int width = (Integer) media.get("width");
        int height = (Integer) media.get("height");
        assertEquals(1.5, width / (double) height, 0.02); // 600:400
        assertEquals(output.getAbsolutePath(), media.get("filePath"));
    }

    @Test
    public void takePhotoOrVideoAnswersTheRecordedVideoWithItsCover() {
        // the device's H.264 encoder, with buffers of one 640x480 frame
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 640 * 480 * 3 / 2,
                (in, out) -> out.put(in)));
        DartExecutor.Reply reply = callPending("takePhotoOrVideo", camera("MediaSourceType.Video", false));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraActivity.MODE_VIDEO, started.intent.getIntExtra("mode", 0));
        CameraActivity camera = openCamera(started);
        camera.onPreviewFrame(frame(), null);
        camera.findViewById(R.id.photo_camera_record).performClick();
        // The first click starts recording on the frame already fed; three more frames follow,
        // each after 500 ms of looper time, and the second click stops.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            camera.onPreviewFrame(frame(), null);
        }
        camera.findViewById(R.id.photo_camera_record).performClick();
        deliver(started, camera);

        Map<String, Object> media = (Map<String, Object>) reply.value;
        assertEquals(PhotoHandlerPlugin.MEDIA_VIDEO, media.get("type"));
        long duration = ((Number) media.get("duration")).longValue();
        assertTrue(duration >= 1500 && duration < 1600); // three frames 500 ms apart after the first
        File video = new File((String) media.get("filePath"));
        // Four copied frames are 4 * 460800 = 1843200 bytes, above the 1228800 bound even before
        // container overhead.
        assertTrue(video.length() > 4 * 640 * 480); // four frames
        assertEquals(video.length(), ((Number) media.get("length")).longValue());
        assertTrue(new File((String) media.get("coverPath")).isFile());
        assertEquals(640, media.get("width"));
    }

    @Test
    public void leavingTheCameraAnswersNull() {
        DartExecutor.Reply reply = callPending("takePhotoOrVideo", camera("MediaSourceType.All", false));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // MediaSourceType.All gives MODE_PHOTO_AND_VIDEO.
        assertEquals(CameraActivity.MODE_PHOTO_AND_VIDEO, started.intent.getIntExtra("mode", 0));
        CameraActivity camera = openCamera(started);
        // Back finishes the camera with a result that answers the reply with null.
        camera.onBackPressed();
        deliver(started, camera);

        assertTrue(reply.isDone());
        assertNull(reply.value);
    }

    // ---- helpers ----

    /** Dart's call whose answer comes after a screen (reply still open when this returns). */
    private DartExecutor.Reply callPending(String method, Map<String, Object> args) {
        // Unlike AppHost.call this does not wait for the answer; idle(0) only runs due main-looper
        // tasks, so the plugin has started its screen when this returns.
        DartExecutor.Reply reply = AppHost.dart(main).callJava(CHANNEL, method, args);
        AppHost.idle(0);
        return reply;
    }

    /**
     * limitMaxVideo is fixed at 1 and ratio at 1.0; a non-empty list opens the
     * TYPE_MODIFY_PHOTO_OR_VIDEO request, and an empty one opens TYPE_SELECT_PHOTO_OR_VIDEO.
     */
    private static Map<String, Object> album(String type, int limitMaxPhoto, List<String> list, boolean isCut) {
        Map<String, Object> args = new HashMap<>();
        args.put("mediaSourceType", type);
        args.put("limitMaxPhoto", limitMaxPhoto);
        args.put("limitMaxVideo", 1);
        args.put("list", list);
        args.put("ratio", 1.0);
        args.put("isCut", isCut);
        return args;
    }

    private static Map<String, Object> camera(String type, boolean isCut) {
        Map<String, Object> args = new HashMap<>();
        args.put("mediaSourceType", type);
        args.put("ratio", 1.0);
        args.put("isCut", isCut);
        return args;
    }

    /** Hands the finished screen's result back to the activity that started it, as Android does. */
    private void deliver(ShadowActivity.IntentForResult started, Activity finished) {
        // The screen must already be finishing, so its result code and intent are final; idle then
        // lets the plugin send its answer.
        assertTrue(finished.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.idle(0);
    }

    private CameraActivity openCamera(ShadowActivity.IntentForResult started) {
        // CAMERA is granted before the activity is built, and the activity starts from the intent
        // the plugin sent.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
    }

    /**
     * The user on uCrop's screen: crops the middle of the input to the asked aspect ratio, writes it to
     * the asked output and answers as uCrop does. (UCropActivity itself opens under Robolectric, but its
     * crop maths need the native graphics, which Robolectric ships for x86_64 only.)
     */
    private Intent playCrop(ShadowActivity.IntentForResult crop) throws IOException {
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri input = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Aspect ratio is x over y, defaulting to 0 and 1 when absent; for a 1.0 ratio both extras
        // are 1.
        float ratio = crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
        Bitmap source = BitmapFactory.decodeFile(input.getPath());
        // Keeps the widest crop whose height fits: 120x60 at ratio 1 gives 60x60 at offset (30,
        // 0), centred.
        int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
        int height = Math.round(width / ratio);
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        write(new File(output.getPath()), out.toByteArray());
        // Answers as uCrop does, with the output URI in the result intent.
        return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
    }

    private static void assertMedia(Map<String, Object> media, int type, String path, int width, int height) {
        assertNotNull(media);
        assertEquals(type, media.get("type"));
        assertEquals(path, media.get("filePath"));
        assertEquals(width, media.get("width"));
        assertEquals(height, media.get("height"));
    }

    /** A JPEG in the device's pictures, entered in the media store. */
    private File image(String name, int width, int height, long dateAdded) throws IOException {
        File file = new File(dcim, name);
        write(file, jpeg(width, height));
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** An MP4 of that many bytes in the device's pictures, entered in the media store with its duration. */
    private File video(String name, int length, long duration) throws IOException {
        File file = new File(dcim, name);
        write(file, new byte[length]);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        row.put(MediaStore.MediaColumns.DATE_ADDED, 1000L);
        row.put(MediaStore.Video.VideoColumns.DURATION, duration);
        main.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private static Bitmap bitmap(int width, int height) {
        int[] pixels = new int[width * height];
        // One opaque colour, so the JPEG decodes to a known size.
        Arrays.fill(pixels, 0xFF336699);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static byte[] jpeg(int width, int height) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // try-with-resources closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** One NV21 preview frame of the camera's default 640x480 preview: grey. */
    private static byte[] frame() {
        // NV21 is a Y plane of w*h bytes followed by interleaved VU of w*h/2: 307200 + 153600 =
        // 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) 128);
        // 128 in both planes gives mid-grey luma with neutral chroma.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        return nv21;
    }
}
