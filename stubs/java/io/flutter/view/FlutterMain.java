// Stand-in for the Flutter embedding (not served): there is no Dart VM to load, so start-up only records the call.
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private static boolean initialized;

    public static void startInitialization(Context applicationContext) { initialized = true; }

    public static boolean isInitialized() { return initialized; }
}
