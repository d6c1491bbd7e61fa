/*
 * Robolectric tests of the native map platform view, driven the way Dart drives it. Before each
 * test the host app is started and the view is created through the engine's platform-view
 * controller. Tests then send method calls on the view's channel with argument maps built by the
 * static helpers. They check the replies, the calls sent back to Dart on that channel, the AMap
 * markers and camera, the shadow sensor manager's listeners and the intents the application
 * started. Expected converted coordinates come from the same Latlng conversions, not from
 * written-out numbers.
 */
package com.brinorix.native_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeMapViewTest {
    private static final String VIEW_TYPE = "com.brinorix.petbitclub.plugins.NativeMapView";
    private static final int VIEW_ID = 7;
    /**
     * The channel is named per view id, here "NativeMapView_7"; replies and events are filtered on
     * it.
     */
    private static final String CHANNEL = "NativeMapView_" + VIEW_ID;

    private FlutterActivity activity;
    private PlatformView platformView;

    @Before
    public void createMapView() {
        activity = AppHost.start();
        // Created with an empty creation-parameter map.
        platformView = activity.getFlutterEngine().getPlatformViewsController()
                .createView(activity, VIEW_TYPE, VIEW_ID, new HashMap<>());
        // Lets the map lay out and report loaded before any test runs.
        AppHost.idle(100);
    }

    @Test
    public void mapViewIsCreatedAndReportsLoaded() {
        assertTrue(platformView.getView() instanceof TextureMapView);
        // A positive width shows the view has been laid out.
        assertTrue(platformView.getView().getWidth() > 0);
        assertTrue(AppHost.dart(activity).hasChannel(CHANNEL));
        // Exactly one load event was sent to Dart.
        assertEquals(1, sent("OnMapLoaded").size());
    }

    @Test
    public void moveAndAnimateCameraThenGetCameraPositionAnswersTheNewCamera() {
        // A coor_type 1 centre is used as given, so the target read back equals the one sent.
        assertEquals(true, call("moveCamera", camera(16.0, 30.0, latlng(1, 31.2304, 121.4737))).value);
        Map<String, Object> position = (Map<String, Object>) call("getCameraPosition", null).value;
        assertEquals(16f, position.get("zoom"));
        assertEquals(30f, position.get("bearing"));
        assertTarget(31.2304, 121.4737, (Map<String, Object>) position.get("target"));
        // Moving the camera also sends a finish event carrying the new target.
        Map<String, Object> finish = (Map<String, Object>) sent("OnCameraChangeFinish").get(0);
        assertTarget(31.2304, 121.4737, (Map<String, Object>) finish.get("target"));

        // a WGS-84 centre is moved to in GCJ-02
        assertEquals(true, call("animateCamera", camera(12.0, 0.0, latlng(0, 22.5431, 114.0579))).value);
        // An animated move needs the host to run before the camera reaches its target.
        AppHost.idle(500);
        double[] gcj = new Latlng(0, 22.5431, 114.0579).toGCJLatLng();
        position = (Map<String, Object>) call("getCameraPosition", null).value;
        assertEquals(12f, position.get("zoom"));
        assertTarget(gcj[0], gcj[1], (Map<String, Object>) position.get("target"));
        // One finish event per camera change: the move and the animation.
        assertEquals(2, sent("OnCameraChangeFinish").size());
    }

    @Test
    public void markersAreAddedUpdatedAndRemoved() {
        Map<String, Object> marker = marker("pet", latlng(1, 31.2304, 121.4737), icon(20));
        assertEquals(true, call("addMarker", marker).value);
        // A second add with an existing id answers false and leaves the first marker as it was.
        assertEquals(false, call("addMarker", marker("pet", latlng(1, 30.0, 120.0), icon(20))).value);
        assertEquals(true, call("hasMarker", id("pet")).value);
        assertEquals(false, call("hasMarker", id("cat")).value);

        Map<String, Object> zIndex = id("pet");
        zIndex.put("zIndex", 9);
        assertEquals(true, call("updateZIndex", zIndex).value);
        // The int zIndex 9 is read back as the float 9.
        assertEquals(9f, onlyMarker().getZIndex(), 0);
        Map<String, Object> icon = id("pet");
        icon.put("icon", icon(64));
        assertEquals(true, call("updateIcon", icon).value);
        // The icon bytes are decoded into the marker's icon, so icon(64) gives width 64.
        assertEquals(64, onlyMarker().getIcon().getWidth());

        Map<String, Object> moved = marker("pet", latlng(1, 31.0, 121.0), null);
        moved.put("alpha", 0.5);
        moved.put("rotate", 45.0);
        Map<String, Object> update = new HashMap<>();
        update.put("marker", moved);
        // updateMarker takes the marker under a "marker" key and moves, fades and turns it in one
        // call.
        assertEquals(true, call("updateMarker", update).value);
        assertEquals(31.0, onlyMarker().getPosition().latitude, 1e-9);
        assertEquals(0.5f, onlyMarker().getAlpha(), 0);
        assertEquals(45f, onlyMarker().getRotateAngle(), 0);
        assertEquals("a null icon keeps the icon", 64, onlyMarker().getIcon().getWidth());
        update.put("marker", marker("cat", latlng(1, 31.0, 121.0), null));
        // Each update method answers false for an id that is not on the map.
        assertEquals(false, call("updateMarker", update).value);
        icon.put("id", "cat");
        assertEquals(false, call("updateIcon", icon).value);
        zIndex.put("id", "cat");
        assertEquals(false, call("updateZIndex", zIndex).value);

        assertEquals(true, call("removeMarker", id("pet")).value);
        assertEquals(false, call("hasMarker", id("pet")).value);
        // Removing twice: the second call answers false.
        assertEquals(false, call("removeMarker", id("pet")).value);
        // No marker is left on the map after the removal.
        assertTrue(map().getMapScreenMarkers().isEmpty());
    }

    @Test
    public void circlesAreAddedUpdatedAndRemoved() {
        assertEquals(true, call("addCircle", circle("fence", latlng(1, 31.2304, 121.4737), 200.0)).value);
        // A duplicate circle id is refused just like a marker id.
        assertEquals(false, call("addCircle", circle("fence", latlng(1, 30.0, 120.0), 50.0)).value);
        assertEquals(true, call("hasCircle", id("fence")).value);

        Map<String, Object> update = new HashMap<>();
        update.put("circle", circle("fence", latlng(1, 31.0, 121.0), 500.0));
        assertEquals(true, call("updateCircle", update).value);
        update.put("circle", circle("yard", latlng(1, 31.0, 121.0), 500.0));
        assertEquals(false, call("updateCircle", update).value);

        assertEquals(true, call("removeCircle", id("fence")).value);
        assertEquals(false, call("hasCircle", id("fence")).value);
        assertEquals(false, call("removeCircle", id("fence")).value);
    }

    @Test
    public void fromScreenLocationAndToScreenLocationAgree() {
        // A bearing of 40 makes the round trip hold under rotation, not just for a north-up map.
        call("moveCamera", camera(15.0, 40.0, latlng(1, 31.2304, 121.4737)));
        Map<String, Object> screen = new HashMap<>();
        screen.put("x", 100.0);
        screen.put("y", 200.0);
        Map<String, Object> latlng = (Map<String, Object>) call("fromScreenLocation", screen).value;
        assertEquals(1, latlng.get("coor_type"));
        Map<String, Object> point = (Map<String, Object>) call("toScreenLocation", latlng).value;
        // Screen points come back as ints, and the round trip lands on the same pixel.
        assertEquals(100, point.get("x"));
        assertEquals(200, point.get("y"));

        // the camera's target is the view's centre
        View view = platformView.getView();
        point = (Map<String, Object>) call("toScreenLocation", latlng(1, 31.2304, 121.4737)).value;
        // Integer halves: a view 1080 wide puts the target at x 540.
        assertEquals(view.getWidth() / 2, point.get("x"));
        assertEquals(view.getHeight() / 2, point.get("y"));
    }

    @Test
    public void setMyLocationShowsTheLocationMarkerTurnedByTheHeading() {
        SensorManager sensorManager = activity.getApplicationContext().getSystemService(SensorManager.class);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // Registers an orientation sensor with the shadow manager so the heading listener finds
        // one when started.
        sensors.addSensor(orientation);

        Map<String, Object> location = new HashMap<>();
        location.put("position", latlng(0, 31.2304, 121.4737));
        location.put("zIndex", 3);
        location.put("needOrientation", true);
        // needOrientation true starts the heading listener for the location marker.
        assertEquals(true, call("setMyLocation", location).value);
        assertEquals(true, call("hasMarker", id("id_location_marker")).value);
        // The location marker's id is taken, so addMarker with it is refused.
        assertEquals(false, call("addMarker", marker("id_location_marker", latlng(1, 30.0, 120.0), icon(20))).value);
        Marker marker = onlyMarker();
        double[] gcj = new Latlng(0, 31.2304, 121.4737).toGCJLatLng();
        // A coor_type 0 position is shown converted.
        assertEquals(gcj[0], marker.getPosition().latitude, 1e-9);
        // The location marker does not take clicks.
        assertFalse(marker.isClickable());

        assertEquals(1, sensors.getListeners().size());
        // 90 is more than one degree from the starting 0, so it is reported.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90f, 0f, 0f})
                .setTimestamp(1).build());
        assertEquals(90f, marker.getRotateAngle(), 0);
        // a slow turn, under one degree an event, still turns the marker
        for (float heading : new float[]{90.6f, 91.2f}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{heading, 0f, 0f})
                    .setTimestamp(2).build());
        }
        // 90.6 is within a degree of the reported 90 and is dropped; 91.2 is not, so the marker
        // turns on.
        assertEquals(91f, marker.getRotateAngle(), 0);

        location.put("needOrientation", false);
        location.put("position", latlng(1, 31.0, 121.0));
        // A second call moves the same marker rather than adding another and, with needOrientation
        // false, unregisters the heading listener.
        assertEquals(true, call("setMyLocation", location).value);
        assertEquals(31.0, marker.getPosition().latitude, 1e-9);
        assertEquals(1, map().getMapScreenMarkers().size());
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void disposingTheViewStopsItsHeadingListener() {
        ShadowSensorManager sensors = shadowOf(activity.getApplicationContext().getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        Map<String, Object> location = new HashMap<>();
        location.put("position", latlng(0, 31.2304, 121.4737));
        location.put("zIndex", 3);
        location.put("needOrientation", true);
        assertEquals(true, call("setMyLocation", location).value);
        assertEquals(1, sensors.getListeners().size());

        // Disposing the platform view unregisters the sensor listener.
        platformView.dispose();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void markerAndMapClicksRaiseTheirEventsInGcj() {
        Map<String, Object> position = latlng(0, 31.2304, 121.4737);
        call("moveCamera", camera(15.0, 0.0, position));
        assertEquals(true, call("addMarker", marker("pet", position, icon(40))).value);
        // The marker's screen point, read from the map, is where the tap lands.
        Map<String, Object> point = (Map<String, Object>) call("toScreenLocation", position).value;

        tap((int) point.get("x"), (int) point.get("y"), false);
        Map<String, Object> click = (Map<String, Object>) sent("OnMarkerClick").get(0);
        assertEquals("pet", click.get("id"));
        double[] gcj = new Latlng(0, 31.2304, 121.4737).toGCJLatLng();
        assertTarget(gcj[0], gcj[1], (Map<String, Object>) click.get("position"));
        // 7 is the zIndex the marker() helper sets.
        assertEquals(7, click.get("zIndex"));

        // A point away from the marker gives a map click instead.
        tap(10, 10, false);
        Map<String, Object> mapClick = (Map<String, Object>) sent("OnMapClick").get(0);
        assertEquals(1, mapClick.get("coor_type"));
        Map<String, Object> screen = new HashMap<>();
        screen.put("x", 10.0);
        screen.put("y", 10.0);
        // The map click carries the same position fromScreenLocation gives for that point.
        assertEquals(call("fromScreenLocation", screen).value, mapClick);
        // Still one marker click, so the map tap did not hit the marker.
        assertEquals(1, sent("OnMarkerClick").size());

        // Held for 1000 instead of 50, the same point gives a long click with the same position.
        tap(10, 10, true);
        assertEquals(mapClick, sent("OnMapLongClick").get(0));
    }

    @Test
    public void navigationAppsAreFoundAndOpenedWithTheirCoordinates() {
        // mapType 0 looks for the package installed below, which is absent at first.
        assertEquals(false, call("isInstallMapApp", mapType(0)).value);
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(activity.getPackageManager()).installPackage(baidu);
        assertEquals(true, call("isInstallMapApp", mapType(0)).value);
        // Types 3 and 5 stay false with only that package installed.
        assertEquals(false, call("isInstallMapApp", mapType(3)).value);
        assertEquals(false, call("isInstallMapApp", mapType(5)).value);

        ShadowApplication app = shadowOf(activity.getApplication());
        Map<String, Object> pet = latlng(0, 31.2304, 121.4737);
        double[] bd = new Latlng(0, 31.2304, 121.4737).toBDLatLng();
        double[] gcj = new Latlng(0, 31.2304, 121.4737).toGCJLatLng();

        // Type 0 gets coordinates from toBDLatLng; types 1, 2 and 4 below get the GCJ-02 ones.
        assertEquals(true, call("openMapApp", openMapApp(0, pet)).value);
        Intent intent = app.getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", intent.getPackage());
        assertEquals("bdapp", intent.getData().getScheme());
        // The expected strings use Java's default double formatting, so the URI must match it
        // digit for digit.
        assertTrue(intent.getData().toString().contains("destination=latlng:" + bd[0] + "," + bd[1] + "|"));

        call("openMapApp", openMapApp(1, pet));
        intent = app.getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        assertTrue(intent.getData().toString().startsWith("androidamap://route/plan/"));
        assertTrue(intent.getData().toString().contains("dlat=" + gcj[0] + "&dlon=" + gcj[1] + "&"));

        call("openMapApp", openMapApp(2, pet));
        intent = app.getNextStartedActivity();
        assertEquals("com.tencent.map", intent.getPackage());
        assertTrue(intent.getData().toString().endsWith("tocoord=" + gcj[0] + "," + gcj[1]));

        call("openMapApp", openMapApp(4, pet));
        intent = app.getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", intent.getPackage());
        assertTrue(intent.getData().toString().startsWith("http://maps.google.com/maps?daddr=" + gcj[0] + "," + gcj[1] + "&"));
        // outside China Google gets WGS-84, here from a GCJ-02 point, which equals it there
        call("openMapApp", openMapApp(4, latlng(1, 48.8566, 2.3522)));
        intent = app.getNextStartedActivity();
        assertTrue(intent.getData().toString().startsWith("http://maps.google.com/maps?daddr=48.8566,2.3522&"));
        // The navigation app is launched as a new task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static Map<String, Object> mapType(int mapType) {
        Map<String, Object> args = new HashMap<>();
        args.put("mapType", mapType);
        return args;
    }

    private static Map<String, Object> openMapApp(int mapType, Map<String, Object> latlng) {
        Map<String, Object> args = mapType(mapType);
        args.put("latlng", latlng);
        return args;
    }

    private TextureMapView mapView() {
        return (TextureMapView) platformView.getView();
    }

    private com.amap.api.maps.AMap map() {
        return mapView().getMap();
    }

    /**
     * Fails unless the map holds exactly one marker.
     */
    private Marker onlyMarker() {
        List<Marker> markers = map().getMapScreenMarkers();
        assertEquals(1, markers.size());
        return markers.get(0);
    }

    private void tap(int x, int y, boolean longPress) {
        long down = SystemClock.uptimeMillis();
        // The up event's time sets the press length: 1000 for a long press, 50 for a tap.
        long up = down + (longPress ? 1000 : 50);
        // Both events share the down time; the trailing 0 is the meta state.
        mapView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView().dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
    }

    private DartExecutor.Reply call(String method, Object args) {
        DartExecutor.Reply reply = AppHost.call(activity, CHANNEL, method, args);
        // Each call must be answered by the time it returns; the reply's value is what the tests
        // assert on.
        assertTrue(method + " answered", reply.isDone());
        return reply;
    }

    private List<Object> sent(String method) {
        List<Object> args = new ArrayList<>();
        for (DartExecutor.Sent sent : AppHost.dart(activity).sentToDart) {
            // Keeps only this view's channel and the given method, in the order sent.
            if (sent.channel.equals(CHANNEL) && sent.call.method.equals(method)) args.add(sent.call.arguments);
        }
        return args;
    }

    private static void assertTarget(double latitude, double longitude, Map<String, Object> target) {
        assertNotNull(target);
        assertEquals(latitude, (double) target.get("latitude"), 1e-6);
        assertEquals(longitude, (double) target.get("longitude"), 1e-6);
        // Every target asserted here is in coor_type 1.
        assertEquals(1, target.get("coor_type"));
    }

    /**
     * Package-visible, unlike the other helpers; coorType 0 and 1 are the two types these tests
     * use.
     */
    static Map<String, Object> latlng(int coorType, double latitude, double longitude) {
        Map<String, Object> latlng = new HashMap<>();
        latlng.put("latitude", latitude);
        latlng.put("longitude", longitude);
        latlng.put("coor_type", coorType);
        return latlng;
    }

    private static Map<String, Object> id(String id) {
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        return args;
    }

    private static Map<String, Object> camera(double zoom, double bearing, Map<String, Object> center) {
        Map<String, Object> args = new HashMap<>();
        args.put("zoom", zoom);
        args.put("bearing", bearing);
        args.put("center", center);
        return args;
    }

    /**
     * A full marker map with fixed defaults (zIndex 7, clickable, centred anchor); tests change
     * single keys afterwards.
     */
    private static Map<String, Object> marker(String id, Map<String, Object> position, byte[] icon) {
        Map<String, Object> marker = id(id);
        marker.put("position", position);
        marker.put("icon", icon);
        marker.put("draggable", false);
        marker.put("alpha", 1.0);
        marker.put("rotate", 0.0);
        marker.put("title", "Bobby");
        marker.put("visible", true);
        marker.put("zIndex", 7);
        marker.put("extraInfo", new HashMap<>());
        marker.put("clickable", true);
        marker.put("period", 20);
        Map<String, Object> anchor = new HashMap<>();
        anchor.put("x", 0.5);
        anchor.put("y", 0.5);
        marker.put("anchor", anchor);
        return marker;
    }

    /**
     * A circle map with fixed stroke and fill; only id, center and radius vary.
     */
    private static Map<String, Object> circle(String id, Map<String, Object> center, double radius) {
        Map<String, Object> circle = id(id);
        circle.put("center", center);
        circle.put("radius", radius);
        circle.put("strokeWidth", 2.0);
        circle.put("strokeColor", Color.BLUE);
        circle.put("fillColor", 0x3300ff00);
        circle.put("dottedLineType", 0);
        return circle;
    }

    /**
     * PNG bytes of a size-by-size red square, so the decoded icon's width equals size.
     */
    private static byte[] icon(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
