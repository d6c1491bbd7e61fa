// Stand-in for the Flutter embedding (not served): the v1 plugin registry and its listeners.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Flutter's registry also has hasPlugin and valuePublishedByPlugin.
 */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        View view();

        PlatformViewRegistry platformViewRegistry();

        Registrar addActivityResultListener(ActivityResultListener listener);

        Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
