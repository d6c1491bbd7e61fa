// Stand-in for CircleRecyclerView's ItemViewMode (me.khrystal.library.widget, not served): how an item looks
// for where it stands in the list; the list applies it to every child after each layout and scroll.
package me.khrystal.library.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemViewMode {
    void applyToView(View v, RecyclerView parent);
}
