/*
 * A horizontal LinearLayout whose children are all inflated from item_auto_fill; callers fill each
 * one in through getItem after setItemCount.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;

/**
 * A row of equal items (a meal's title over its amount) that fills the row's width: setItemCount makes that many.
 */
public class AutoFillLayout extends LinearLayout {

    public AutoFillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItemCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_auto_fill, this, false);
            // Width 0 with weight 1 splits the row evenly: three items in 300 px get 100 px each.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Returns null for a position outside the items made by the last setItemCount.
     */
    public View getItem(int position) {
        return getChildAt(position);
    }
}
