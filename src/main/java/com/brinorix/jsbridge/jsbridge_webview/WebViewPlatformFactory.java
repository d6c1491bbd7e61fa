/*
 * Builds a FlutterWebView for each platform view id Flutter asks for. Each one gets the messenger,
 * the container view and the Activity current at that time. The last created view is remembered,
 * so a later setActivity also reaches it.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class WebViewPlatformFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    /**
     * Holds only the most recent view. Views created earlier do not receive later setActivity
     * calls.
     */
    private FlutterWebView flutterWebView;
    private final View containerView;
    private Activity activity;

    WebViewPlatformFactory(BinaryMessenger messenger, View containerView) {
        // The standard codec decodes the creation arguments that Flutter passes to create.
        super(new StandardMessageCodec());
        this.messenger = messenger;
        this.containerView = containerView;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // The Activity may still be null here if no Activity was set before the view was created.
        flutterWebView = new FlutterWebView(context, activity, messenger, id, containerView);
        return flutterWebView;
    }

    public void setActivity(Activity activity) {
        // Kept for the views created later.
        this.activity = activity;
        // A view created before an Activity was available receives it here.
        if (flutterWebView != null) {
            flutterWebView.setActivity(activity);
        }
    }
}
