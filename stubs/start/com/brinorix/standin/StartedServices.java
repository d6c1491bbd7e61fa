// Stand-in for Android's part in started services: Robolectric only records startService/stopService;
// this creates each service once and delivers every recorded start to it, and destroys it on stop.
package com.brinorix.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

public final class StartedServices {
    private final Application app;
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    public StartedServices(Application app) {
        this.app = app;
    }

    /** Runs every start and stop recorded since the last call; true when there was any. */
    public boolean run() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            String name = serviceName(intent);
            if (name == null) continue;
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                running.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            any = true;
            ServiceController<? extends Service> controller = running.remove(serviceName(intent));
            if (controller != null) controller.destroy();
        }
        return any;
    }

    public Service get(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = running.get(type.getName());
        return controller == null ? null : controller.get();
    }

    private String serviceName(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo.name;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
