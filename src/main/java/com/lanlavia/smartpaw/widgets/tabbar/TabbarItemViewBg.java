/*
 * Paints a filled circle in the tabbar_item_bg colour, centred in the view with a radius of half
 * its shorter side.
 */
package com.lanlavia.smartpaw.widgets.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanlavia.smartpaw.R;

/**
 * The round background behind the icon of the selected tab; TabbarItemView scales it in and out.
 */
public class TabbarItemViewBg extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabbarItemViewBg(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The colour is resolved once here, so later theme or resource changes are not picked up.
        paint.setColor(ContextCompat.getColor(context, R.color.tabbar_item_bg));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using the shorter side keeps the circle inside the bounds. For example, a 40×30 view
        // gets a radius of 15.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
