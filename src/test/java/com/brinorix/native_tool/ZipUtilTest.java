/*
 * Checks ZipUtil.unZipFile on archives built in the app's files directory. Entries that climb out
 * of the target folder with ".." must not be written outside it. A normal archive with a directory
 * entry and nested files must be unpacked in full. The third argument decides whether the archive
 * is deleted afterwards: bad.zip is kept with false, and good.zip is removed with true.
 */
package com.brinorix.native_tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    private File base;

    @Before
    public void setUp() {
        FlutterActivity activity = AppHost.start();
        base = activity.getFilesDir();
    }

    /**
     * Entries ending in "/" are directory entries and get no data. Each file entry holds "content
     * of " plus its own name, so each read below can tell which entry landed where.
     */
    private File zip(String name, String... entries) throws Exception {
        File zip = new File(base, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    out.write(("content of " + entry).getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void entryLeavingTheFolderIsRefusedAndAGoodZipIsUnpacked() throws Exception {
        File out = new File(base, "out");
        // Both names resolve one level above out, into base itself: "../escaped.txt" and
        // "sub/../../escaped2.txt" both end up as base/<name>.
        File bad = zip("bad.zip", "../escaped.txt", "sub/../../escaped2.txt");
        ZipUtil.unZipFile(bad.getPath(), out.getPath(), false);
        assertFalse(new File(base, "escaped.txt").exists());
        assertFalse(new File(base, "escaped2.txt").exists());
        assertTrue(bad.exists());

        // Nothing names res/img as an entry, so unpacking "res/img/a.png" must create that folder
        // itself.
        File good = zip("good.zip", "res/", "res/img/a.png", "b.txt");
        ZipUtil.unZipFile(good.getPath(), out.getPath(), true);
        assertArrayEquals("content of res/img/a.png".getBytes("UTF-8"), Files.readAllBytes(new File(out, "res/img/a.png").toPath()));
        assertArrayEquals("content of b.txt".getBytes("UTF-8"), Files.readAllBytes(new File(out, "b.txt").toPath()));
        assertFalse(good.exists());
    }
}
