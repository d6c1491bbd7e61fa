/*
 * Wraps one Baidu map marker and keeps each property set through its setters in a field. It pushes
 * each change to the real marker by posting it to a single background looper shared by all
 * wrappers. One constructor adds the overlay at once on the caller's thread. The other queues the
 * add on that looper, and realAddOverlay then replays, through setMarkerOptions, whatever
 * properties were recorded in the meantime. The remove flag is checked both before and after that
 * add, so a removal requested early wins over the queued add.
 */
package com.lanlavia.smartpaw.utils.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Marker wrapper, Time-consuming method was executed in worker thread
 */
public class MarkerWrapper implements Serializable {
    /**
     * One looper thread serves every instance; since all marker work is posted to it, queued
     * changes run one at a time in posting order.
     */
    static Handler sThreadHandler = null;
    BaiduMap baiduMap;
    OverlayOptions overlayOptions;
    Marker marker;
    BitmapDescriptor icon;
    ArrayList<BitmapDescriptor> icons;
    /**
     * Boxed property fields stay null until their setter is called, so setMarkerOptions replays
     * only the properties the caller has actually set.
     */
    Float alpha;
    LatLng position;
    Boolean perspective;
    Boolean draggable;
    Boolean flat;
    Float anchorX, anchorY;
    Float rotate;
    String title;
    Boolean visible;
    Integer zIndex;
    /**
     * Kept only for callers through getZLayer; no method here passes it to the marker.
     */
    Integer zLayer;
    Bundle extraInfo;
    Boolean remove;
    boolean toTop = false;
    /**
     * Applied unconditionally by setMarkerOptions, so a deferred marker gets a period of 20 unless
     * setPeriod changed it.
     */
    int period = 20;

    /**
     * Adds the overlay right away on the calling thread, so marker is non-null from the start and
     * later setters post straight to the worker thread.
     */
    public MarkerWrapper(@NonNull BaiduMap baiduMap, @NonNull OverlayOptions options) {
        initHandler();
        this.baiduMap = baiduMap;
        this.overlayOptions = options;
        marker = (Marker) baiduMap.addOverlay(options);
    }

    /**
     * Double-checked locking lets only the first caller start the worker thread; later calls see
     * the handler already set and skip the lock.
     */
    private void initHandler() {
        if (sThreadHandler == null) {
            synchronized (MarkerWrapper.class) {
                if (sThreadHandler == null) {
                    HandlerThread thread = new HandlerThread("marker thread");
                    thread.start();
                    sThreadHandler = new Handler(thread.getLooper());
                }
            }
        }
    }

