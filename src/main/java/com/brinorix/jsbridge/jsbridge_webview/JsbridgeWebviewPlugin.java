/*
 * Sets up WebView support and registers the platform view factory under the
 * "com.brinorix.petbitclub.plugins.JBWebView" view type. It also registers the "pay_controller"
 * channel. It does this either through the older Registrar path (registerWith) or the
 * FlutterPlugin path (onAttachedToEngine). In both paths one static factory is shared. The
 * activity callbacks can only pass it an Activity after engine attachment has created it.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import androidx.annotation.NonNull;

import com.brinorix.libs.web.WebkitUtils;

import io.flutter.Log;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

/**
 * JsbridgeWebviewPlugin
 */
public class JsbridgeWebviewPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Static, so each registration replaces it. It stays null until registerWith or
     * onAttachedToEngine runs.
     */
    private static WebViewPlatformFactory factory;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        Log.i("-yf", "jsPlugin registerWith");
        WebkitUtils.initWebkit(registrar.context().getApplicationContext());
        // The Registrar path supplies a container view and an Activity right away, so the factory
        // is complete at registration.
        factory = new WebViewPlatformFactory(registrar.messenger(), registrar.view());
        factory.setActivity(registrar.activity());
        registrar.platformViewRegistry().registerViewFactory("com.brinorix.petbitclub.plugins.JBWebView", factory);
        PayControllerPlugin.registerWith(registrar);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        Log.i("-yf", "jsPlugin onAttachedToEngine");
        WebkitUtils.initWebkit(binding.getApplicationContext());
        DartExecutor dartExecutor = binding.getFlutterEngine().getDartExecutor();
        // The FlutterPlugin path has no container view, so null is passed. The Activity arrives
        // later in onAttachedToActivity.
        factory = new WebViewPlatformFactory(dartExecutor, null);
        binding.getFlutterEngine().getPlatformViewsController().getRegistry()
                .registerViewFactory("com.brinorix.petbitclub.plugins.JBWebView", factory);
        // Registers the pay channel with the application context rather than an Activity.
        PayControllerPlugin.register(binding);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Log.i("JSBridge", "onAttachedToActivity " + binding.getActivity().toString());
        // factory was set in onAttachedToEngine; it gives this Activity to the views it creates.
        factory.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }
}
