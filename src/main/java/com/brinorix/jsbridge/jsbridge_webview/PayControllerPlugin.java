/*
 * Listens on the "pay_controller" channel and answers "goToPay" by launching WXPayEntryActivity.
 * The URL from the call's arguments is passed as the "url" extra. Both static registration methods
 * create a new channel and handler. The Registrar path supplies an Activity, and the engine path
 * supplies the application context.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.content.Context;
import android.content.Intent;

import com.brinorix.petbitclub.wxapi.WXPayEntryActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class PayControllerPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Static and replaced by each registration, so only the latest channel is kept here.
     */
    static MethodChannel channel;
    private Context context;//上下文

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), "pay_controller");
        final PayControllerPlugin plugin = new PayControllerPlugin(registrar.activity());
        channel.setMethodCallHandler(plugin);
    }

    public static void register(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "pay_controller");
        // The application context is not an Activity. This is why the intent at goToPay needs
        // FLAG_ACTIVITY_NEW_TASK.
        final PayControllerPlugin plugin = new PayControllerPlugin(binding.getApplicationContext());
        channel.setMethodCallHandler(plugin);
    }

    public PayControllerPlugin(Context context) {
        this.context = context;
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "goToPay":
                // The arguments are cast to a String map without checks. A map with no "url" key
                // produces a null url extra.
                Map<String, String> map = (Map<String, String>) call.arguments();
                String url = map.get("url");
                Intent intent = new Intent(context, WXPayEntryActivity.class);
                intent.putExtra("url", url);
                // Needed when the context is not an Activity, as in the engine registration path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Replies true as soon as the activity start is requested, not when payment
                // finishes.
                result.success(true);
                break;
            default:
                // Any other method name gets notImplemented back on the Dart side.
                result.notImplemented();
        }
    }
}
