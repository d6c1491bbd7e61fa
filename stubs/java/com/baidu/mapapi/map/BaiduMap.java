// Stand-in for the Baidu map SDK's BaiduMap (not served; its renderer is native): keeps the map's overlays, camera
// and listeners, and has its MapView draw them. A camera change takes effect at once; the listeners hear of it on
// the main thread (start, then finish), and a render follows it as one does the first layout.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);

        /** Why the camera moved: the user's finger. */
        int REASON_GESTURE = 1;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** Why the camera moved: the app asked for it. */
    public static final int REASON_DEVELOPER_CHANGE = 3;

    private final MapView mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();
    private volatile MapStatus mStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private OnMapStatusChangeListener mStatusListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMapRenderCallback mRenderCallback;
    private boolean mLoaded;
    private boolean mRenderPending;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        synchronized (mOverlays) {
            mOverlays.add(overlay);
        }
        changed();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (mOverlays) {
            mOverlays.remove(overlay);
        }
        changed();
    }

    void toTop(Overlay overlay) {
        synchronized (mOverlays) {
            if (mOverlays.remove(overlay)) {
                mOverlays.add(overlay);
            }
        }
        changed();
    }

    /** The overlays, in the order they are drawn: by z-index, then as added. */
    public List<Overlay> getOverlays() {
        List<Overlay> overlays;
        synchronized (mOverlays) {
            overlays = new ArrayList<>(mOverlays);
        }
        overlays.sort((a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return overlays;
    }

    /** Removes every overlay. */
    public void clear() {
        synchronized (mOverlays) {
            mOverlays.clear();
        }
        changed();
    }

    void changed() {
        mView.postInvalidate();
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    /**
     * This stub jumps to the new camera at once, while the SDK's animateMapStatus moves there over
     * a short animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    private void move(MapStatusUpdate update) {
        move(update, REASON_DEVELOPER_CHANGE);
    }

    private void move(MapStatusUpdate update, int reason) {
        MapStatus before = mStatus;
        MapStatus after = update.apply(before, mView.getWidth(), mView.getHeight(), mView.getResources().getDisplayMetrics().density);
        float zoom = Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, after.zoom));
        mStatus = new MapStatus(after.target, zoom);
        boolean moved = !mStatus.target.equals(before.target) || mStatus.zoom != before.zoom;
        changed();
        mMainHandler.post(() -> {
            MapStatus status = mStatus;
            OnMapStatusChangeListener listener = mStatusListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(status);
                listener.onMapStatusChangeStart(status, reason);
                listener.onMapStatusChange(status);
                listener.onMapStatusChangeFinish(status);
            }
        });
        if (moved) {
            render();
        }
    }

    /** The user dragged the map by some pixels. */
    void pan(float dx, float dy) {
        float density = mView.getResources().getDisplayMetrics().density;
        android.graphics.PointF centre = Projection.world(mStatus.target, mStatus.zoom, density);
        move(MapStatusUpdateFactory.newLatLng(Projection.fromWorld(centre.x - dx, centre.y - dy, mStatus.zoom, density)), OnMapStatusChangeListener.REASON_GESTURE);
    }

    /** The map's point at a pixel of its view. */
    LatLng fromScreen(float x, float y) {
        float density = mView.getResources().getDisplayMetrics().density;
        android.graphics.PointF centre = Projection.world(mStatus.target, mStatus.zoom, density);
        return Projection.fromWorld(centre.x + x - mView.getWidth() / 2f, centre.y + y - mView.getHeight() / 2f, mStatus.zoom, density);
    }

    /** The pixel of the view where a point of the map is. */
    android.graphics.PointF toScreen(LatLng point) {
        float density = mView.getResources().getDisplayMetrics().density;
        android.graphics.PointF centre = Projection.world(mStatus.target, mStatus.zoom, density);
        android.graphics.PointF at = Projection.world(point, mStatus.zoom, density);
        return new android.graphics.PointF(at.x - centre.x + mView.getWidth() / 2f, at.y - centre.y + mView.getHeight() / 2f);
    }

    /** The view was laid out: the map has loaded, and renders. */
    void loaded() {
        if (!mLoaded) {
            mLoaded = true;
            mMainHandler.post(() -> {
                if (mLoadedCallback != null) {
                    mLoadedCallback.onMapLoaded();
                }
            });
        }
        render();
    }

    private void render() {
        if (!mLoaded || mRenderPending) {
            return;
        }
        mRenderPending = true;
        mMainHandler.post(() -> {
            mRenderPending = false;
            if (mRenderCallback != null) {
                mRenderCallback.onMapRenderFinished();
            }
        });
    }

    /** A tap at a pixel of the view: on the topmost marker there, or else on the map. */
    void tap(float x, float y) {
        List<Overlay> overlays = getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker && mView.bounds((Marker) overlays.get(i)).contains((int) x, (int) y)) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick((Marker) overlays.get(i));
                }
                return;
            }
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /**
     * This stub only stores the flag; the SDK's map then shows a my-location layer, and nothing
     * here draws one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return mMyLocationConfiguration;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        mRenderCallback = callback;
    }

    /** The map as drawn now, of the view's size (or the part given), handed over on the main thread. */
    public void snapshotScope(Rect rect, SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()), Bitmap.Config.ARGB_8888);
        mView.drawMap(new Canvas(bitmap));
        Bitmap shot = rect == null ? bitmap : Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        mMainHandler.post(() -> callback.onSnapshotReady(shot));
    }
}
