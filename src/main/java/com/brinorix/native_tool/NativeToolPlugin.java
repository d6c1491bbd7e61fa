/*
 * Keeps one static channel named "native_tool" so any native code can push calls to the Dart side
 * without holding a plugin instance. registerWith must run first. Calls coming from Dart are all
 * answered as not implemented.
 */
package com.brinorix.native_tool;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

/**
 * The "native_tool" channel: native code hands calls such as "route" on to Dart through it.
 */
public class NativeToolPlugin implements MethodCallHandler {
    private static MethodChannel channel;

    public static void registerWith(Registrar registrar) {
        // Each registration overwrites the static field, so invokeMethod always targets the
        // channel registered last.
        channel = new MethodChannel(registrar.messenger(), "native_tool");
        channel.setMethodCallHandler(new NativeToolPlugin());
    }

    /**
     * Calls {@code method} on the Dart side; dropped while no engine has registered the channel.
     */
    public static void invokeMethod(String method, Object arguments) {
        if (channel != null) {
            channel.invokeMethod(method, arguments);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        result.notImplemented();
    }
}
