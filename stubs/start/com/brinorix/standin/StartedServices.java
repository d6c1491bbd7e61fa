// Stand-in for Android's part in started services: Robolectric only records startService/stopService;
// this marshals each intent when it is sent (as the system's IPC does), creates each service once, delivers
// every recorded start to it, and destroys it on stop.
package com.brinorix.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.ArrayList;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces Robolectric's record of started services with a list that copies each intent through a
 * Parcel. run() then creates each service once, starts it once per recorded intent and destroys it
 * on stop. Nothing is delivered until run() is called, whereas Android delivers starts by itself.
 */
public final class StartedServices {
    private final Application app;
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    public StartedServices(Application app) {
        this.app = app;
        try {
            Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Field started = ShadowInstrumentation.class.getDeclaredField("startedServices");
            started.setAccessible(true);
            started.set(instrumentation, new Sent(app));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The started-service intents as the system holds them: copied through a Parcel when sent. */
    private static final class Sent extends ArrayList<Intent.FilterComparison> {
        private final Application app;

        Sent(Application app) {
            this.app = app;
        }

        @Override
        public synchronized boolean add(Intent.FilterComparison sent) {
            Parcel parcel = Parcel.obtain();
            try {
                sent.getIntent().writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent copy = Intent.CREATOR.createFromParcel(parcel);
                copy.setExtrasClassLoader(app.getClassLoader());
                return super.add(new Intent.FilterComparison(copy));
            } finally {
                parcel.recycle();
            }
        }

        @Override
        public synchronized Intent.FilterComparison remove(int index) {
            return super.remove(index);
        }

        @Override
        public synchronized boolean isEmpty() {
            return super.isEmpty();
        }

        @Override
        public synchronized Intent.FilterComparison get(int index) {
            return super.get(index);
        }

        @Override
        public synchronized int size() {
            return super.size();
        }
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
            // The start id counts across all services and never resets, while Android numbers the
            // starts of each service from 1.
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            any = true;
            ServiceController<? extends Service> controller = running.remove(serviceName(intent));
            // A stop destroys the service even if it is bound, whereas Android keeps a bound
            // service running.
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
