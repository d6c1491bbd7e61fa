/*
 * A CallBack that records the first answer, success or error, so a test can block on it and then
 * assert which kind it was. The done flag is never reset, so each Result serves one call only.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertTrue;

import com.brinorix.petbitclub.AppHost;
import com.lanlavia.smartpaw.listeners.CallBack;

/** A CallBack that a test waits on, running the main looper meanwhile. */
final class Result<T> implements CallBack<T> {
    T value;
    String error;
    private boolean done;

    @Override
    public void onSuccess(T response) {
        value = response;
        done = true;
    }

    @Override
    public void onError(String message) {
        error = message;
        done = true;
    }

    Result<T> await() {
        // Polls for at most 20 seconds and gives the looper a short slice on each pass so the
        // callbacks can run.
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            AppHost.idle(20);
        }
        assertTrue("no answer", done);
        return this;
    }

    T ok() {
        await();
        // The latest toast goes into the failure message because some failures reach the user only
        // as a toast. A success with a null response still passes and returns null.
        assertTrue("failed: " + error + ", last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), error == null);
        return value;
    }

    String failed() {
        await();
        assertTrue("succeeded", error != null);
        return error;
    }
}
