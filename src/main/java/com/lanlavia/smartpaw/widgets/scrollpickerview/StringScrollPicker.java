/*
 * Draws each picker item as text centred on the given point, scaled and coloured by how far the
 * item sits from the middle. Size shrinks linearly from 18sp at offset 0 to 13sp at offset 1 or
 * more. Colour switches from dark to light grey once the item is half an item away.
 */
package com.lanlavia.smartpaw.widgets.scrollpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.List;

/**
 * A {@link ScrollPickerView} of texts: the selected text is larger and dark, the others fade out
 * towards the edges.
 */
public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxTextSize;
    private final float mMinTextSize;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawItem(Canvas canvas, List<CharSequence> data, int position, float offset, float centerX, float centerY) {
        // Offset is folded to 0..1, so items above and below shrink alike. For example, offset
        // -0.4 gives distance 0.4 and a size of 18 - 5 × 0.4 = 16sp in pixels, drawn dark because
        // 0.4 < 0.5.
        float distance = Math.min(1f, Math.abs(offset));
        mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * distance);
        mPaint.setColor(distance < 0.5f ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xbd, 0xbd, 0xbd));
        CharSequence text = data.get(position);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their half-sum from centerY
        // moves the baseline down until the glyphs' middle lies on centerY.
        canvas.drawText(text.toString(), centerX, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
    }
}
