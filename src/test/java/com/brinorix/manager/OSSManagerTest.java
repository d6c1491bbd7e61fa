package com.brinorix.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.OssServer;

@RunWith(RobolectricTestRunner.class)
public class OSSManagerTest {
    private FlutterActivity activity;
    private OssServer server;

    @Before
    public void setUp() throws Exception {
        activity = AppHost.start();
        server = OssServer.start(activity);
        OSSManager.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        OssServer.stop();
    }

    /**
     * Fields the polling loop reads are volatile, so it sees writes from whichever thread reports.
     */
    private static class Result implements OSSManager.IOSSListener {
        volatile boolean done;
        volatile List<OSSManager.OssUrl> urls;
        volatile String error;
        final List<Float> progress = new ArrayList<>();

        @Override
        public void onProgress(String fileName, float uploadPrecent, float filePrecent, float finishPrecent) {
            synchronized (progress) {
                // Records overall progress as finishPrecent + uploadPrecent × filePrecent; for
                // example, halfway through the second of a 300-byte and a 700-byte file this is
                // 0.3 + 0.5 × 0.7 = 0.65.
                progress.add(finishPrecent + uploadPrecent * filePrecent);
            }
        }

        @Override
        public void onUploadResult(List<OSSManager.OssUrl> ossUrlList, String errorMsg) {
            urls = ossUrlList;
            error = errorMsg;
            done = true;
        }

        Result await() {
            // Waits up to 20 s of real time, idling the main looper on each pass so that results
            // posted to it are delivered.
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                AppHost.idle(0);
            }
            assertTrue("no upload result", done);
            return this;
        }
    }

    private File file(String name, byte[] content) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), content);
        return f;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Checks for status 200 before reading, then reads the whole body in 4096-byte chunks.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void uploadReachesTheServerAndItsUrlServesTheSameBytes() throws Exception {
        byte[] content = "a pet photo".getBytes("UTF-8");
        File photo = file("photo.jpg", content);

        Result result = new Result();
        // Arguments are the folder "img", uid 7, the file path and the listener.
        OSSManager.getInstance().startUpload("img", 7, photo.getPath(), result);
        result.await();

        assertNull(result.error);
        assertEquals(1, result.urls.size());
        assertEquals(photo.getPath(), result.urls.get(0).getFilePath());
        // stored in the app's bucket under folder/uid+millis
        assertEquals(1, server.objects().size());
        String stored = server.objects().keySet().iterator().next();
        // The key starts with the bucket, folder and uid, so it begins "/petbitclub/img/7".
        assertTrue(stored, stored.startsWith("/petbitclub/img/7"));
        assertArrayEquals(content, server.objects().get(stored));
        // The public URL is the accessUrl string resource followed by the stored key.
        assertEquals(activity.getString(com.brinorix.native_tool.R.string.accessUrl) + stored, result.urls.get(0).getOssUrl());
        assertArrayEquals(content, get(result.urls.get(0).getOssUrl()));
    }

    @Test
    public void uploadResultReachesTheListenerOnTheMainThread() throws Exception {
        final Thread[] reportedOn = new Thread[1];
        Result result = new Result() {
            @Override
            public void onUploadResult(List<OSSManager.OssUrl> ossUrlList, String errorMsg) {
                reportedOn[0] = Thread.currentThread();
                super.onUploadResult(ossUrlList, errorMsg);
            }
        };
        OSSManager.getInstance().startUpload("img", 7, file("d.jpg", new byte[10]).getPath(), result);
        result.await();

        assertNull(result.error);
        // The result is reported on the main looper's thread even though the upload runs off it.
        assertEquals(Looper.getMainLooper().getThread(), reportedOn[0]);
    }

    @Test
    public void listUploadSendsTheFilesInTurnAndReportsTheirUrlsInOrder() throws Exception {
        byte[] first = new byte[300];
        byte[] second = new byte[700];
        Arrays.fill(first, (byte) 1);
        Arrays.fill(second, (byte) 2);
        // The list is a mutable copy because the manager empties it as it works; `sent` keeps the
        // original order for the checks.
        List<String> paths = new ArrayList<>(Arrays.asList(file("a.jpg", first).getPath(), file("b.jpg", second).getPath()));
        List<String> sent = new ArrayList<>(paths);

        Result result = new Result();
        OSSManager.getInstance().startUpload("img", 7, paths, result);
        result.await();

        assertNull(result.error);
        // Emptying the caller's list shows the files were taken from it one at a time.
        assertTrue(paths.isEmpty());
        assertEquals(2, result.urls.size());
        assertEquals(sent.get(0), result.urls.get(0).getFilePath());
        assertEquals(sent.get(1), result.urls.get(1).getFilePath());
        assertArrayEquals(first, get(result.urls.get(0).getOssUrl()));
        assertArrayEquals(second, get(result.urls.get(1).getOssUrl()));
        // overall progress: the first file covers 0..0.3, the second 0.3..1
        assertEquals(1f, result.progress.get(result.progress.size() - 1), 0.001f);
    }

    @Test
    public void missingFileOrUnreachableServerIsReportedAsAnError() throws Exception {
        Result missing = new Result();
        // A missing file is reported before startUpload returns, so no await is needed and nothing
        // reaches the server.
        OSSManager.getInstance().startUpload("img", 7, new File(activity.getCacheDir(), "none.jpg").getPath(), missing);
        assertTrue(missing.done);
        assertNull(missing.urls);
        assertEquals("文件不存在", missing.error);
        assertTrue(server.objects().isEmpty());

        // Stopping the server in the middle of the test makes the next upload fail; the stop in
        // tearDown then runs a second time.
        OssServer.stop();
        Result unreachable = new Result();
        OSSManager.getInstance().startUpload("img", 7, file("c.jpg", new byte[10]).getPath(), unreachable);
        unreachable.await();
        assertNull(unreachable.urls);
        assertTrue(unreachable.error != null && !unreachable.error.isEmpty());
    }

    @Test
    public void cancelledUploadsReportNothing() throws Exception {
        Result result = new Result();
        // An 8 MiB file keeps the upload running when cancelAllTask is called.
        OSSManager.getInstance().startUpload("img", 7, file("big.jpg", new byte[8 * 1024 * 1024]).getPath(), result);
        OSSManager.getInstance().cancelAllTask();

        // Pumps the looper for 2 s so any late report would have been delivered before `done` is
        // checked.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            AppHost.idle(0);
        }
        assertFalse(result.done);
    }
}
