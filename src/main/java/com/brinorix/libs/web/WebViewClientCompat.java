package com.brinorix.libs.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

/**
 * Various hooks for the host application to detect events and
 * handle methods on behalf of the WebViewCompat.
 */
public class WebViewClientCompat {

    /** Notify the host application that a page has started loading.
     * @param view The WebViewCompat that is initiating the callback.
     * @param url The url to be loaded.
     * @param favicon The favicon for this page if it already exists in the
     *                database.
     */
    public void onPageStarted(WebViewCompat view, String url, Bitmap favicon) {}

    /**
     * Notify the host application that a page has finished loading.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param url The url of the page.
     */
    public void onPageFinished(WebViewCompat view, String url) {}

    /**
     * Notify the host application that the WebViewCompat will load the resource
     * specified by the given url.
     * @param view The WebViewCompat that is initiating the callback.
     * @param url The url of the resource the WebViewCompat will load.
     */
    public void onLoadResource(WebViewCompat view, String url) {}

    /**
     * Notify the host application that the page is about to become visible.
     * @param view The WebViewCompat that is initiating the callback.
     * @param url The url of the page.
     */
    public void onPageCommitVisible(WebViewCompat view, String url) {}

    /**
     * Notify the host application of a resource request and allow the
     * application to return the data.  If the return value is null, the WebViewCompat
     * will continue to load the resource as usual.  Otherwise, the return
     * response and data will be used.
     *
     * @param view The WebViewCompat that is requesting the resource.
     * @param url The raw url of the resource.
     * @return A {@link WebResourceResponse} containing the response information or
     *         null if the WebViewCompat should load the resource itself.
     *
     * @deprecated Use {@link #shouldInterceptRequest(WebViewCompat, Uri)} instead.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public WebResourceResponse shouldInterceptRequest(WebViewCompat view, String url) {
        // Null makes the WebView fetch the resource itself; any non-null response is served in its
        // place.
        return null;
    }

    /**
     * Notify the host application of a resource request and allow the
     * application to return the data. By default it is passed on to
     * {@link #shouldInterceptRequest(WebViewCompat, String)}.
     *
     * @param view The WebViewCompat that is requesting the resource.
     * @param url The url of the resource.
     * @return A {@link android.webkit.WebResourceResponse} containing the response information or
     *         null if the WebViewCompat should load the resource itself.
     */
    public WebResourceResponse shouldInterceptRequest(WebViewCompat view, Uri url) {
        // The Uri is turned back into a string and handed to the string overload, so a subclass
        // overriding only that form still intercepts requests; url must not be null.
        return shouldInterceptRequest(view, url.toString());
    }

    /**
     * As the host application if the browser should resend data as the
     * requested page was a result of a POST.  The default is to not resend the
     * data.
     *
     * @param view The WebViewCompat that is requesting the resource.
     * @param dontResend The message to send if the browser should not resend
     * @param resend The message to send if the browser should resend data
     */
    @SuppressWarnings("unused")
    public void onFormResubmission(WebViewCompat view, Message dontResend, Message resend) {
        // Sending dontResend answers the WebView without reposting; an override must send exactly
        // one of the two messages for the navigation to go on.
        dontResend.sendToTarget();
    }

    /**
     * Notify the host application to update its visited links database.
     *
     * @param view The WebViewCompat that is requesting the update.
     * @param url The url being visited.
     * @param isReload True if this url is being reloaded.
     */
    @SuppressWarnings("unused")
    public void doUpdateVisitedHistory(WebViewCompat view, String url, boolean isReload) {}

    /**
     * Notify the host application that an SSL error occurred while loading a
     * resource.  The default behavior is to cancel the load.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param handler An SslErrorHandler object that will handle the user's
     *                response.
     * @param error The SSL error object.
     */
    @SuppressWarnings("unused")
    public void onReceivedSslError(WebViewCompat view, SslErrorHandler handler,
            SslError error) {
        // The default behavior is to cancel the load.
        handler.cancel();
    }


    // Same values as the ERROR_* codes of android.webkit.WebViewClient.
    /** Generic error */
    public static final int ERROR_UNKNOWN = -1;
    /** Server or proxy hostname lookup failed */
    public static final int ERROR_HOST_LOOKUP = -2;
    /** Unsupported authentication scheme (not basic or digest) */
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
    /** User authentication failed on server */
    public static final int ERROR_AUTHENTICATION = -4;
    /** User authentication failed on proxy */
    public static final int ERROR_PROXY_AUTHENTICATION = -5;
    /** Failed to connect to the server */
    public static final int ERROR_CONNECT = -6;
    /** Failed to read or write to the server */
    public static final int ERROR_IO = -7;
    /** Connection timed out */
    public static final int ERROR_TIMEOUT = -8;
    /** Too many redirects */
    public static final int ERROR_REDIRECT_LOOP = -9;
    /** Unsupported URI scheme */
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;
    /** Failed to perform SSL handshake */
    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    /** Malformed URL */
    public static final int ERROR_BAD_URL = -12;
    /** Generic file error */
    public static final int ERROR_FILE = -13;
    /** File not found */
    public static final int ERROR_FILE_NOT_FOUND = -14;
    /** Too many requests during this load */
    public static final int ERROR_TOO_MANY_REQUESTS = -15;
    /** Resource load was canceled by Safe Browsing */
    public static final int ERROR_UNSAFE_RESOURCE = -16;

    /**
     * Report an error to the host application.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param errorCode The error code corresponding to an ERROR_* value.
     * @param description A String describing the error.
     * @param failingUrl The url that failed to load.
     *
     * @deprecated Use {@link #onReceivedError(WebViewCompat, Uri, int, String)} instead.
     */
    @Deprecated
    public void onReceivedError(WebViewCompat view, int errorCode, String description, String failingUrl) {}

