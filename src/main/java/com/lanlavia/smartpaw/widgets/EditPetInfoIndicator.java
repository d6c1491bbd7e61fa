/*
 * Horizontal row of centered dots that marks progress. setCurrentIndex rebuilds all the dots and
 * highlights those up to the current one.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.MetricsUtil;

public class EditPetInfoIndicator extends LinearLayout {

    private Context context;

    public EditPetInfoIndicator(Context context) {
        super(context);
        init(context);
    }

    public EditPetInfoIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditPetInfoIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setCurrentIndex(int total, int current) {
        removeAllViews();
        int margin = MetricsUtil.dip2px(context, 10);
        int size = MetricsUtil.dip2px(context, 10);
        // Every dot shares this one LayoutParams object: a 10dp square, 10dp above and 5dp on each
        // side, so neighbours sit 10dp apart.
        LinearLayout.LayoutParams params = new LayoutParams(size, size);
        params.bottomMargin = 0;
        params.topMargin = margin;
        params.leftMargin = margin/2;
        params.rightMargin = margin/2;
        for(int i = 0; i < total; i++) {
            final View v = new View(context);
            v.setBackgroundResource(R.drawable.edit_pet_indicator_normal);
            v.setLayoutParams(params);
            addView(v);
        }
        // Marks positions 0 through current inclusive, so total 4 and current 1 highlight the
        // first two dots. current must be below total, because getChildAt returns null past the
        // end. A negative current highlights none.
        for(int i = 0; i <= current; i++) {
            getChildAt(i).setBackgroundResource(R.drawable.edit_pet_indicator_choose);
        }
    }
}
