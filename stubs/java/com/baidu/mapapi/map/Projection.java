// Stand-in for the Baidu map SDK's projection (not served): Web Mercator, 256 dp a world at zoom 0.
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

final class Projection {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    private Projection() {
    }

    /** The point's place on the world at the zoom, in pixels. */
    static PointF world(LatLng point, float zoom, float density) {
        double size = 256 * density * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        double x = (point.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }

    static LatLng fromWorld(double x, double y, float zoom, float density) {
        double size = 256 * density * Math.pow(2, zoom);
        double longitude = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    /** The nearest zoom at which the bounds fit the view. */
    static float zoomToFit(LatLngBounds bounds, int width, int height, float density) {
        if (width <= 0 || height <= 0) {
            return 16;
        }
        for (float zoom = MAX_ZOOM; zoom > MIN_ZOOM; zoom--) {
            PointF ne = world(bounds.northeast, zoom, density);
            PointF sw = world(bounds.southwest, zoom, density);
            if (ne.x - sw.x <= width * 0.9f && sw.y - ne.y <= height * 0.9f) {
                return zoom;
            }
        }
        return MIN_ZOOM;
    }
}
