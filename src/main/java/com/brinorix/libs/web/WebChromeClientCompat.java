package com.brinorix.libs.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Callback class that an application can extend to be notified of certain WebViewCompat
 * related callbacks.
 */
public class WebChromeClientCompat {

    /**
     * Callback for the custom view.
     */
    public interface CustomViewCallback {
        /**
         * Notifies the callback that the custom view can be dismissed.
         */
        void onCustomViewHidden();
    };

    /**
     * Notify the host application that the current page has entered full
     * screen mode. The host application must show the custom View which
     * contains the web contents -- video or other HTML content -- in full
     * screen mode.
     *
     * @param view is the View object to be shown.
     * @param callback is the callback to be invoked if and when the view
     *        is dismissed.
     */
    @SuppressWarnings("unused")
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {}

    /**
     * Notify the host application that the current page would
     * like to show a custom View in a particular orientation.
     *
     * @param view is the View object to be shown.
     * @param requestedOrientation An orientation constant as used in
     *        ActivityInfo.screenOrientation.
     * @param callback is the callback to be invoked if and when the view
     *        is dismissed.
     * @deprecated This method is replaced by
     *             onShowCustomView(View, CustomViewCallback).
     */
    @Deprecated
    @SuppressWarnings("unused")
    public void onShowCustomView(View view, int requestedOrientation,
            WebChromeClient.CustomViewCallback callback) {}

    /**
     * Notify the host application that the current page has exited full
     * screen mode, and the WebView has hidden the custom View. The host
     * application must re-show the content which was replaced by the custom
     * View, making it visible again.
     */
    public void onHideCustomView() {}

    /**
     * Request the host application to create a new window. If the host
     * application chooses to honor this request, it should return true from
     * this method. The default implementation of this method does nothing
     * and hence returns false.
     *
     * @param view The WebViewCompat from which the request for a new window
     *             originated.
     * @param isDialog True if the new window should be a dialog, rather than a
     *                 full-size window.
     * @param isUserGesture True if the request was initiated by a user gesture,
     *                      such as the user clicking a link.
     * @param resultMsg The message to send when once a new WebView has been
     *                  created.
     * @return True if the host application chooses to honor this request.
     */
    @SuppressWarnings("unused")
    public boolean onCreateWindow(WebViewCompat view, boolean isDialog, boolean isUserGesture,
            Message resultMsg) {
        // Returning false declines the request, so resultMsg is never sent and no new window is
        // created.
        return false;
    }

    /**
     * Request the WebView to be closed. The host application should close
     * the WebView view and remove it from the View system if it is visible.
     */
    public void onCloseWindow(WebViewCompat window) {}

