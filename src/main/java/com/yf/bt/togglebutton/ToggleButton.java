/*
 * Draws a pill-shaped track, coloured by state, with a white round knob and optional state text on
 * the knob. The click listener installed in the constructor flips toggleOn, redraws and then
 * notifies the OnToggleChanged listener. The setters change state and redraw without notifying.
 * onDraw derives every size from the view's height.
 */
package com.yf.bt.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-state switch: a rounded track with a round knob, at the right when on. A tap flips the
 * state and tells the listener the new one; setToggleOn/setToggleOff set it without telling.
 * setText gives the words drawn on the track for the on and the off state.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(View view, boolean on);
    }

    private static final int COLOR_ON = Color.rgb(0x4C, 0xAF, 0x50);
    private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private String textOn;
    private String textOff;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view receive taps even when no outer code sets a click listener. Replacing the
        // click listener would drop the toggling.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State flips before the redraw and the callback, so the listener and isToggleOn
                // see the new value.
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(ToggleButton.this, toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    /**
     * Programmatic changes skip the listener. Callers that sync the switch from data do not hear
     * their own change back.
     */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void setText(String on, String off) {
        textOn = on;
        textOff = off;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52×28dp. resolveSize keeps an exact size from the layout and caps it
        // by an at-most limit.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes the track ends semicircles that the knob fits
        // into.
        float r = h / 2;
        paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the left when off, or from the right when on.
        // For example, w=156 and h=84 give x=42 or x=114.
        float knobX = toggleOn ? w - r : r;
        // The knob is 2px smaller than the track's end, leaving a coloured rim around it.
        canvas.drawCircle(knobX, r, r - 2, paint);
        String text = toggleOn ? textOn : textOff;
        if (text != null) {
            paint.setColor(Color.BLACK);
            // Text height is half the view's height, centred horizontally on the knob.
            paint.setTextSize(h / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting by the half-sum of ascent and descent puts the text's vertical middle on
            // the track's centre line.
            canvas.drawText(text, knobX, r - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
