// Stand-in for the Flutter embedding (not served): holds the Dart-side messenger, the system channels,
// the platform views and the v2 plugins, and attaches the plugins to the host activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.platform.PlatformViewsController;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Plugins plugins = new Plugins();
    private final List<PluginRegistry.ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
    private final ActivityPluginBinding activityBinding = new ActivityPluginBinding() {
        @Override public Activity getActivity() { return activity; }

        @Override public void addActivityResultListener(PluginRegistry.ActivityResultListener l) { activityResultListeners.add(l); }

        @Override public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener l) { permissionListeners.add(l); }
    };
    private Activity activity;

    /**
     * Nothing native is loaded here; Flutter's engine loads its native library and attaches to it
     * when constructed.
     */
    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() { return dartExecutor; }

    public NavigationChannel getNavigationChannel() { return navigationChannel; }

    public PlatformViewsController getPlatformViewsController() { return platformViewsController; }

    public Plugins getPlugins() { return plugins; }

    public Activity getActivity() { return activity; }

    public ActivityPluginBinding getActivityPluginBinding() { return activityBinding; }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        for (FlutterPlugin plugin : plugins.all.values()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins.all.values()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
        // Listeners added through the binding stay registered here after detaching; Flutter drops
        // them with the binding and gives the next attach a fresh one.
        activity = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginRegistry.ActivityResultListener l : new ArrayList<>(activityResultListeners)) {
            handled |= l.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (PluginRegistry.RequestPermissionsResultListener l : new ArrayList<>(permissionListeners)) {
            handled |= l.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }

    /** The v2 plugins of this engine. */
    public final class Plugins {
        private final Map<Class<?>, FlutterPlugin> all = new LinkedHashMap<>();

        public void add(FlutterPlugin plugin) {
            if (all.containsKey(plugin.getClass())) return;
            all.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        public boolean has(Class<? extends FlutterPlugin> pluginClass) { return all.containsKey(pluginClass); }
    }
}