    /**
     * Report a resource load error to the host application. By default it is passed on to
     * {@link #onReceivedError(WebViewCompat, int, String, String)}.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param url The url that failed to load.
     * @param errorCode The error code corresponding to an ERROR_* value.
     * @param description A String describing the error.
     */
    public void onReceivedError(WebViewCompat view, Uri url, int errorCode, String description) {
        // failingUrl is built from url.toString() and errorCode passes through unchanged; url must
        // not be null.
        onReceivedError(view, errorCode, description, url.toString());
    }

    /**
     * Notify the host application that an HTTP error has been received from the server.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param url The url of the request.
     * @param statusCode The HTTP status code of the response.
     * @param reasonPhrase The reason phrase of the response.
     */
    @SuppressWarnings("unused")
    public void onReceivedHttpError(WebViewCompat view, Uri url, int statusCode, String reasonPhrase) {}

    /**
     * Notify the host application that an HTTP authentication request has been
     * received.  The default behavior is to cancel the request.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param handler The HttpAuthHandler used to set the WebView's response.
     * @param host The host requiring authentication.
     * @param realm The realm protected by the authentication scheme.
     */
    @SuppressWarnings("unused")
    public void onReceivedHttpAuthRequest(WebViewCompat view,
            HttpAuthHandler handler, String host, String realm) {
        // The default implementation should always cancel.
        handler.cancel();
    }

    /**
     * Notify the host application that a request to automatically log in the
     * user has been processed.
     * @param view The WebViewCompat requesting the login.
     * @param realm The account realm used to look up accounts.
     * @param account An optional account.
     * @param args Authenticator specific arguments used to log in the user.
     */
    public void onReceivedLoginRequest(WebViewCompat view, String realm,
            String account, String args) {
        // The default implementation is a no-op, that is, all login requests
        // are ignored.
    }

    /**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebViewCompat. Returning true
     * means the host application handles the url, while returning false means the
     * current WebViewCompat handles the url.
     *
     * @param view   The WebViewCompat that is initiating the callback.
     * @param url    The url to be loaded.
     * @return True if the host application wants to leave the current WebViewCompat
     *         and handle loading itself, otherwise return false.
     * @deprecated Use {@link #shouldOverrideUrlLoading(WebViewCompat, Uri)} instead.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public boolean shouldOverrideUrlLoading(WebViewCompat view, String url) {
        // Returning false keeps the navigation inside this WebViewCompat.
        return false;
    }

    /**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebViewCompat. By default it is passed on to
     * {@link #shouldOverrideUrlLoading(WebViewCompat, String)}.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param url The url to be loaded.
     * @return True if the host application wants to leave the current WebViewCompat
     *         and handle loading itself, otherwise return false.
     */
    public boolean shouldOverrideUrlLoading(WebViewCompat view, Uri url) {
        // Converted to a string and handed to the string overload, so overriding either form
        // changes the result.
        return shouldOverrideUrlLoading(view, url.toString());
    }

    /**
     * Give the host application a chance to handle the key event synchronously.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param event The key event.
     * @return True if the host application wants to handle the key event itself.
     */
    @SuppressWarnings("unused")
    public boolean shouldOverrideKeyEvent(WebViewCompat view, KeyEvent event) {
        // Returning false lets the WebView process the key event itself.
        return false;
    }

    /**
     * Notify the host application that the scale applied to the WebViewCompat has changed.
     *
     * @param view he WebViewCompat that is initiating the callback.
     * @param oldScale The old scale factor
     * @param newScale The new scale factor
     */
    @SuppressWarnings("unused")
    public void onScaleChanged(WebViewCompat view, float oldScale, float newScale) {}

    /**
     * Notify the host application to handle a SSL client certificate
     * request.
     * <p>
     * The default behavior is to cancel, returning no client certificate.
     *
     * @param view The WebViewCompat that is initiating the callback.
     * @param request An instance of a {@link android.webkit.ClientCertRequest}
     */
    @SuppressWarnings({"unused", "deprecation"})
    public void onReceivedClientCertRequest(WebViewCompat view, ClientCertRequest request) {
        // ClientCertRequest only exists from API 21; on older releases the request is not answered
        // here.
        if (Build.VERSION.SDK_INT >= 21) {
            // Cancelling answers the request with no certificate; an override must call proceed,
            // ignore or cancel.
            request.cancel();
        }
    }

    /**
     * Notify the host application that there have been an excessive number of HTTP redirects.
     * The default behavior is to cancel the load.
     * @param view The WebViewCompat that triggered the callback
     * @param cancelMsg The message to send if the browser should not continue following the redirects
     * @param continueMsg The message to send if the browser should continue following the redirects
     */
    @Deprecated
    @SuppressWarnings("unused")
    public void onTooManyRedirects(WebViewCompat view, Message cancelMsg, Message continueMsg) {
        // Sending cancelMsg stops following the redirects; an override must send exactly one of
        // the two messages.
        cancelMsg.sendToTarget();
    }

    /**
     * Notify the host application that the renderer process for the current page
     * has exited.
     *
     * @param view The WebViewCompat whose renderer process has exited.
     * @param detail the reason why it exited.
     *
     * @return true if the host application handled the situation that process has exited.
     */
    public boolean onRenderProcessGone(WebViewCompat view, RenderProcessGoneDetail detail) {
        // Returning false reports the exit as unhandled, which lets the platform terminate the app
        // process; return true only after dropping every reference to this view.
        return false;
    }
}
