/*
 * Turns every child present after inflation into a button of a single-choice group. A tap selects
 * that child and reports its index, and the first child starts selected. Selection is shown
 * through each child's selected state, which its drawables can react to.
 */
package com.yf.segmentedbottonlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of buttons (the group's children) of which one is selected: a tap selects that button and tells the listener
 * its position. The first button starts selected.
 */
public class SegmentedButtonGroup extends LinearLayout {

    public interface OnClickedButtonListener {
        void onClickedButton(int position);
    }

    private OnClickedButtonListener listener;
    private int position;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection happens before the callback, so getPosition inside the listener
                    // already returns the tapped index.
                    select(index);
                    if (listener != null) listener.onClickedButton(index);
                }
            });
        }
        // Runs even with no children, leaving position at 0.
        select(0);
    }

    private void select(int index) {
        position = index;
        // Exactly one child is marked selected. An index past the last child leaves every child
        // unselected.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
    }

    public int getPosition() {
        return position;
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        this.listener = listener;
    }
}
