/*
 * Single entry point that builds one shim registry, bound to the engine and the activity's
 * application context, and then registers each plugin in a fixed order. Each v1 plugin gets a
 * registrar keyed by its class name, while the one v2 plugin is added to the engine's plugin
 * registry directly.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the app's plugins with the engine: v2 plugins are added to the engine, v1 plugins
 * register through a registrar of the shim registry.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        // The engine's activity is read here, so it must already be set when this runs.
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine,
                flutterEngine.getActivity().getApplicationContext());
        com.brinorix.device_handler.DeviceHandlerPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.brinorix.device_handler.DeviceHandlerPlugin"));
        com.brinorix.native_tool.NativeToolPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.brinorix.native_tool.NativeToolPlugin"));
        com.brinorix.wechat.wechat_handler.WechatHandlerPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.brinorix.wechat.wechat_handler.WechatHandlerPlugin"));
        // Added as an instance through the engine's registry, not through a registrar like the
        // plugins around it.
        flutterEngine.getPlugins().add(new com.brinorix.jsbridge.jsbridge_webview.JsbridgeWebviewPlugin());
        com.brinorix.photo.photo_handler.PhotoHandlerPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.brinorix.photo.photo_handler.PhotoHandlerPlugin"));
        com.brinorix.native_map.NativeMapPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.brinorix.native_map.NativeMapPlugin"));
        com.brinorix.social_plugin.SocialPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.brinorix.social_plugin.SocialPlugin"));
    }
}
