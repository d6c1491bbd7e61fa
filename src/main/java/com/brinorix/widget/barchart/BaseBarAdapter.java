/*
 * Supplies a bar chart's data and drawing callbacks, which the chart calls for each bar position
 * and for the grid. After their data changes, subclasses call notifyDataSetChanged, so every
 * registered DataSetObserver gets onChanged and can redraw.
 */
package com.brinorix.widget.barchart;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Gives a bar chart its bars: count, heights, texts, and how each part is drawn. Observers
 * registered by the chart hear notifyDataSetChanged.
 */
public abstract class BaseBarAdapter {
    /**
     * DataSetObservable throws on a null observer or one registered twice. Unregistering an
     * observer that isn't registered also throws, so register and unregister calls must pair.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract int getHeight(int position);

    public abstract String getScaleText(int position);

    public abstract String getBarText(int position);

    public abstract void drawBar(int position, Canvas canvas, RectF rectF);

    public abstract void drawBarBottomView(int position, Canvas canvas, RectF rectF);

    public abstract int getMaxBarHeight();

    public abstract void drawGrids(Canvas canvas, RectF rectF, int row, int colum, Paint paint);

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
