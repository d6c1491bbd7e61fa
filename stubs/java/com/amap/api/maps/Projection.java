// Stand-in for AMap's 3D map SDK (native renderer): maps screen pixels of the view to coordinates and back,
// in Web Mercator around the camera (its target at the view's centre, turned by its bearing).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private static final double TILE = 256;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Camera tilt is ignored in both directions here, whereas the SDK's projection takes the
     * camera's tilt into account.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double world = TILE * Math.pow(2, camera.zoom);
        double dx = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * world;
        double dy = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * world;
        double b = Math.toRadians(camera.bearing);
        double x = dx * Math.cos(b) + dy * Math.sin(b);
        double y = -dx * Math.sin(b) + dy * Math.cos(b);
        return new Point((int) Math.round(map.centerX() + x), (int) Math.round(map.centerY() + y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double world = TILE * Math.pow(2, camera.zoom);
        double x = point.x - map.centerX();
        double y = point.y - map.centerY();
        double b = Math.toRadians(camera.bearing);
        double dx = x * Math.cos(b) - y * Math.sin(b);
        double dy = x * Math.sin(b) + y * Math.cos(b);
        double wx = worldX(camera.target.longitude) + dx / world;
        double wy = worldY(camera.target.latitude) + dy / world;
        double longitude = wx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, longitude);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
