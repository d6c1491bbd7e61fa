/*
 * Records uncaught exceptions as text files, then passes them on to the previously installed
 * handler. init must run first, since it stores the context, remembers the existing default
 * handler, installs this singleton and fixes the crash folder. On a crash, a file is written only
 * when both external storage permissions are granted. keepLogCount is then called on the crash
 * folder with MAX_LOG_COUNT.
 */
package com.brinorix.petbitclub.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Date;

public class CrashLogHandler extends BaseLog implements Thread.UncaughtExceptionHandler{

    private static final String TAG = CrashLogHandler.class
            .getName();
    private static CrashLogHandler INSTANCE = new CrashLogHandler();
    /**
     * Handler that was the default before init; each crash is passed to it after logging is
     * attempted.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private final static String FILE_NAME_FORMATTER = "%s-%s-pid(%s).txt";
    private static String CRASH_PATH;

    private static Context ctx;

    private CrashLogHandler() {
    }

    public static CrashLogHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ctx = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Crash files go to a "crash" folder under the external cache directory, or the internal
        // cache directory when external storage is unavailable, set once per init.
        File cacheDir = ctx.getExternalCacheDir();
        CRASH_PATH = (cacheDir != null ? cacheDir : ctx.getCacheDir()).getPath()+"/crash/";
        Log.i("-yf", "-- CRASH_PATH:"+CRASH_PATH);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            handleException(ex);
        } finally {
            // Placed in finally so the previous handler receives the crash even if logging throws.
            mDefaultHandler.uncaughtException(thread, ex);
        }

    }

    public static boolean hasPermissions(Context context, String[] perms) {
        for (String perm : perms) {
            if (!hasPermission(context, perm)) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasPermission(Context context, String perm) {
        // Below API 23 permissions are granted at install time, so the check always passes there.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
    }

    public void handleException(Throwable ex) {
        if (ex == null) {
            return;
        }
        try {

            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };

            if (hasPermissions(ctx, permissions) ) {
                saveCrashInfo2File(ex);
                // Pauses for 100 ms after writing, before control returns to the previous handler.
                Thread.sleep(100);
            }

        } catch (InterruptedException e) {
            Log.e(TAG, "error : ", e);
        }

    }

    private void saveCrashInfo2File(Throwable ex) {
        String deviceWrapper = getDeviceInfo(ctx, TAG);
        String exceptionMsg = getExceptionCauseMsg(ex);
        String result = getFormatterMsg(TAG, "", exceptionMsg);
        final int pid = android.os.Process.myPid();
        String crashTime = System.currentTimeMillis()+"";
        // Example: with pid 4321 the name is the formatted time, the millisecond timestamp and
        // "pid(4321)" joined by dashes, ending in ".txt".
        String fileName = String.format(FILE_NAME_FORMATTER, TIME_FORMATTER.format(new Date()), crashTime, pid);
        writeToFile(CRASH_PATH, fileName, TAG, deviceWrapper+"\n"+result);
        keepLogCount(CRASH_PATH, MAX_LOG_COUNT);
    }
}
