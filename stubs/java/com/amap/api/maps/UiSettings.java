// Stand-in for AMap's 3D map SDK (native renderer): the map's control and gesture switches.
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean gesturesEnabled = true;

    /**
     * Only stored: no zoom buttons are ever drawn, while the SDK shows them by default.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
