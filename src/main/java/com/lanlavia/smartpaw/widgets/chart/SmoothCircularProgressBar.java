/*
 * Draws an animated circular progress ring through a CircularProgressDrawable and overlays a
 * separately inflated layout that holds up to three center text views. The constructor reads
 * styled attributes by index and passes ring settings (bar width, colors, angles, icon) to the
 * drawable and text, colors and sizes to the overlay. Progress is clamped to 0..100 and animated
 * from zero over one second. Each frame turns the progress into a sweep angle and a shadow
 * fraction, then invalidates. The overlay is inflated without a parent, so this view measures,
 * lays out and draws it itself after the ring.
 */
package com.lanlavia.smartpaw.widgets.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.brinorix.petbit.utils.AnimationUtil;

public class SmoothCircularProgressBar extends View {

    private final String TAG = "SmoothCircularProgressBar";
    /**
     * Holds all ring state; each constructor creates it before any setter or attribute touches it.
     */
    private CircularProgressDrawable drawable;
    private ValueAnimator animator;
    /**
     * True while an animation is heading toward its target; startAnimator reads it to decide
     * whether to cancel the previous animator.
     */
    private boolean isDrawing = false;
    /**
     * Last canvas given to onDraw, kept only for setSelect; it is null until the first draw.
     */
    private Canvas mCanvas;
    /**
     * Center overlay, inflated with no parent, so no layout pass reaches it except through this
     * view's own overrides.
     */
    private View mAppendView;

    /**
     * The code-only constructor uses the default center layout and the drawable's defaults, and
     * starts no progress animation.
     */
    public SmoothCircularProgressBar(Context context) {
        super(context);
        createDrawable();
        mAppendView = inflate(context, R.layout.circle_center_layout, null);
    }

    public SmoothCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        createDrawable();

        Resources res = context.getResources();
        // Attributes are read by position in R.styleable.SmoothCircularProgressBar, so every index
        // below must match the order of that styleable's attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmoothCircularProgressBar, defStyle, 0);

        // The bar width falls back to 2 px when the attribute is unset.
        float barWidth = typedArray.getDimension(2, 2);
        drawable.setBarWidth(barWidth);

        int progress = typedArray.getInt(1, 0);
        // This already starts the one-second fill animation during construction, from 0 up to the
        // declared progress.
        setProgressOnly(progress);

