// Stand-in for the Flutter embedding (not served): keeps the registered view factories and makes a
// platform view when Dart asks for one, placing it in the host activity's content.
package io.flutter.embedding.engine.platform;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PlatformViewRegistry registry = (type, factory) -> {
        if (factories.containsKey(type)) return false;
        factories.put(type, factory);
        return true;
    };

    public PlatformViewRegistry getRegistry() { return registry; }

    /** Dart's creation of a view of {@code viewType}; it is shown in {@code host} when that is an activity. */
    public PlatformView createView(Context host, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalArgumentException("unknown view type " + viewType);
        PlatformView view = factory.create(host, viewId, args);
        views.put(viewId, view);
        // Flutter lays a platform view inside the FlutterView at the size and offset Dart asks
        // for; here it is added over the activity's whole content instead.
        if (host instanceof Activity && view.getView() != null && view.getView().getParent() == null) {
            ((Activity) host).addContentView(view.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public void disposeView(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view == null) return;
        if (view.getView() != null && view.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getView().getParent()).removeView(view.getView());
        }
        view.dispose();
    }
}
