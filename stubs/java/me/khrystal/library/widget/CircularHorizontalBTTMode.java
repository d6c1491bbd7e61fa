// Stand-in for CircleRecyclerView's CircularHorizontalBTTMode (me.khrystal.library.widget, not served): the items
// of a horizontal list sit on an arc that rises from both sides to the middle; the farther an item stands from
// the middle, the lower and smaller it is.
package me.khrystal.library.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CircularHorizontalBTTMode implements ItemViewMode {

    private static final float MIN_SCALE = 0.6f;

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float radius = parent.getWidth();
        if (radius <= 0) {
            return;
        }
        float offset = v.getX() + v.getWidth() / 2f - radius / 2f;
        float sin = Math.max(-1f, Math.min(1f, offset / radius));
        v.setTranslationY((float) (radius - radius * Math.cos(Math.asin(sin))));
        float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, Math.abs(offset) / (radius / 2f));
        v.setScaleX(scale);
        v.setScaleY(scale);
    }
}
