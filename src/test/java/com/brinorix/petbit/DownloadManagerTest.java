/*
 * Runs DownloadManager.download end to end against an ApiServer that is started before each test
 * and closed after it. Every listener callback is recorded as a string in events. The first test
 * expects a 5000-byte file to arrive intact as clip.mp4 in the given directory, with a 100
 * progress report before success. The second test expects an existing file to be kept and reported
 * as success when the flag asks for that. It also expects a URL with no file behind it to give
 * exactly one failure.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinorix.petbit.download.moudle.DownloadManager;
import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** DownloadManager (used by the chat video screen) fetches files from the app's server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private ApiServer server;
    private FlutterActivity activity;
    /**
     * Written by the listener and read by waitFor and the asserts. The order matters, because the
     * first test reads the last entry and the second test compares the whole list.
     */
    private final List<String> events = new ArrayList<>();

    private final DownloadManager.OnDownloadListener listener = new DownloadManager.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(String dstFileParent, String dstFileName) {
            events.add("success " + dstFileName);
        }

        @Override
        public void onDownloading(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onDownloadFailed() {
            events.add("failed");
        }
    };

    @Before
    public void setUp() {
        server = ApiServer.start();
        activity = AppHost.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for up to 20 seconds, letting AppHost run queued work in 50 ms steps, until some event
     * starts with the given prefix. On timeout it returns quietly, so the asserts after it report
     * the failure.
     */
    private void waitFor(String event) {
        long end = System.currentTimeMillis() + 20000;
        while (events.stream().noneMatch(e -> e.startsWith(event)) && System.currentTimeMillis() < end) {
            AppHost.idle(50);
        }
    }

    @Test
    public void downloadsAFileFromTheServer() throws Exception {
        byte[] video = new byte[5000];
        for (int i = 0; i < video.length; i++) {
            // The cast wraps every 256 values, so the content is 0 to 255 repeated rather than all
            // zeros, and a truncated or shifted copy would fail assertArrayEquals.
            video[i] = (byte) i;
        }
        String url = server.putFile("chat/clip.mp4", video);
        File dir = new File(activity.getCacheDir(), "video");
        dir.mkdirs();

        DownloadManager.download(url, dir.getPath(), false, listener);
        waitFor("success");

        assertEquals("success clip.mp4", events.get(events.size() - 1));
        assertTrue(events.contains("progress 100"));
        assertArrayEquals(video, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
    }

    @Test
    public void existingFileIsKeptWhenAskedAndAMissingFileFails() throws Exception {
        File kept = new File(activity.getCacheDir(), "kept.mp4");
        Files.write(kept.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        String url = server.putFile("kept.mp4", "new".getBytes(StandardCharsets.UTF_8));

        // With the flag true and the file already present, success is reported before any waiting:
        // events.get(0) is read right away, and the file still holds "old" rather than the
        // server's "new".
        DownloadManager.download(url, kept.getPath(), true, listener);
        assertEquals("success kept.mp4", events.get(0));
        assertEquals("old", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));

        events.clear();
        // Nothing was put under files/none.mp4, so the request fails. The toString check proves
        // that no progress or success event came before the failure.
        DownloadManager.download(server.url() + "files/none.mp4", activity.getCacheDir().getPath() + "/none.mp4", false, listener);
        waitFor("failed");
        assertEquals("[failed]", events.toString());
    }
}
