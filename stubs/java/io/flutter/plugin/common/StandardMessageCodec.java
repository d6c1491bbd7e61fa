// Stand-in for the Flutter embedding (not served): marks the standard codec; values pass as Java objects.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
