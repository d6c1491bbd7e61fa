/*
 * Starts the launcher activity through Robolectric and plays Dart's side of platform channels for
 * the tests. call() sends a method call into Java through the engine's DartExecutor, then pumps
 * the main looper with idle() until the reply completes or 20 s of wall time pass. idle() first
 * runs tasks already due and then advances the looper clock, so work posted with a delay also
 * becomes due.
 */
package com.brinorix.petbitclub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/** Starts the app as Android does and plays Dart's side of the channels, for the tests. */
public final class AppHost {
    private AppHost() {
    }

    /** The launcher activity, created, started and resumed, with the plugins registered. */
    public static FlutterActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static DartExecutor dart(FlutterActivity activity) {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /** Dart's call on a channel; waits (running the main looper) up to 20 s for Java's reply. */
    public static DartExecutor.Reply call(FlutterActivity activity, String channel, String method, Object args) {
        DartExecutor.Reply reply = dart(activity).callJava(channel, method, args);
        // The deadline is wall-clock time, not looper time; an unfinished reply is still returned,
        // so callers can check isDone themselves.
        long end = System.currentTimeMillis() + 20000;
        while (!reply.isDone() && System.currentTimeMillis() < end) {
            idle(50);
        }
        return reply;
    }

    /** Lets the main looper run its due tasks, then moves its clock on by {@code millis}. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        try {
            // A short real sleep on each pass gives work on other threads time to post back before
            // the next idle.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
