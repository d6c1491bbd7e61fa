/*
 * Reads a development-device switch from a JSON file on external storage and keeps an in-process
 * flag that lets a later check kill the app's own process. The flag is a plain static, so
 * nextTimeNeedRestartApp only has effect if checkNeedRestartApp runs later in the same process.
 */
package com.lanlavia.smartpaw.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class TinkerUtils {
    public static boolean isDevelopmentDevice() {

        try {
            File extDir = new File("/sdcard/.hotfixConfig");
            String json = readFile(extDir);
            // A missing or unreadable file makes readFile return null, which isEmpty treats like
            // empty text, so the method falls through to false.
            if (!TextUtils.isEmpty(json)) {
                boolean isDevelopmentDevice = false;
                try {
                    JSONObject result = new JSONObject(json);
                    // getBoolean throws if the key is absent or not a boolean; the catch leaves
                    // the value false.
                    isDevelopmentDevice = result.getBoolean("isDevelopmentDevice");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("xym_test","isDevelopmentDevice:"+isDevelopmentDevice+" json"+json);
                return isDevelopmentDevice;
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }

        return false;
    }

    /**
     * 直接读取整个文件, 对于比较大的文件, 须要考虑OOM的问题, 系统配置文件, 通常比较小, 能够直接读取
     */
    private static String readFile(File file) {
        try {
            FileInputStream is = new FileInputStream(file);
            // Sizes the buffer from available() and fills it with one read, then decodes with the
            // platform default charset.
            byte[] data = new byte[is.available()];
            is.read(data);

            String result = new String(data);
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached when the file is missing or a read fails.
        return null;
    }

    private static boolean sNeedRestartApp = false;

    /**
     * 下次打开app的时候需要重启进程
     */
    public static void nextTimeNeedRestartApp() {
        TinkerUtils.sNeedRestartApp = true;
    }

    public static void checkNeedRestartApp() {
        if (sNeedRestartApp) {
            Log.i("tinker", "准备杀进程！！！");
            killProcess();
        }
    }

    private static void killProcess() {
        // Ends the current process by its own pid; nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
