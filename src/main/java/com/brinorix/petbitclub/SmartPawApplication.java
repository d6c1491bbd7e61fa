/*
 * Application entry point that applies the saved language and installs crash and log handling in
 * every process. Only in the process named after the package does it initialize routing,
 * messaging, device handling, image loading and the remaining libraries, with the Flutter runtime
 * last. The base context is wrapped by LanguageUtil at attach time. The language is reapplied on
 * configuration changes while the user follows the system locale. It also exposes a static
 * instance and a logout routine that returns to the sign-in screen.
 */
package com.brinorix.petbitclub;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.manager.OSSManager;
import com.yf.language.lib.LanguageUtil;
import com.brinorix.device_handler.DeviceHandlerPlugin;
import com.brinorix.native_tool.ImageLoaderUtils;
import com.brinorix.petbitclub.crash.CrashLogHandler;
import com.lanlavia.smartpaw.activitys.LoginActivity;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.utils.AppManager;
import com.lanlavia.smartpaw.utils.ScreenUtils;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;

import io.flutter.view.FlutterMain;

import org.xutils.x;

public class SmartPawApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static SmartPawApplication instance;

    public static SmartPawApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This step and the two handler setups below run in every process of the app, unlike the
        // block guarded by the process-name check.
        LanguageUtil.applyChange(this);
        //添加Crash收集回调
        CrashLogHandler crashHandle  = CrashLogHandler.getInstance();
        crashHandle.init(this);
        com.lanlavia.smartpaw.manager.BlogManager.getInstance().init(this);

        // 如果应用有额外进程，那么只在Dart程序实际开始执行的进程中初始化
        String currentProcessName = getCurProcessName(this);
        String packageName = getPackageName();

        // getCurProcessName returns null when no running process matches the current pid, and
        // TextUtils.equals then yields false. The guarded setup is therefore skipped in that case
        // as well as in any secondary process.
        if (TextUtils.equals(currentProcessName, packageName)) {
            ARouter.init(this);
            SmartPawMessageImpl.getInstance().init(this);
            SmartPawMessageImpl.getInstance().observe();
            DeviceHandlerPlugin.setApplicationContext(this);
            ImageLoaderUtils.initImageLoader(this,20);
            OSSManager.getInstance().init(this);
            x.Ext.init(this);
            ScreenUtils.initialize(this);
            // Flutter initialization is the final main-process step; other processes never start
            // it.
            FlutterMain.startInitialization(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass is attached to the context LanguageUtil returns rather than the raw base
        // context.
        Context newContext = LanguageUtil.wrapContext(base);
        super.attachBaseContext(newContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean changed = LanguageUtil.onConfigurationChanged(newConfig);
        // 语言类型3表示跟随系统
        boolean followSystemLocale =  LanguageUtil.getLanguageType(this) == 3;
        // Reapplies only when LanguageUtil reports a change and the stored type is 3, so a user
        // with a fixed language keeps it across system locale changes.
        if (changed && followSystemLocale) {
            LanguageUtil.applyChange(this);
        }
    }
    public void finishActivity(Class<?> cls) {
        AppManager.getAppManager().finishActivity(cls);
    }

    /**
     * The server no longer accepts the login: the stored login is cleared, the reason shown, and
     * the screens listening for "com.lanlavia.smartpaw.action_logout" close, and the sign-in page
     * opens.
     */
    public void logout(String message) {
        SharedPreferencesUtil.clearLoginInfo(this);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShort(this, message);
        }
        sendBroadcast(new Intent("com.lanlavia.smartpaw.action_logout"));
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context, and
        // CLEAR_TASK removes the task's existing screens so the sign-in page starts alone.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * 获取当前运行的进程名
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one with this pid and returns its name, or null if
        // it is absent from the list.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
