/*
 * Hosts the Flutter UI and turns Android view links and notification taps into Flutter routes.
 * getRoutePath converts a view intent's URI into a route string. At launch that string is the
 * initial route, and later intents push it onto the navigation channel captured when the engine is
 * configured. Notification taps forward their "path" extra through NativeToolPlugin after a
 * one-second delay.
 */
package com.brinorix.petbitclub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;
import com.brinorix.device_handler.device.BleHelper;
import com.brinorix.native_tool.NativeToolPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Map;

public class MainActivity extends io.flutter.embedding.android.FlutterActivity {
    NavigationChannel navigationChannel;
    String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Computed before super.onCreate so the value is in place before the Flutter setup started
        // there asks getInitialRoute.
        path=getRoutePath(getIntent());
        super.onCreate(savedInstanceState);
        BleHelper.init(this);

        PopupNotifyClick mPopupNotifyClick = new PopupNotifyClick(new PopupNotifyClickListener() {
            @Override
            public void onSysNoticeOpened(final String title, final String content, final Map<String, String> extMap) {
                // Waits 1000 ms on the main thread before routing, and does nothing when the
                // extras carry no "path" key.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (extMap.get("path")!=null){
                            NativeToolPlugin.invokeMethod("route",extMap.get("path"));
                        }
                    }
                },1000);

            }
        });

        mPopupNotifyClick.onCreate(this, getIntent());
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        navigationChannel=flutterEngine.getNavigationChannel();
    }

    @Override
    public String getInitialRoute() {
        // A "/" result means the intent carried no link, so the activity's default initial route
        // is kept.
        return "/".equals(path) ? super.getInitialRoute() : path;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String routePath=getRoutePath(intent);
        if (!routePath.equals("/")){
            // Relies on configureFlutterEngine having stored navigationChannel. A plain launch
            // intent yields "/" and pushes nothing.
            navigationChannel.pushRoute(routePath);
        }
    }

    private String getRoutePath(Intent intent) {
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Each slash in the URI path becomes a backslash, and any query is appended after
                // "?". For example, path "/pet/detail" with query "id=5" gives "\pet\detail?id=5".
                String path = uri.getPath().replace("/", "\\");
                String query = uri.getQuery();
                StringBuilder stringBuffer = new StringBuilder()
                        .append(path)
                        .append(TextUtils.isEmpty(query) ? "" : "?" + query);
                return stringBuffer.toString();
            }
        }
        return "/";
    }
}
