// Stand-in for the Flutter embedding (not served): lets v1 plugins (registerWith(Registrar)) run on a
// FlutterEngine, as the generated plugin registrant does for them.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine engine;
    private final Context applicationContext;

    public ShimPluginRegistry(FlutterEngine engine, Context applicationContext) {
        this.engine = engine;
        this.applicationContext = applicationContext;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // The key is neither kept nor checked; Flutter's shim throws when a key is used twice.
        return new Registrar() {
            @Override public Activity activity() { return engine.getActivity(); }

            @Override public Context context() { return applicationContext; }

            @Override public BinaryMessenger messenger() { return engine.getDartExecutor(); }

            @Override
            public View view() {
                Activity activity = engine.getActivity();
                return activity == null ? null : activity.getWindow().getDecorView();
            }

            @Override public PlatformViewRegistry platformViewRegistry() { return engine.getPlatformViewsController().getRegistry(); }

            @Override
            public Registrar addActivityResultListener(ActivityResultListener listener) {
                // This needs an activity binding now; Flutter's shim keeps listeners until an
                // activity attaches.
                engine.getActivityPluginBinding().addActivityResultListener(listener);
                return this;
            }

            @Override
            public Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
                engine.getActivityPluginBinding().addRequestPermissionsResultListener(listener);
                return this;
            }
        };
    }
}
