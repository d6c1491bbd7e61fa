/*
 * The mask is set as the view's background, which View draws before onDraw and so outside the
 * rounded clip; only the image content is clipped.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture in a chat bubble: drawn with rounded corners over the bubble's shape (the mask).
 */
public class ChatImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public ChatImageView(Context context) {
        this(context, null);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bubble the picture sits in (the sender's or the receiver's). */
    public void setMaskId(int maskId) {
        setBackgroundResource(maskId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8 dp, recomputed on each draw: 24 px at density 3.
        float radius = 8 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip to the image alone, so later drawing on this canvas is
        // not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
