/*
 * Adapts a list of BarData items for the bar chart: each item supplies a height, a scale label and
 * bar text, and each bar is filled as a solid rectangle in one color. Heights are scaled against a
 * fixed maximum of 100, and no bottom view or grid is drawn.
 */
package com.brinorix.widget.barchart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class SimpleBarAdapter extends BaseBarAdapter {

    private List<BarData> mBarData = null;
    /**
     * Passed straight to Paint.setColor, so it is used as an ARGB color value.
     */
    private int mColorId ;
    public SimpleBarAdapter(List<BarData> data, int colorId) {
        mBarData = data;
        mColorId = colorId;
    }

    @Override
    public int getCount() {
        return mBarData.size();
    }

    @Override
    public int getHeight(int position) {
        return mBarData.get(position).getHeight();
    }

    @Override
    public String getScaleText(int position) {
        return mBarData.get(position).getScaleText();
    }

    @Override
    public String getBarText(int position) {
        return mBarData.get(position).getBarText();
    }

    @Override
    public void drawBar(int position, Canvas canvas, RectF rectF) {
        // A new Paint is built for each bar drawn.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mColorId);
        canvas.drawRect(rectF, paint);
    }

    @Override
    public void drawBarBottomView(int position, Canvas canvas, RectF rectF) {

    }

    @Override
    public int getMaxBarHeight() {
        // A fixed positive maximum makes the chart scale heights against 100 rather than the
        // tallest bar: height 50 reaches half the plot.
        return 100;
    }

    @Override
    public void drawGrids(Canvas canvas, RectF rectF, int row, int colum, Paint paint) {
    }

    /**
     * Holds one bar's values; its setters change only the item, and nothing here notifies the
     * chart of the change.
     */
    public static class BarData{
        public BarData(int height, String scaleText, String barText) {
            this.height = height;
            this.scaleText = scaleText;
            this.barText = barText;
        }
        private int height;
        private String scaleText;
        private String barText;

        public String getScaleText() {
            return scaleText;
        }

        public void setScaleText(String scaleText) {
            this.scaleText = scaleText;
        }

        public String getBarText() {
            return barText;
        }

        public void setBarText(String barText) {
            this.barText = barText;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
