/*
 * Two stateless static helpers: e writes an error-level Android log line, and getExceptionCauseMsg
 * reduces an exception chain to one line.
 */
package com.lanlavia.smartpaw.utils.fllog;

import android.util.Log;

/**
 * Error log of the network layer.
 */
public class Flog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The message of the innermost cause of t.
     */
    public static String getExceptionCauseMsg(Throwable t) {
        Throwable cause = t;
        // Stops at a cause that points to itself, so a self-referencing chain cannot loop forever.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause.getClass().getName() + ": " + cause.getMessage();
    }
}
