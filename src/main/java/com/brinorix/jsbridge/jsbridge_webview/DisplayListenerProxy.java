/*
 * Swaps the display listeners that appear on a DisplayManager between two calls for one forwarding
 * listener. The caller must call onPreWebViewInitialization before the web view is created and
 * onPostWebViewInitialization after it. The first call keeps a snapshot in a field, and the second
 * call diffs against it. Both snapshots come from listenersOf, which reads the manager's internal
 * listener list by reflection. When either read fails it gives null, and then nothing is swapped.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.hardware.display.DisplayManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the display listeners a WebView registers while it is made and puts one proxy in their
 * place, which passes every display event on and keeps a failing listener from taking down the
 * app (the web view lives in a virtual display whose events it may not expect).
 */
class DisplayListenerProxy {
    private static final String TAG = "DisplayListenerProxy";
    /**
     * Snapshot taken by the pre-initialization call. It stays null until then, or when reflection
     * failed, and a null here makes the post call return without changes.
     */
    private List<DisplayManager.DisplayListener> listenersBeforeWebView;

    void onPreWebViewInitialization(DisplayManager displayManager) {
        listenersBeforeWebView = listenersOf(displayManager);
    }

    void onPostWebViewInitialization(final DisplayManager displayManager) {
        final List<DisplayManager.DisplayListener> webViewListeners = listenersOf(displayManager);
        if (listenersBeforeWebView == null || webViewListeners == null) {
            return;
        }
        // Leaves only the listeners added between the two snapshots. removeAll compares by equals,
        // so a listener already present before is never taken over.
        webViewListeners.removeAll(listenersBeforeWebView);
        if (webViewListeners.isEmpty()) {
            return;
        }
        // They are unregistered first so their events reach them only through the proxy and not a
        // second time.
        for (DisplayManager.DisplayListener listener : webViewListeners) {
            displayManager.unregisterDisplayListener(listener);
        }
        displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
                for (DisplayManager.DisplayListener listener : webViewListeners) {
                    listener.onDisplayAdded(displayId);
                }
            }

            @Override
            public void onDisplayRemoved(int displayId) {
                for (DisplayManager.DisplayListener listener : webViewListeners) {
                    listener.onDisplayRemoved(displayId);
                }
            }

            @Override
            public void onDisplayChanged(int displayId) {
                // A change event for a display the manager no longer returns is dropped, so the
                // captured listeners never get an id they cannot look up.
                if (displayManager.getDisplay(displayId) == null) {
                    return;
                }
                for (DisplayManager.DisplayListener listener : webViewListeners) {
                    // Only change events are wrapped. A RuntimeException from one listener is
                    // logged, and the remaining listeners still get the event.
                    try {
                        listener.onDisplayChanged(displayId);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "display listener failed", e);
                    }
                }
            }
        }, null);
    }

    /** The listeners registered with the display manager, or null where they can't be read. */
    private static List<DisplayManager.DisplayListener> listenersOf(DisplayManager displayManager) {
        if (displayManager == null) {
            return null;
        }
        try {
            // Walks mGlobal, then its mDisplayListeners list of delegates, then each delegate's
            // mListener. Any missing field, wrong type or null along the way lands in the catch
            // and yields null.
            Field globalField = DisplayManager.class.getDeclaredField("mGlobal");
            globalField.setAccessible(true);
            Object global = globalField.get(displayManager);
            Field listenersField = global.getClass().getDeclaredField("mDisplayListeners");
            listenersField.setAccessible(true);
            List<DisplayManager.DisplayListener> result = new ArrayList<>();
            // Loops over a copy of the live list, so registering or unregistering during the loop
            // cannot disturb it.
            for (Object delegate : new ArrayList<>((List<?>) listenersField.get(global))) {
                Field listenerField = delegate.getClass().getDeclaredField("mListener");
                listenerField.setAccessible(true);
                result.add((DisplayManager.DisplayListener) listenerField.get(delegate));
            }
            return result;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "display listeners not readable", e);
            return null;
        }
    }
}
