/*
 * Checks the "poi_search" channel against a local search server. @Before seeds the server with
 * three points of interest before the activity starts, and @After stops it. searchKeyword matches
 * a keyword within a city. searchNearby takes a WGS-84 centre and a radius in metres. Both answer
 * a list of maps whose points are GCJ-02.
 */
package com.brinorix.native_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AmapSearchServer;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchPluginTest {
    private FlutterActivity activity;

    @Before
    public void startServer() throws Exception {
        AmapSearchServer server = AmapSearchServer.start();
        server.add(new AmapSearchServer.Poi("B001", "People's Park", "231 Nanjing West Rd", "shanghai", 31.2317, 121.4716));
        server.add(new AmapSearchServer.Poi("B002", "Century Park", "1001 Jinxiu Rd", "shanghai", 31.2158, 121.5447));
        server.add(new AmapSearchServer.Poi("B003", "Pet Hospital", "88 Huaihai Rd", "shanghai", 31.2220, 121.4700));
        activity = AppHost.start();
    }

    @After
    public void stopServer() {
        AmapSearchServer.stop();
    }

    @Test
    public void searchKeywordAnswersThePoisFound() {
        Map<String, Object> args = new HashMap<>();
        args.put("keyword", "Park");
        args.put("city", "shanghai");
        DartExecutor.Reply reply = AppHost.call(activity, "poi_search", "searchKeyword", args);
        List<Map<String, Object>> pois = (List<Map<String, Object>>) reply.value;
        // "Park" matches two of the three titles, and B001 is expected first.
        assertEquals(2, pois.size());
        assertEquals("B001", pois.get(0).get("id"));
        assertEquals("People's Park", pois.get(0).get("title"));
        assertEquals("231 Nanjing West Rd", pois.get(0).get("address"));
        assertEquals(31.2317, (double) pois.get(0).get("latitude"), 1e-9);
        assertEquals(121.4716, (double) pois.get(0).get("longitude"), 1e-9);
        // The stored coordinates come back unshifted and marked GCJ-02 (coor_type 1).
        assertEquals(1, pois.get(0).get("coor_type"));
        assertEquals("Century Park", pois.get(1).get("title"));
    }

    @Test
    public void searchNearbyAnswersThePoisWithinTheRadiusOfAWgsCentre() {
        // The centre starts as a GCJ-02 point and is converted to WGS-84 before it is sent as
        // coor_type 0. The plugin must shift it back, so the radius is measured from the original
        // GCJ-02 point.
        double[] wgs = new Latlng(1, 31.2300, 121.4700).toWGSLatLng();
        Map<String, Object> args = new HashMap<>();
        args.put("keyword", "");
        args.put("center", NativeMapViewTest.latlng(0, wgs[0], wgs[1]));
        // A radius of 1000 m leaves out B002, whose longitude is about 0.075 degrees east, several
        // kilometres away.
        args.put("radius", 1000);
        DartExecutor.Reply reply = AppHost.call(activity, "poi_search", "searchNearby", args);
        List<Map<String, Object>> pois = (List<Map<String, Object>>) reply.value;
        assertEquals(2, pois.size());
        assertEquals("People's Park", pois.get(0).get("title"));
        assertEquals("Pet Hospital", pois.get(1).get("title"));
        int distance = (int) pois.get(1).get("distance");
        // B003 lies 0.0080 degrees of latitude south of the centre: 0.0080 × about 111.2 km gives
        // about 890 m. The 2 m slack covers rounding and the round trip through WGS-84.
        assertTrue(Math.abs(distance - 890) <= 2);
    }
}
