/*
 * Builds the swipe menu for list rows. Rows of view type 0 get one delete item with a red
 * background and an icon, and any other view type gets no items. The item's width is given in dp
 * and converted to pixels for the device's screen density.
 */
package com.lanlavia.smartpaw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

public class MainAccountListViewSwipMenuCreator implements SwipeMenuCreator{

    private Context mContext;
    /**
     * Width of the delete item in dp. It is 80 unless the two-argument constructor passes another
     * value.
     */
    private int mWidthDpi = 80;

    public MainAccountListViewSwipMenuCreator(Context context){
        this.mContext = context;
    }

    public MainAccountListViewSwipMenuCreator(Context context,int width){
        this.mContext = context;
        this.mWidthDpi = width;
    }

    @Override
    public void create(SwipeMenu menu) {
        switch (menu.getViewType()){
            case 0:
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mWidthDpi, mContext.getResources().getDisplayMetrics());
                deleteItem.setWidth((int)width);
                // set a icon
                deleteItem.setIcon(R.mipmap.list_del);
                // add to menu
                menu.addMenuItem(deleteItem);
                break;

            // Any other view type gets an empty menu, so those rows show no swipe action.
            default:

                break;
        }

    }
}
