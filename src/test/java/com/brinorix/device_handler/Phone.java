/*
 * Wraps a Robolectric application as a phone for the device tests. The constructor grants the
 * Bluetooth permissions, switches the shadow adapter on and only then starts the app's activity,
 * so the app starts with Bluetooth usable. `call` sends a Dart method call on "device_handler" and
 * pumps the phone through `waitUntil` until the reply is done. Each turn of `waitUntil` runs the
 * started services, checks the condition, drains the main looper and moves its clock on by one
 * step. `events` reads back, in the order they were sent, the calls Java made to Dart.
 */
package com.brinorix.device_handler;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.brinorix.petbitclub.AppHost;
import com.brinorix.standin.StartedServices;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The phone around the app for the device tests: its Bluetooth switch, its services, and Dart's calls. */
public final class Phone {
    /**
     * Looper milliseconds added per turn of `waitUntil`; each turn also sleeps half this in real
     * time.
     */
    private static final long STEP = 20;
    public final Application app = RuntimeEnvironment.getApplication();
    public final StartedServices services = new StartedServices(app);
    public final FlutterActivity activity;

    public Phone() {
        // Any value of PHONE_LOG, even an empty one, sends Robolectric's log output to standard
        // out.
        if (System.getenv("PHONE_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = AppHost.start();
    }

    /** The user switches Bluetooth; the system tells the apps. */
    public void bluetooth(boolean on) {
        // The shadow adapter changes before the broadcast, so a receiver that reads the adapter's
        // state sees the new one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /** Dart's call; the phone keeps running (looper and started services) until the reply comes. */
    public DartExecutor.Reply call(String method, Object args) {
        DartExecutor.Reply reply = AppHost.dart(activity).callJava("device_handler", method, args);
        // Gives up after 60000 looper milliseconds without throwing, so the returned reply may
        // still not be done.
        waitUntil(reply::isDone, 60000);
        return reply;
    }

    /**
     * Runs the phone for up to {@code looperMillis} of its clock, stopping when the condition holds. The
     * clock runs at about twice real time, since the app's worker threads and the tag keep real time.
     */
    public boolean waitUntil(BooleanSupplier condition, long looperMillis) {
        // Makes looperMillis / STEP + 1 turns; for 3000 that is 151 turns and about 1.5 s of real
        // sleep.
        for (long t = 0; t <= looperMillis; t += STEP) {
            // Services run before the check so the condition sees what they just did.
            services.run();
            if (condition.getAsBoolean()) return true;
            // `idle` runs the tasks already due, then `idleFor` advances the clock 20 ms and runs
            // what falls due in that time.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(STEP, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(STEP / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last run and check after the loop, so a condition met during the final step still
        // counts.
        services.run();
        return condition.getAsBoolean();
    }

    public void run(long looperMillis) {
        // The condition is never true, so this always runs the full time.
        waitUntil(() -> false, looperMillis);
    }

    /** The arguments of every call Java made to Dart under {@code method}. */
    public List<Map<String, Object>> events(String method) {
        List<Map<String, Object>> events = new ArrayList<>();
        for (DartExecutor.Sent sent : AppHost.dart(activity).sentToDart) {
            if (sent.call.method.equals(method)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> args = (Map<String, Object>) sent.call.arguments;
                events.add(args);
            }
        }
        return events;
    }
}
