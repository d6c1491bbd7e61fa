// Stand-in for AMap's 3D map SDK (com.amap.api:3dmap; its renderer is native and does not run on a desktop JVM):
// the map view. It draws a plain map (background, circles, marker icons), reports the map loaded once it has a
// size, and passes taps and long presses to its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean created;
    private boolean loaded;
    private long downTime;

    public TextureMapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        created = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (created && !loaded && w > 0 && h > 0) {
            loaded = true;
            post(map::loaded);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean longPress = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
            return map.tap((int) event.getX(), (int) event.getY(), longPress);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A flat colour stands in for the SDK's map tiles and satellite imagery.
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 80, 60) : Color.rgb(240, 238, 230));
        Projection projection = map.getProjection();
        for (Circle circle : map.circles) {
            Point c = projection.toScreenLocation(circle.getCenter());
            Point edge = projection.toScreenLocation(circle.edge());
            float r = (float) Math.hypot(edge.x - c.x, edge.y - c.y);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMapScreenMarkers()) {
            if (!marker.isVisible() || marker.getIcon() == null) continue;
            android.graphics.Rect bounds = marker.bounds(projection.toScreenLocation(marker.getPosition()));
            paint.setAlpha((int) (marker.getAlpha() * 255));
            canvas.save();
            canvas.rotate(-marker.getRotateAngle(), bounds.exactCenterX(), bounds.exactCenterY());
            canvas.drawBitmap(marker.getIcon().getBitmap(), null, bounds, paint);
            canvas.restore();
        }
        paint.setAlpha(255);
    }
}
