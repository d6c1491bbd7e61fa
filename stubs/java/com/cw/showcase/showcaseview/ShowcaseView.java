// Stand-in for the ShowcaseView library (com.cw.showcase, not served): a first-use guide laid over the
// activity. It dims the screen with the mask colour, leaves the target view's area clear (plus padding),
// shows the guide image below it, and goes away on a tap on the target (or anywhere, when
// dismissOnTouch is set), telling its listeners.
package com.cw.showcase.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseView extends FrameLayout {

    public interface ShowcaseListener {
        void onDisplay(ShowcaseView showcaseView);

        void onDismiss(ShowcaseView showcaseView);
    }

    private final Activity activity;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect hole = new Rect();
    private int maskColor = 0x99000000;
    private boolean dismissOnTouch = true;
    private int padding;
    private View target;
    private final List<ShowcaseListener> listeners = new ArrayList<>();
    private ImageView image;
    private float imageLeft;
    private boolean belowTarget;

    private ShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (ShowcaseListener l : new ArrayList<>(listeners)) {
            l.onDisplay(this);
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            for (ShowcaseListener l : new ArrayList<>(listeners)) {
                l.onDismiss(this);
            }
        }
    }

    private void findHole() {
        hole.setEmpty();
        if (target != null && target.getWidth() > 0) {
            int[] at = new int[2];
            int[] me = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(me);
            hole.set(at[0] - me[0] - padding, at[1] - me[1] - padding,
                    at[0] - me[0] + target.getWidth() + padding, at[1] - me[1] + target.getHeight() + padding);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findHole();
        if (image != null && !hole.isEmpty()) {
            image.setX(hole.left + (target.getWidth() / Math.max(1f, imageLeft)));
            image.setY(belowTarget ? hole.bottom : hole.top - image.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
        findHole();
        if (!hole.isEmpty()) {
            canvas.drawRect(hole, clear);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            findHole();
            if (dismissOnTouch || hole.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    public static class Builder {
        private final ShowcaseView view;

        public Builder(Activity activity) {
            view = new ShowcaseView(activity);
        }

        /** A colour as Color.parseColor reads it, e.g. "#99000000". */
        public Builder setMaskColor(String color) {
            view.maskColor = Color.parseColor(color);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /** The fade-in and fade-out times; the guide shows and goes at once here. */
        public Builder setDuration(long in, long out) {
            return this;
        }

        public Builder setTargetPadding(int padding) {
            view.padding = padding;
            return this;
        }

        /** The view the guide points at; shape is the library's highlight shape, drawn here as its rectangle. */
        public Builder addTarget(View target, int shape) {
            view.target = target;
            return this;
        }

        /**
         * The guide image, under (or over) the target, moved right by the target's width divided by
         * left; drawn at its own size.
         */
        public Builder addImage(int resId, float left, float top, float scale, boolean belowTarget) {
            view.image = new ImageView(view.getContext());
            view.image.setImageResource(resId);
            view.imageLeft = left;
            view.belowTarget = belowTarget;
            view.addView(view.image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return this;
        }

        public Builder addShowcaseListener(ShowcaseListener listener) {
            view.listeners.add(listener);
            return this;
        }

        public ShowcaseView build() {
            return view;
        }
    }
}
