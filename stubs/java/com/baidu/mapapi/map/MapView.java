// Stand-in for the Baidu map SDK's MapView (not served; its renderer is native): a frame holding the map surface
// (child 0), the zoom buttons (child 1) and the scale (child 2). The surface draws no base map: a plain ground, the
// markers' images at their points, and a ring where the camera looks. Dragging pans the map; a tap goes to the
// marker under it or to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);
    private final View mZoomControls;
    private final View mScale;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new Surface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout zoom = new LinearLayout(context);
        zoom.setOrientation(LinearLayout.VERTICAL);
        Button in = new Button(context);
        in.setText("+");
        in.setOnClickListener(v -> mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mMap.getMapStatus().zoom + 1)));
        Button out = new Button(context);
        out.setText("-");
        out.setOnClickListener(v -> mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mMap.getMapStatus().zoom - 1)));
        zoom.addView(in);
        zoom.addView(out);
        mZoomControls = zoom;
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));

        TextView scale = new TextView(context);
        scale.setTextColor(Color.DKGRAY);
        mScale = scale;
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
        mZoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        mScale.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * These lifecycle calls do nothing in this stub; in the SDK they pause, resume and release the
     * native map renderer.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.loaded();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (getChildCount() > 0) {
            getChildAt(0).invalidate();
        }
    }

    /** Where a marker's image lies in the view. */
    Rect bounds(Marker marker) {
        Bitmap image = image(marker);
        PointF at = mMap.toScreen(marker.position);
        int width = image == null ? 0 : image.getWidth();
        int height = image == null ? 0 : image.getHeight();
        int left = Math.round(at.x - width * marker.anchorX);
        int top = Math.round(at.y - height * marker.anchorY);
        return new Rect(left, top, left + width, top + height);
    }

    private Bitmap image(Marker marker) {
        BitmapDescriptor shown = marker.shown();
        return shown == null ? null : shown.getBitmap(getContext());
    }

    void drawMap(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(0xc8, 0xc4, 0xbc));
        mPaint.setStrokeWidth(2);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 6 * getResources().getDisplayMetrics().density, mPaint);
        for (Overlay overlay : mMap.getOverlays()) {
            if (!(overlay instanceof Marker) || !overlay.visible) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Bitmap image = image(marker);
            if (image == null || marker.position == null) {
                continue;
            }
            Rect rect = bounds(marker);
            mPaint.setAlpha(Math.round(255 * marker.alpha));
            Matrix matrix = new Matrix();
            matrix.setRotate(-marker.rotate, image.getWidth() * marker.anchorX, image.getHeight() * marker.anchorY);
            matrix.postTranslate(rect.left, rect.top);
            canvas.drawBitmap(image, matrix, mPaint);
            mPaint.setAlpha(255);
        }
    }

    private final class Surface extends View {
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;
        private boolean mDragged;

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawMap(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = event.getX();
                    mDownY = mLastY = event.getY();
                    mDragged = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > 8 * getResources().getDisplayMetrics().density) {
                        mDragged = true;
                    }
                    if (mDragged) {
                        mMap.pan(event.getX() - mLastX, event.getY() - mLastY);
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mDragged) {
                        mMap.tap(event.getX(), event.getY());
                    }
                    return true;
                // This stub handles no pinch or double tap, unlike the SDK's map, which zooms with
                // them.
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
