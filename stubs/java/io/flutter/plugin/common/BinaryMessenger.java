// Stand-in for the Flutter embedding (not served): the link between Java channels and the Dart side.
// Messages travel as Java objects (the values StandardMessageCodec carries), not as encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Java side: the handler of calls that Dart makes on {@code channel}; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Java side: a call on {@code channel} to Dart; Dart's answer goes to {@code callback}, if any. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result callback);
}
