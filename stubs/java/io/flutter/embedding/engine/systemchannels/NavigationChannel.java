// Stand-in for the Flutter embedding (not served): the "flutter/navigation" system channel.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter's channel also has popRoute; this one lacks it.
 */
public class NavigationChannel {
    private final MethodChannel channel;

    public NavigationChannel(DartExecutor dartExecutor) {
        channel = new MethodChannel(dartExecutor, "flutter/navigation");
    }

    public void setInitialRoute(String route) {
        channel.invokeMethod("setInitialRoute", route);
    }

    public void pushRoute(String route) {
        channel.invokeMethod("pushRoute", route);
    }
}
