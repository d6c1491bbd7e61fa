package com.brinorix.petbitclub.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * What the log writers share: the device header, the formatted message, the file writing and the
 * limit on how many log files a folder keeps.
 */
public class BaseLog {
    protected static final DateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    /** How many log files a folder keeps; the oldest go first. */
    protected static final int MAX_LOG_COUNT = 10;

    protected String getDeviceInfo(Context context, String tag) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "no package info", e);
        }
        sb.append("brand=").append(Build.BRAND).append('\n')
                .append("model=").append(Build.MODEL).append('\n')
                .append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        return sb.toString();
    }

    protected String getExceptionCauseMsg(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    protected String getFormatterMsg(String tag, String title, String msg) {
        return TIME_FORMATTER.format(new Date()) + " " + tag + " " + title + "\n" + msg;
    }

    protected void writeToFile(String dir, String name, String tag, String content) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(tag, "cannot make " + dir);
            return;
        }
        try (FileWriter writer = new FileWriter(new File(folder, name))) {
            writer.write(content);
        } catch (IOException e) {
            Log.e(tag, "cannot write " + name, e);
        }
    }

    protected void keepLogCount(String dir, int max) {
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null || files.length <= max) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (int i = 0; i < files.length - max; i++) {
            files[i].delete();
        }
    }
}
