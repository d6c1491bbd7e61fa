// Stand-in for the Flutter embedding (not served): marks the standard method codec.
package io.flutter.plugin.common;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
}
