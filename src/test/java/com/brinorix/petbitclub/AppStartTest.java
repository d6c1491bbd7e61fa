/*
 * Boots MainActivity under Robolectric and checks the startup wiring: the application class,
 * Flutter initialisation, channel registration, deep-link and notification routing, the crash-log
 * handler and the stored language. Routing checks read what Java sent to Dart through calls(),
 * which filters the executor's sentToDart record by channel. The default uncaught exception
 * handler and the CrashLogHandler singleton are process-wide, so the crash tests set them up
 * themselves before asserting.
 */
package com.brinorix.petbitclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.brinorix.petbitclub.crash.CrashLogHandler;
import com.yf.language.lib.LanguageUtil;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.view.FlutterMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Collects every message sent to Dart on one channel, in send order, as "method arguments"
     * strings, so a whole sequence is compared with one assertEquals; a channel with no traffic
     * gives an empty list.
     */
    private static List<String> calls(DartExecutor dart, String channel) {
        List<String> found = new ArrayList<>();
        for (DartExecutor.Sent sent : dart.sentToDart) {
            if (sent.channel.equals(channel)) found.add(sent.call.method + " " + sent.call.arguments);
        }
        return found;
    }

    @Test
    public void appStartsWithItsChannelsRegistered() {
        MainActivity activity = (MainActivity) AppHost.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartPawApplication);
        assertTrue(FlutterMain.isInitialized());
        assertTrue(AppHost.dart(activity).hasChannel("native_tool"));
        assertTrue(AppHost.dart(activity).hasChannel("device_handler"));
    }

    @Test
    public void deepLinkPushesItsRouteAndOtherIntentsPushNone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        // The ACTION_SEND intent goes first, so a one-entry expected list proves it pushed nothing
        // and only the VIEW link produced pushRoute; the expected string is written exactly as the
        // app sends it, host dropped and path plus query kept.
        controller.newIntent(new Intent(Intent.ACTION_SEND));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("petbit://app/pet/detail?id=5")));
        assertEquals(List.of("pushRoute \\pet\\detail?id=5"), calls(dart, "flutter/navigation"));
    }

    @Test
    public void coldStartByDeepLinkStartsDartOnItsRoute() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("petbit://app/pet/detail?id=5"));
        // When the link is given at creation, the route reaches Dart as setInitialRoute rather
        // than pushRoute.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals(List.of("setInitialRoute \\pet\\detail?id=5"), calls(activity.getFlutterEngine().getDartExecutor(), "flutter/navigation"));
    }

    @Test
    public void openedNotificationRoutesToDartOneSecondLaterOnlyWithPath() {
        Intent withPath = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "Walk").putExtra("ext", "{\"path\":\"/pet/walk\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, withPath).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Nothing is sent after 900 ms of looper time, and the route call is present after 200 ms
        // more, which pins the delay between 900 and 1100 ms; the argument is the "path" value
        // from the ext JSON.
        AppHost.idle(900);
        assertTrue(calls(dart, "native_tool").isEmpty());
        AppHost.idle(200);
        assertEquals(List.of("route /pet/walk"), calls(dart, "native_tool"));

        Intent withoutPath = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "Walk").putExtra("ext", "{\"other\":\"1\"}");
        MainActivity second = Robolectric.buildActivity(MainActivity.class, withoutPath).setup().get();
        // The ext JSON has no "path", and 2000 ms is well past the delay, yet nothing is sent.
        AppHost.idle(2000);
        assertTrue(calls(second.getFlutterEngine().getDartExecutor(), "native_tool").isEmpty());
    }

    /**
     * Throws on a separate thread and joins it, so the default uncaught handler has finished
     * before the next assertion runs.
     */
    private static void crash() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
    }

    @Test
    public void uncaughtCrashIsLoggedOnlyWithStoragePermissionAndTheCountIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application already installed the handler at startup; init is called again below
        // only to pick up the lambda as the handler to pass crashes on to.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogHandler);
        // Each test makes a new Application while the handler is one per class loader: give it a
        // known previous handler, as a fresh process would have.
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashLogHandler.getInstance().init(app);
        File folder = new File(app.getExternalCacheDir(), "crash");
        crash();
        // Without storage permission no log is written (folder absent or empty), yet the crash
        // still reaches the previous handler exactly once.
        assertTrue(!folder.exists() || folder.list().length == 0);
        assertEquals(1, passedOn.size());

        // With both storage permissions, the next crash writes exactly one file that contains the
        // exception message.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        crash();
        File[] logs = folder.listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(logs[0].toPath())).contains("boom"));
        // After eleven more crashes, twelve logs have been written, but the folder holds ten, so
        // the handler keeps at most ten files.
        for (int i = 0; i < 11; i++) {
            crash();
        }
        assertEquals(10, folder.list().length);
    }

    @Test
    public void crashHandlerStartsWhenSharedStorageIsUnavailable() {
        // A context whose external cache directory is null, as when shared storage is unavailable;
        // init must still install the handler.
        Context noSharedStorage = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        // A no-op previous handler, so the check below proves that init replaced it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        CrashLogHandler.getInstance().init(noSharedStorage);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogHandler);
    }

    @Test
    public void storedLanguageSetsTheWrappedLocale() {
        Application app = RuntimeEnvironment.getApplication();
        // Read before the loop: this is the locale that TYPE_FOLLOW_SYSTEM is expected to give
        // back.
        Locale system = LanguageUtil.sDefaultLocale;
        int[] types = {LanguageUtil.TYPE_SIMPLIFIED_CHINESE, LanguageUtil.TYPE_TRADITIONAL_CHINESE,
                LanguageUtil.TYPE_ENGLISH, LanguageUtil.TYPE_FOLLOW_SYSTEM};
        Locale[] expected = {Locale.SIMPLIFIED_CHINESE, new Locale("zh", "HK"), Locale.ENGLISH, system};
        // Each type is saved, then the first locale of the wrapped context's configuration is
        // compared; TYPE_TRADITIONAL_CHINESE maps to zh-HK.
        for (int i = 0; i < types.length; i++) {
            LanguageUtil.saveLanguageType(app, types[i]);
            assertEquals(expected[i], LanguageUtil.wrapContext(app).getResources().getConfiguration().getLocales().get(0));
        }
    }
}