        // A resource id of 0 means no icon was given, so no bitmap is decoded.
        int iconId = typedArray.getResourceId(0, 0);
        if (iconId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconId);
            drawable.setIcon(bitmap);
        }

        // The colors come from an integer-array resource; a missing attribute or an id of 0 keeps
        // the drawable's own colors.
        if (typedArray.hasValue(3)) {
            int colorsId = typedArray.getResourceId(3, 0);
            if (colorsId != 0) {
                int[] colors = res.getIntArray(colorsId);
                drawable.setColors(colors);
            }
        }

        if (typedArray.hasValue(5)) {
            int colorsId = typedArray.getResourceId(5, 0);
            if (colorsId != 0) {
                int[] colors = res.getIntArray(colorsId);
                drawable.setBgColors(colors);
            }
        }

        if (typedArray.hasValue(6)) {
            // The hasValue guard matters because the fallback is the drawable's current value, so
            // unset attributes leave its defaults alone.
            drawable.setStartAngle(typedArray.getFloat(6, drawable.getStartAngle()));
        }

        if (typedArray.hasValue(7)) {
            drawable.setCircularAngle(typedArray.getFloat(7, drawable.getCircularAngle()));
        }

        if (typedArray.hasValue(8)) {
            drawable.setNeedToBigCircle(typedArray.getBoolean(8, false));
        }

        if (typedArray.hasValue(9)) {
            drawable.setDashEffectPackage(typedArray.getInt(9, 0));
        }

        if (typedArray.hasValue(10)) {
            drawable.setSweepPaddingAngle(typedArray.getBoolean(10, false));
        }

        int appendViewId = R.layout.circle_center_layout;
        // Attribute 11 can replace the center layout; the text attributes below only work if that
        // layout has views with ids firstTv, secondTv and thirdTv.
        appendViewId = typedArray.getResourceId(11, appendViewId);
        mAppendView = inflate(context, appendViewId, null);

        // Texts, colors and sizes must come after the inflate above, because every helper looks
        // its view up in mAppendView.
        if (typedArray.hasValue(18)) {
            String firstTextStr = typedArray.getString(18);
            setText(R.id.firstTv, firstTextStr);
        }
        if (typedArray.hasValue(19)) {
            String secondTextStr = typedArray.getString(19);
            setText(R.id.secondTv, secondTextStr);
        }
        if (typedArray.hasValue(20)) {
            String thirdTextStr = typedArray.getString(20);
            setText(R.id.thirdTv, thirdTextStr);
        }

        if (typedArray.hasValue(15)) {
            // The first text color also sets the drawable's inner circle color.
            int firstTextColor = typedArray.getColor(15, getContext().getResources().getColor(R.color.black));
            drawable.setInsideCircleColor(firstTextColor);
            setTextColor(R.id.firstTv, firstTextColor);
        }
        if (typedArray.hasValue(16)) {
            int secondTextColor = typedArray.getColor(16, getContext().getResources().getColor(R.color.color_black_text));
            setTextColor(R.id.secondTv, secondTextColor);
        }
        if (typedArray.hasValue(17)) {
            int thirdTextColor = typedArray.getColor(17, getContext().getResources().getColor(R.color.color_black_text));
            setTextColor(R.id.thirdTv, thirdTextColor);
        }

        if (typedArray.hasValue(12)) {
            // getDimension returns pixels, which setTextSize applies with COMPLEX_UNIT_PX, so the
            // size is not scaled a second time.
            float fistTextSize = typedArray.getDimension(12, 10);
            setTextSize(R.id.firstTv, fistTextSize);
        }
        if (typedArray.hasValue(13)) {
            float secondTextSize = typedArray.getDimension(13, 18);
            setTextSize(R.id.secondTv, secondTextSize);
        }
        if (typedArray.hasValue(14)) {
            float thirdTextSize = typedArray.getDimension(14, 14);
            setTextSize(R.id.thirdTv, thirdTextSize);
        }

        typedArray.recycle();
    }

    /**
     * Each text helper looks up the id in the overlay and silently does nothing when that view is
     * absent.
     */
    private void setTextColor(int id, int color) {
        TextView textView = (TextView) mAppendView.findViewById(id);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    private void setTextSize(int id, float textSize) {
        TextView textView = (TextView) mAppendView.findViewById(id);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void setText(int id, String text) {
        TextView textView = (TextView) mAppendView.findViewById(id);
        // A null string leaves the current text in place.
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * The overlay is not a child view, so changing its text does not relayout it; this method
     * remeasures it at exactly this view's measured size, lays it out from the origin and redraws.
     * Before the first measure, both sizes are 0.
     */
    public void setSecondText(String content) {
        setText(R.id.secondTv, content);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        mAppendView.measure(width, height);
        mAppendView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    public void setThirdText(String content) {
        setText(R.id.thirdTv, content);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        mAppendView.measure(width, height);
        mAppendView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    private void createDrawable() {
        drawable = new CircularProgressDrawable();
    }

    public void setProgress(int progress) {
        setProgressOnly(progress);
    }

    /**
     * Clamps before animating, e.g. -5 becomes 0 and 130 becomes 100; every call restarts the
     * animation from zero, not from the progress currently shown.
     */
    public void setProgressOnly(int progress) {
        if (progress < 0)
            progress = 0;
        if (progress >= 100)
            progress = 100;
        startAnimator(progress);
    }

    public void setStartAngle(float startAngle) {
        drawable.setStartAngle(startAngle);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The drawable's bounds follow the view size, with the origin at the view's own top-left.
        drawable.onBoundsChange(new Rect(0, 0, width, height));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The overlay gets the same specs as this view, so it fills the same area.
        mAppendView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mAppendView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        super.onDraw(canvas);
        drawable.draw(canvas);
        mAppendView.draw(canvas);
    }

    public void startAnimator(final int value) {

        // Only an animator that has not yet reached its target is cancelled; a new one is then
        // built every time.
        if (isDrawing && animator != null) {
            animator.cancel();
        }
        isDrawing = true;
        // Counts linearly from 0 to value over 1000 ms and plays once. Example: value 50 with a
        // circular angle of 360 ends at 50 * 360 / 100 = 180 degrees.
        animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(1000);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int tempProgress = ((Integer) animation.getAnimatedValue()).intValue();
                // Reaching the target clears isDrawing; for value 0 the first frame already emits
                // 0, so the flag clears at once.
                if (tempProgress == value) {
                    isDrawing = false;
                }
                if (value <= 0) {
                    tempProgress = 0;
                }
                float tempAngle = (tempProgress * drawable.getCircularAngle()) / 100;
                drawable.setSweepAngle(tempAngle);
                // The shadow fraction is derived from the same angle, so it stays in step with the
                // sweep.
                drawable.setShadowPercent(getProgressValues(tempAngle));
                invalidate();
            }
        });
        animator.start();
    }

    // Maps a sweep angle to a 0..1 fraction counted in 5-degree steps (72 steps in total)
    private float getProgressValues(float progress) {
        // Worked example: 182 degrees gives remainder 2 (> 0.5), so the count is 36.4 + 1 = 37.4
        // and the result is 37.4 / 72 ≈ 0.519. For 180 degrees the remainder is 0, giving 36 / 72
        // = 0.5.
        float tempValue = progress % 5;

        float progressCount = progress / 5;

        if (tempValue > 0.5f) {
            progressCount = progressCount + 1;
        }

        float gradientCount = progressCount / 72;

        // Rounding up can pass 1, e.g. 358 degrees gives 71.6 + 1 = 72.6 and 72.6 / 72 ≈ 1.008, so
        // the result is capped to 0..1.
        if (gradientCount > 1.0f) {
            gradientCount = 1.0f;
        } else if (gradientCount < 0) {
            gradientCount = 0f;
        }

        return gradientCount;
    }

    public void setSelect(boolean isSelect) {
        // Passes the last drawn canvas, which is null if the view has not drawn yet, then asks for
        // a redraw.
        drawable.setSelect(isSelect, mCanvas);
        invalidate();
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        // Wraps the listener so each click first runs AnimationUtil.startScale on this view;
        // passing null still installs the wrapper, so the view stays clickable and scales with no
        // callback.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.startScale(SmoothCircularProgressBar.this);
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }
}