    /**
     * Tell the client to display a javascript alert dialog.
     *
     * @return true if the client handles the alert.
     */
    @SuppressWarnings("unused")
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false lets the WebView show its own default alert; result is left for it to
        // answer.
        return false;
    }

    /**
     * Tell the client to display a dialog to confirm navigation away from the
     * current page.
     *
     * @return true if the client handles the confirmation dialog.
     */
    @SuppressWarnings("unused")
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * Tell the client to display a confirm dialog to the user.
     *
     * @return true if the client handles the confirm dialog.
     */
    @SuppressWarnings("unused")
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * Tell the client to display a prompt dialog to the user.
     *
     * @return true if the client handles the prompt dialog.
     */
    @SuppressWarnings("unused")
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Returning false leaves the prompt to the WebView's default dialog, which answers result
        // itself.
        return false;
    }

    /**
     * Tell the client to show a prompt to ask the user to set the Geolocation permission state
     * for the specified origin.
     *
     * @param origin The origin of the web content attempting to use the Geolocation API.
     * @param callback The callback to indicate whether to allow or block Geolocation API access
     *                 for the specified origin.
     */
    @SuppressWarnings("unused")
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {}

    /**
     * Tell the client to hide the Geolocation permissions prompt.
     */
    public void onGeolocationPermissionsHidePrompt() {}

    /**
     * Tell the client that a JavaScript execution timeout has occured, and
     * return true if the client will abandon the script, or false if execution
     * should continue.
     */
    @Deprecated
    public boolean onJsTimeout() {
        // Returning true asks the WebView to abandon the long-running script rather than keep
        // executing it.
        return true;
    }

    /**
     * Notify the host application of a JavaScript error.
     *
     * @param message The error message to report.
     * @param lineNumber The line number of the error.
     * @param sourceID The name of the source file with the error.
     * @deprecated Use {@link #onConsoleMessage(ConsoleMessage)} instead.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {}

    /**
     * Notify the host application of a JavaScript console message.
     *
     * @param consoleMessage Object containing details of the console message.
     * @return {@code true} if the message has already been handled, {@code false} otherwise.
     */
    @SuppressWarnings("unused")
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Forwards to the three-argument overload so a subclass that overrides only that form
        // still receives every message; consoleMessage must not be null.
        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(),
                consoleMessage.sourceId());
        // Returning false marks the message as unhandled, so the WebView still logs it itself.
        return false;
    }

    /**
     * Get the default video poster image.
     *
     * @return a Bitmap instance used as a default image for a video.
     */
    public Bitmap getDefaultVideoPoster() {
        // Null means no custom poster is supplied and the WebView uses its own default.
        return null;
    }

    /**
     * Get the View object which will be shown while a video is loading.
     *
     * @return the View object used while a video is loading.
     */
    public View getVideoLoadingProgressView() {
        // Null means no custom view is shown while a video loads.
        return null;
    }

    /**
     * Ask the host application for the list of visited URLs.
     *
     * @param callback the callback to receive the list of visited URLs
     */
    public void getVisitedHistory(ValueCallback<String[]> callback) {}

    /**
     * Notify the host application that the quota for the Database has been exceeded.
     * @param url The URL that reached or exceeded the current quota
     * @param databaseIdentifier The identifier of the database affected
     * @param quota The current quota for the origin.
     * @param estimatedDatabaseSize The estimated size of the database
     * @param totalQuota The total quota for all origins
     */
    @Deprecated
    @SuppressWarnings("unused")
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
            long estimatedDatabaseSize, long totalQuota) {}

    /**
     * Notify the host application that the page has reached the AppCache maximum size.
     * @param spaceNeeded The size of additional storage required to store
     *                    the content for this page
     * @param quota The current quota for all origins.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public void onReachedMaxAppCacheSize(long spaceNeeded, long quota) {}

    /**
     * Notify the host application of a change in the document title.
     * @param view The WebViewCompat that initiated the callback.
     * @param title A String containing the new title of the document.
     */
    public void onReceivedTitle(WebViewCompat view, String title) {}

    /**
     * Notify the host application of a new favicon for the current page.
     * @param view A WebViewCompat that initiated the callback.
     * @param icon A Bitmap containing the favicon for the current page.
     */
    public void onReceivedIcon(WebViewCompat view, Bitmap icon) {}

    /**
     * Notify the host application of the url for an apple-touch-icon.
     * @param view A WebViewCompat that initiated the callback
     * @param url The icon url
     * @param precomposed True if the url is for a precomposed touch icon
     */
    @SuppressWarnings("unused")
    public void onReceivedTouchIconUrl(WebViewCompat view, String url, boolean precomposed) {}

    /**
     * Request display and focus for this WebView.
     * @param view The WebViewCompat that needs to be focused.
     */
    public void onRequestFocus(WebViewCompat view) {}

    /**
     * Tell the host application the current progress of loading a page.
     * @param view The WebViewCompat that initiated the callback.
     * @param newProgress Current page loading progress, represented by
     *                    an integer between 0 and 100.
     */
    public void onProgressChanged(WebViewCompat view, int newProgress) {}

    /**
     * Notify the host application that a web page is requesting permission to
     * access the specified resources. The default implementation denies it.
     * @param request the PermissionRequest from current web content.
     */
    public void onPermissionRequest(PermissionRequest request) {
        // PermissionRequest only exists from API 21, so on older releases the request is left
        // unanswered here.
        if (Build.VERSION.SDK_INT >= 21) {
            // Denying answers the request at once; an override has to call grant or deny itself.
            request.deny();
        }
    }

    /**
     * Notify the host application that the given permission request
     * has been canceled. Any related UI should therefore be hidden.
     */
    @SuppressWarnings("unused")
    public void onPermissionRequestCanceled(PermissionRequest request) {}

    /**
     * Parameters for a file chooser request.
     */
    public static abstract class FileChooserParams {

        /**
         * Mode constants for {@link FileChooserParams#getMode}.
         */
        public static final int MODE_OPEN = 0;
        /**
         * getMode returns one of these four values, from 0 to 3.
         */
        public static final int MODE_OPEN_MULTIPLE = 1;
        public static final int MODE_OPEN_FOLDER = 2;
        public static final int MODE_SAVE = 3;

        /**
         * Mode constants determines the behaviour of the picker.
         * @return The file chooser mode.
         */
        public abstract int getMode();

        /**
         * Preference for a live media captured value (e.g. Camera).
         * @return Whether capture is enforced.
         */
        public abstract boolean isCaptureEnabled();

        /**
         * Media types for the intent resolution.
         * @return Array of MIME types to be selected.
         */
        public abstract String[] getAcceptTypes();

        /**
         * The title to use for this file selector.
         * @return The specified title or {@code null}
         */
        public abstract CharSequence getTitle();

        /**
         * The file name of the file.
         * @return The specified default file name or {@code null}
         */
        public abstract String getFilenameHint();

        /**
         * Create an intent to answer the file chooser request.
         */
        public abstract Intent createIntent();
    }

    /**
     * Tell the client to display a file chooser.
     * @param webView The WebViewCompat instance that is initiating the request.
     * @param filePathCallback Invoke this callback to supply the list of paths
     *                         to files to upload, or NULL to cancel.
     * @param fileChooserParams Describes the mode of file chooser to be opened,
     *                          and options to be used with it.
     * @return true if the client handles the request.
     */
    @SuppressWarnings("unused")
    public boolean onShowFileChooser(
            WebViewCompat webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false tells the WebView the client did not take the request, so
        // filePathCallback is left to it and must not be invoked here.
        return false;
    }

    /**
     * Tell the client to display a file chooser on older systems.
     * The default implementation cancels the request.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Passing null cancels the upload so the page is not left waiting for a file; uploadFile
        // must not be null.
        uploadFile.onReceiveValue(null);
    }

    public void setupAutoFill(android.os.Message msg) {
    }
}
