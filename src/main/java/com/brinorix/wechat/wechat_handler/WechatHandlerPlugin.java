/*
 * Connects a Flutter method channel named "wechat_handler" to WeChatShareUtil. registerWith must
 * run first: it installs a handler and stores the app context in a static field that every call
 * reads. onMethodCall dispatches on the method name and pulls string and integer arguments from
 * the call's map. It answers false when required arguments are empty, and otherwise starts the
 * share and answers true. checkClientEnabled returns the install check, and unknown names get
 * notImplemented.
 */
package com.brinorix.wechat.wechat_handler;

import android.content.Context;
import android.text.TextUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class WechatHandlerPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Shared by all handler instances; it stays null until registerWith runs, and onMethodCall
     * answers false while it is null.
     */
    static Context context;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "wechat_handler");
        channel.setMethodCallHandler(new WechatHandlerPlugin());
        context = registrar.context();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (context == null) { result.success(false); return; }
        if (call.method.equals("shareImage")) {
            Map map = call.arguments();
            String path = ((String) map.get("path"));
            String appId = ((String) map.get("appId"));
            // An absent type defaults to 0, the chat-session scene; a non-Integer value makes the
            // cast throw ClassCastException.
            int type = 0;
            if (map.get("type") != null) {
                type = ((Integer) map.get("type"));
            }
            // TextUtils.isEmpty treats null and an empty string alike, so a missing key answers
            // false without calling the share.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(appId)) {
                result.success(false);
            } else {
                WeChatShareUtil.share(context, path, appId, type);
                // true means only that the share call returned; the outcome of sendReq is not
                // reported back.
                result.success(true);
            }
        } else if (call.method.equals("shareMiniProgram")) {
            Map map = call.arguments();
            String appId = ((String) map.get("appId"));
            // Here path is the thumbnail image file and pagePath is the mini-program page; the
            // call below passes them in the order shareMiniProgram's parameters expect.
            String path = ((String) map.get("path"));
            String userName = ((String) map.get("userName"));
            String pagePath = ((String) map.get("pagePath"));
            String title = ((String) map.get("title"));
            String description = ((String) map.get("description"));
            int type = 0;
            if (map.get("miniProgramType") != null) {
                type = ((Integer) map.get("miniProgramType"));
            }

            // Only userName and appId are required for a mini-program share.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(appId)) {
                result.success(false);
            } else {
                WeChatShareUtil.shareMiniProgram(context, appId, userName, pagePath, title, path, description, type);
                result.success(true);
            }
        } else if (call.method.equals("shareWebPage")) {
            Map map = call.arguments();
            String path = ((String) map.get("path"));
            String appId = ((String) map.get("appId"));
            int type = 0;
            if (map.get("type") != null) {
                type = ((Integer) map.get("type"));
            }

            String url = (String) map.get("url");
            String openId = (String) map.get("openId");
            String title = (String) map.get("title");
            String description = (String) map.get("description");

            // url and appId are required; path (the thumbnail file), openId, title and description
            // pass through as given.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId)) {
                result.success(false);
            } else {
                WeChatShareUtil.shareWebPage(context, appId, url, type, openId, title, description, path);
                result.success(true);
            }
        } else if (call.method.equals("checkClientEnabled")) {
            // Takes no arguments; the check builds its own API object from the stored context.
            result.success(WeChatShareUtil.isWechatClientValid(context));
        } else {
            result.notImplemented();
        }
    }


}
