/*
 * Only passes the context to MainAccountListViewSwipMenuCreator, which does all the menu building.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;

import com.lanlavia.smartpaw.MainAccountListViewSwipMenuCreator;

/**
 * The swipe menu of the app's lists: one delete button on each row.
 */
public class CommonSwipMenuCreator extends MainAccountListViewSwipMenuCreator {

    public CommonSwipMenuCreator(Context context) {
        super(context);
    }
}
