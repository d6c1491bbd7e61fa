// Stand-in for the Baidu map SDK's MapStatusUpdate (not served): a change of the camera: a new target, zoom, or
// the view of some bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The camera after this change, on a map of the given size in pixels. */
    MapStatus apply(MapStatus from, int width, int height, float density) {
        if (bounds != null) {
            return new MapStatus(bounds.getCenter(), Projection.zoomToFit(bounds, width, height, density));
        }
        return new MapStatus(target == null ? from.target : target, Float.isNaN(zoom) ? from.zoom : zoom);
    }
}
