/*
 * Drives the "location_client" method channel end to end under Robolectric. The test grants both
 * location permissions, enables the shadowed GPS provider and starts location. It then feeds one
 * simulated GPS position and expects exactly one message to Dart, carrying that position shifted
 * to GCJ-02. Last, it stops location and checks that the GPS request is gone. The steps must run
 * in this order: the position is only simulated once a GPS request exists and the clock has moved
 * past one interval, or no listener is there to receive it. Each wait advances the looper 100 ms
 * at a time, at most 100 times.
 */
package com.brinorix.native_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationClientPluginTest {

    @Test
    public void startLocationSendsEachGpsFixInGcj() {
        FlutterActivity activity = AppHost.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadowed LocationManager records each provider request, and the polls below use
        // these records to see when the client starts and stops listening.
        ShadowLocationManager gps = shadowOf(activity.getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // startLocation answers true before a GPS request necessarily exists, so the loop that
        // follows polls for the request instead of assuming it.
        assertEquals(true, AppHost.call(activity, "location_client", "startLocation", null).value);
        // the GPS gets its fix once the client listens to it
        for (int i = 0; i < 100 && gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            AppHost.idle(100);
        }
        // the client passes on fixes at most once per interval (2 s) of the phone's uptime
        AppHost.idle(2000);
        // The simulated position is in WGS-84, as GPS reports it, so the client must shift it
        // before passing it on.
        gps.simulateLocation(fix(31.2304, 121.4737));
        List<Map<String, Object>> fixes = new ArrayList<>();
        // Each pass rescans every message sent to Dart and collects all "location_client" ones, so
        // a second message in the same pass would also be collected and fail the size check below.
        for (int i = 0; i < 100 && fixes.isEmpty(); i++) {
            AppHost.idle(100);
            for (DartExecutor.Sent sent : AppHost.dart(activity).sentToDart) {
                if (sent.channel.equals("location_client")) fixes.add((Map<String, Object>) sent.call.arguments);
            }
        }
        // Exactly one message: the single simulated position must produce neither a repeat nor an
        // extra message.
        assertEquals(1, fixes.size());
        // AMap's own shift agrees with Latlng's to about a metre
        double[] gcj = new Latlng(0, 31.2304, 121.4737).toGCJLatLng();
        assertEquals(0, fixes.get(0).get("errorCode"));
        assertEquals(gcj[0], (double) fixes.get(0).get("latitude"), 1e-4);
        assertEquals(gcj[1], (double) fixes.get(0).get("longitude"), 1e-4);
        // coor_type 1 marks the reported point as GCJ-02, the code the map tests also expect for
        // shifted points.
        assertEquals(1, fixes.get(0).get("coor_type"));

        assertEquals(true, AppHost.call(activity, "location_client", "stopLocation", null).value);
        // The GPS request can be withdrawn only after the looper runs, so its removal is polled
        // the same way its registration was.
        for (int i = 0; i < 100 && !gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            AppHost.idle(100);
        }
        assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /**
     * Builds a complete GPS position with altitude, accuracy, a "satellites" extra, and wall-clock
     * and elapsed-realtime stamps. Both stamps are read when the helper is called, which here is
     * after the idling above.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(12);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        location.setExtras(extras);
        return location;
    }
}
