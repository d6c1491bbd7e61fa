// Stand-in for AMap's 3D map SDK (com.amap.api:3dmap; its renderer is native and does not run on a desktop JVM):
// a plain map that keeps the camera, markers and circles, projects through Projection, and reports loading,
// camera changes and taps on its view to the listeners.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    /** How long animateCamera takes to reach its camera. */
    static final long ANIMATION_MILLIS = 250;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.924216, 116.3978653), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean buildingsShown = true;
    private String mapLanguage = "zh_cn";
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * These three settings are only stored and change nothing drawn, whereas the SDK shows
     * traffic, 3D buildings and the chosen label language.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void showBuildings(boolean shown) {
        buildingsShown = shown;
    }

    public void setMapLanguage(String language) {
        mapLanguage = language;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Marker titles are only stored, and a tap opens no info window, unlike the SDK.
     */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    /**
     * Jumps to the new camera in one step after the delay and reports onCameraChange only once,
     * unlike the SDK, which moves the camera smoothly and reports onCameraChange repeatedly along
     * the way.
     */
    public void animateCamera(CameraUpdate update) {
        view.postDelayed(() -> setCamera(update.position), ANIMATION_MILLIS);
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers::remove);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers on the map, the top one last. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> sorted = new ArrayList<>(markers);
        sorted.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles::remove);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    int centerX() {
        return view.getWidth() / 2;
    }

    int centerY() {
        return view.getHeight() / 2;
    }

    void loaded() {
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    /** A tap on the view: the top visible, clickable marker under it, else the map. */
    boolean tap(int x, int y, boolean longPress) {
        if (!uiSettings.gesturesEnabled) return false;
        if (!longPress) {
            List<Marker> sorted = getMapScreenMarkers();
            for (int i = sorted.size() - 1; i >= 0; i--) {
                Marker marker = sorted.get(i);
                if (marker.isVisible() && marker.isClickable()
                        && marker.bounds(projection.toScreenLocation(marker.getPosition())).contains(x, y)) {
                    if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return true;
                    break;
                }
            }
        }
        LatLng latLng = projection.fromScreenLocation(new Point(x, y));
        if (longPress) {
            if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(latLng);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
        return true;
    }
}