    /**
     * Defers the add to the worker thread; delay is not read. Until realAddOverlay runs, marker
     * stays null, so setters called meanwhile only record their values, and setMarkerOptions then
     * applies those values to the new marker.
     */
    public MarkerWrapper(int delay, @NonNull BaiduMap baiduMap, @NonNull OverlayOptions options) {
        initHandler();
        this.baiduMap = baiduMap;
        this.overlayOptions = options;
        sThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                realAddOverlay();
            }
        });
    }

    private void realAddOverlay() {
        // If remove() ran before this task, the overlay is never added.
        if (remove == null || !remove) {
            marker = (Marker) baiduMap.addOverlay(overlayOptions);
            setMarkerOptions();
        }
    }

    private void setMarkerOptions() {
        // remove() can land between the add and this check; the just-added marker is then taken
        // off instead of being configured.
        if (remove != null && remove) {
            Log.i("xym_test8", "setMarkerOptions()");
            marker.remove();
        } else {
            if (icon != null) {
                marker.setIcon(icon);
            }
            if (icons != null) {
                marker.setIcons(icons);
            }
            if (alpha != null) {
                marker.setAlpha(alpha);
            }
            if (position != null) {
                marker.setPosition(position);
            }
            if (perspective != null) {
                marker.setPerspective(perspective);
            }
            if (draggable != null) {
                marker.setDraggable(draggable);
            }
            if (flat != null) {
                marker.setFlat(flat);
            }
            // Anchor is applied only when both coordinates were set, which setAnchor always does
            // together.
            if (anchorX != null && anchorY != null) {
                marker.setAnchor(anchorX, anchorY);
            }
            if (rotate != null) {
                marker.setRotate(rotate);
            }
            if (title != null) {
                marker.setTitle(title);
            }
            if (visible != null) {
                marker.setVisible(visible);
            }
            if (zIndex != null) {
                marker.setZIndex(zIndex);
            }
            if (extraInfo != null) {
                marker.setExtraInfo(extraInfo);
            }
            marker.setPeriod(period);
            if (toTop) {
                marker.setToTop();
            }
        }
    }

    /**
     * Each setter records its value so a deferred add can replay it, then posts the change only if
     * a marker already exists.
     */
    public void setIcon(final BitmapDescriptor icon) {
        this.icon = icon;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setIcon(icon);
                }
            });
        }
    }

    public void setIcons(final ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setIcons(icons);
                }
            });
        }
    }

    public void setPeriod(final int period) {
        this.period = period;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setPeriod(period);
                }
            });
        }
    }

    public void setAlpha(final float alpha) {
        this.alpha = alpha;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setAlpha(alpha);
                }
            });
        }
    }

    public void setToTop() {
        this.toTop = true;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setToTop();
                }
            });
        }
    }

    public void setPosition(final LatLng position) {
        // Skips the post when the new coordinates exactly equal the stored ones, and a null on
        // either side counts as a change; storing (30.0, 120.0) twice posts only once.
        if (this.position == null || position == null || !(this.position.latitude == position.latitude && this.position.longitude == position.longitude)) {
            this.position = position;
            if (marker != null) {
                sThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        marker.setPosition(position);
                    }
                });
            }
        }
    }

    public LatLng getPosition() {
        return this.position;
    }

    public void setPerspective(final boolean perspective) {
        this.perspective = perspective;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setPerspective(perspective);
                }
            });
        }
    }

    public void setDraggable(final boolean draggable) {
        this.draggable = draggable;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setDraggable(draggable);
                }
            });
        }
    }

    public void setFlat(final boolean flat) {
        this.flat = flat;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setFlat(flat);
                }
            });
        }
    }

    public void setAnchor(final float anchorX, final float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setAnchor(anchorX, anchorY);
                }
            });
        }
    }

    public void setRotate(final float rotate) {
        this.rotate = rotate;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setRotate(rotate);
                }
            });
        }
    }

    public void setTitle(final String title) {
        this.title = title;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setTitle(title);
                }
            });
        }
    }

    public void setVisible(final boolean visible) {
        // Posts only on a real change: the first call always posts, and repeating the same value
        // does nothing.
        if (this.visible == null || !this.visible.equals(visible)) {
            this.visible = visible;
            if (marker != null) {
                sThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        marker.setVisible(visible);
                    }
                });
            }
        }
    }

    public void setZIndex(final int zIndex) {
        if (this.zIndex == null || !this.zIndex.equals(zIndex)) {
            this.zIndex = zIndex;
            if (marker != null) {
                sThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        marker.setZIndex(zIndex);
                    }
                });
            }
        }
    }

    /**
     * Unboxes the stored value, so calling this before any setZIndex throws NullPointerException.
     */
    public int getZIndex() {
        return this.zIndex;
    }

    /**
     * Only stored; the marker itself is never told about zLayer.
     */
    public void setZLayer(Integer zLayer) {
        this.zLayer = zLayer;
    }

    public Integer getZLayer() {
        return this.zLayer;
    }

    public Bundle getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(final Bundle extraInfo) {
        this.extraInfo = extraInfo;
        if (marker != null) {
            sThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    marker.setExtraInfo(extraInfo);
                }
            });
        }
    }

    /**
     * Sets the flag once, so repeated calls post nothing. If a deferred add has not run yet,
     * marker is null and the flag alone keeps realAddOverlay from adding the marker.
     */
    public void remove() {
        if (remove == null || !remove) {
            remove = true;
            if (marker != null) {
                sThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        marker.remove();
                    }
                });
            }
        }
    }
}
