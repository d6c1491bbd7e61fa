/*
 * Builds its own single child: a vertical LinearLayout holding a FrameLayout header and then the
 * content. It inflates the zoom, header and content layouts named in the XML attributes into
 * these. While the view is scrolled to the top, a downward drag sets the header container's height
 * to its height at the start of the pull plus half the distance pulled. Release or cancel sets the
 * height back to wrap_content. With parallax on, scrolling moves the zoom view down by half the
 * scroll. Pull-to-zoom works only when a zoom layout was given.
 */
package com.lanlavia.smartpaw.widgets.pulltozoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanlavia.smartpaw.R;

/**
 * A scroll view whose header (a zoom view with a header view over it) stretches when the content is
 * pulled down at its top, and springs back when let go. The three parts come from the layouts named by
 * ptzZoomView, ptzHeaderView and ptzContentView.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

    /**
     * The scroll view's only child; the content sits below the header in it.
     */
    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private boolean parallax = true;
    private boolean zooming;
    private int headerHeight;
    /**
     * -1 means no start point yet; a move without a recorded down sets the start point then.
     */
    private float startY = -1;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomScrollViewEx);
        handleStyledAttributes(a);
        a.recycle();
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int zoomRes = a.getResourceId(R.styleable.PullToZoomScrollViewEx_ptzZoomView, 0);
        if (zoomRes != 0) {
            zoomView = inflater.inflate(zoomRes, headerContainer, false);
            // The zoom view goes in first, so the header view added next is drawn over it inside
            // the frame.
            headerContainer.addView(zoomView);
        }
        int headerRes = a.getResourceId(R.styleable.PullToZoomScrollViewEx_ptzHeaderView, 0);
        if (headerRes != 0) {
            headerView = inflater.inflate(headerRes, headerContainer, false);
            headerContainer.addView(headerView);
        }
        int contentRes = a.getResourceId(R.styleable.PullToZoomScrollViewEx_ptzContentView, 0);
        if (contentRes != 0) {
            // The content goes below the header container in the vertical root.
            rootContainer.addView(inflater.inflate(contentRes, rootContainer, false));
        }
        parallax = a.getBoolean(R.styleable.PullToZoomScrollViewEx_ptzParallax, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isPullToZoomEnabled()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0) startY = ev.getY();
                    float pulled = ev.getY() - startY;
                    // Zooming starts only at the very top and only when the finger has moved down
                    // from its start; otherwise the event scrolls as usual.
                    if (getScrollY() == 0 && pulled > 0) {
                        // The header's height is captured once when a pull starts, so the added
                        // height always counts from the unstretched size. At 300 tall, pulled 120
                        // pixels, the height becomes 360.
                        if (!zooming) headerHeight = headerContainer.getHeight();
                        zooming = true;
                        setHeaderHeight(headerHeight + (int) (pulled / 2));
                        // Consuming the move stops the scroll view from scrolling as well.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (zooming) {
                        zooming = false;
                        // wrap_content returns the header to its natural height at once, with no
                        // animation.
                        setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // Setting the changed params back on the container requests a new layout at the new
        // height.
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With parallax the zoom view scrolls at half the content's speed.
        if (parallax && zoomView != null) {
            zoomView.setTranslationY(t / 2f);
        }
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getZoomView() {
        return zoomView;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return zoomView != null;
    }

    @Override
    public boolean isHideHeader() {
        return headerView == null;
    }

    @Override
    public boolean isParallax() {
        return parallax;
    }

    @Override
    public ScrollView getPullRootView() {
        return this;
    }

    @Override
    public boolean isZooming() {
        return zooming;
    }
}
