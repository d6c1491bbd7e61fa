/*
 * Android service that hosts the anti-loss logic, passing its create, start and destroy lifecycle
 * on to the PreventionLossLogic singleton.
 */
package com.brinorix.device_handler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MainWorkService extends Service {
    private boolean IsShouldStopService;
    private PreventionLossLogic mPreventionLossLogic;

    public MainWorkService() {
        // The singleton is fetched at construction so onCreate can hand it this service as its
        // context.
        mPreventionLossLogic = PreventionLossLogic.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPreventionLossLogic.onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start commands reach the anti-loss logic only while the flag is false; the flag is
        // logged in both branches.
        if (!IsShouldStopService) {
            mPreventionLossLogic.onStartWork(intent, flags, startId);
            Log.i("svc-daemon", "IsShouldStopService:" + IsShouldStopService);
        }else{
            Log.i("svc-daemon", "IsShouldStopService:" + IsShouldStopService);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Log work is stopped before the anti-loss work is stopped.
        mPreventionLossLogic.stopLogWork();
        mPreventionLossLogic.onStopWork();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }
}
