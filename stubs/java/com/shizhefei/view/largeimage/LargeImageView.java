// Stand-in for LargeImageView of the LargeImageView library (not served): shows a drawable, a bitmap, or an image file decoded through BlockDecodeHelper at the view's size, centred; no zoom or tiles.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.IOException;

public class LargeImageView extends View {
    private Drawable mDrawable;
    private FileBitmapDecoderFactory mFactory;
    private boolean mSwitchWithAnimation;

    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImage(new BitmapDrawable(getResources(), bitmap));
    }

    public void setImage(Drawable drawable) {
        mFactory = null;
        show(drawable);
    }

    public void setImage(FileBitmapDecoderFactory factory) {
        setImage(factory, null);
    }

    /** The drawable shows until the file has been decoded at the view's size. */
    public void setImage(FileBitmapDecoderFactory factory, Drawable defaultDrawable) {
        mFactory = factory;
        show(defaultDrawable);
    }

    public Drawable getImage() {
        return mDrawable;
    }

    /** The next image fades in. */
    public void setSwitchWithAnimation() {
        mSwitchWithAnimation = true;
    }

    private void show(Drawable drawable) {
        mDrawable = drawable;
        if (mSwitchWithAnimation) {
            mSwitchWithAnimation = false;
            setAlpha(0f);
            animate().alpha(1f).setDuration(300);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole file is decoded once, on the drawing thread, at the smallest power-of-two
        // sample that brings it below twice the view's size in both directions: a 4000x3000 file
        // in a 1000x800 view steps the sample from 1 to 2 to 4 and decodes to 1000x750. The
        // library loads tiles in the background instead.
        if (mFactory != null && getWidth() > 0 && getHeight() > 0) {
            FileBitmapDecoderFactory factory = mFactory;
            mFactory = null;
            try {
                BitmapRegionDecoder decoder = factory.made();
                int width = decoder.getWidth();
                int height = decoder.getHeight();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (width / (options.inSampleSize * 2) >= getWidth() || height / (options.inSampleSize * 2) >= getHeight()) {
                    options.inSampleSize *= 2;
                }
                Bitmap bitmap = BlockDecodeHelper.decodeRegion(decoder, new Rect(0, 0, width, height), options,
                        width, height, 0, false);
                decoder.recycle();
                if (bitmap != null) {
                    mDrawable = new BitmapDrawable(getResources(), bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mDrawable == null) {
            return;
        }
        int w = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : getWidth();
        int h = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : getHeight();
        float scale = Math.min(getWidth() / (float) w, getHeight() / (float) h);
        int dw = Math.round(w * scale);
        int dh = Math.round(h * scale);
        int left = (getWidth() - dw) / 2;
        int top = (getHeight() - dh) / 2;
        mDrawable.setBounds(left, top, left + dw, top + dh);
        mDrawable.draw(canvas);
    }
}
