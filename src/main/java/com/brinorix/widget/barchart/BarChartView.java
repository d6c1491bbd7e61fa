/*
 * Draws a row of vertical bars whose heights, labels and drawing come from a BaseBarAdapter, with
 * optional value text above the bars, scale labels and tick marks below them, an x axis and a
 * grid. Styling is read from XML attributes once in the constructor, and onSizeChanged fixes the
 * usable width and height. Each onDraw then recomputes bar width, gaps and plot height before
 * drawing the grid and then each bar with its bottom view, text, label and tick. A registered
 * DataSetObserver redraws on adapter changes, and startAnimator grows bars by stepping a
 * percentage that drawBar applies to every height.
 */
package com.brinorix.widget.barchart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brinorix.widget.R;

import java.util.HashMap;

public class BarChartView extends View implements IBarChart {
    private static final int TOTAL_PERCENT = 100;
    /**
     * 刻度条颜色
     */
    private int mScaleColor;
    /**
     * 刻度条宽度
     */
    private float mScaleHeight = (float) 2.0;
    /**
     * 刻度线高度
     */
    private float mScaleLineHeight = (float)30.0;
    /**
     * 刻度条文字颜色
     */
    private int mScaleTextColor;
    /**
     * 刻度条文字尺寸
     */
    private float mScaleTextSize;
    /**
     * 刻度条文字高度
     */
    private float mScaleTextHeight;
    /**
     * 柱形图文字高度
     */
    private float mBarTextHeight;
    /**
     * 柱形图文字和图表顶部的距离
     */
    private final int mBarTextMargin = 15;
    /**
     * 高度
     */
    private float mHeight;
    /**
     * 宽度
     */
    private float mWidth;
    /**
     * 空格与柱形的比率
     */
    private float mSpaceRatio = 100;
    /**
     * 柱体宽度
     */
    private float mBarWidth;
    /**
     * 柱体高度
     */
    private float mBarHeight;
    /**
     * 柱体之间空格的宽度
     */
    private float mSpaceWidth;
    /**
     * 坐标轴
     */
    private Paint mScalePaint;
    /**
     * 刻度值
     */
    private Paint mScaleTextPaint;
    /**
     * 是否显示短刻度线
     */
    private boolean mIsShowScaleLine = false;
    /**
     * 刻度线指定个数
     */
    private int mScaleCount;
    /**
     * 是否显示柱形图文字
     */
    private boolean mIsShowBarText = true;
    /**
     * Y coordinate, in view pixels, where bars end and the bottom view and axis begin; recomputed
     * on every draw.
     */
    private float mBarBottomCoor;
    /**
     * 柱体顶部的柱形文字颜色
     */
    private int mBarTextColor;
    /**
     * 柱体顶部的柱形文字尺寸
     */
    private float mBarTextSize;
    /**
     * Paint of bar text.
     */
    private Paint mBarTextPaint;
    /**
     * Observer registered on the current adapter, kept so it can be unregistered when the adapter
     * is replaced.
     */
    private AdapterDataSetObserver mObserver;
    private BaseBarAdapter mBarAdapter = null;
    /**
     * 表格布局padding
     */
    private int mLayoutPaddingLeft, mLayoutPaddingRight, mLayoutPaddingTop, mLayoutPaddingBottom;
    /**
     * 图标顶部padding
     */
    private float mTopPadding;
    /**
     * 图表底部padding
     */
    private float mBottomPadding;
    /**
     * 是否显示X坐标轴
     */
    private boolean mIsShowXAxis = true;
    /**
     * 柱体底部视图高度
     */
    private float mBarBottomViewHeight = 0;
    /**
     * 表格的线宽度
     */
    private float mGridLineWidth;
    /**
     * 表格的颜色
     */
    private int mGridColor;
    /**
     * 表格画笔
     */
    private Paint mGridPaint;
    /**
     * 表格的行数
     */
    private int mGridRow;
    /**
     * 表格的列数
     */
    private int mGridColum;

    /**
     * Animated height per bar position, filled by drawBar and cleared when the animation completes
     * or the data changes.
     */
    private HashMap<Integer, BarHeightBean> mBarHeightMap = new HashMap<>();

    public BarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before the paints are built, since each paint takes its color,
        // text size or stroke width from them.
        initAttrs(context, attrs);
        initScalePaint();
        initTextPaint();
        initGridPaint();
    }

    private void initGridPaint() {
        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        mGridPaint.setColor(mGridColor);
        mGridPaint.setStrokeWidth(mGridLineWidth);
    }

    private void initTextPaint() {
        mBarTextPaint = new Paint();
        mBarTextPaint.setAntiAlias(true);
        mBarTextPaint.setColor(mBarTextColor);
        mBarTextPaint.setTextSize(mBarTextSize);
        Paint.FontMetrics fontMetrics = mBarTextPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up; it is
        // the room reserved for bar text above the bars.
        mBarTextHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        mScaleTextPaint = new Paint();
        mScaleTextPaint.setAntiAlias(true);
        mScaleTextPaint.setColor(mScaleTextColor);
        mScaleTextPaint.setTextSize(mScaleTextSize);
        fontMetrics = mScaleTextPaint.getFontMetrics();
        mScaleTextHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    private void initScalePaint() {
        mScalePaint = new Paint();
        mScalePaint.setAntiAlias(true);
        mScalePaint.setColor(mScaleColor);
    }

    /**
     * Init attributes.
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.barChart);
        mScaleColor = mTypedArray.getColor(R.styleable.barChart_scale_color, getResources()
                .getColor(R.color.black));
        mScaleTextColor = mTypedArray.getColor(R.styleable.barChart_scale_text_color,
                getResources().getColor(R.color.black));
        mScaleTextSize = mTypedArray.getDimension(R.styleable.barChart_scale_text_size,
                getResources().getDimension(R.dimen.text_size_small));
        mSpaceRatio = mTypedArray.getFloat(R.styleable.barChart_space_ratio, 100);
        mBarTextColor = mTypedArray.getColor(R.styleable.barChart_bar_text_color, getResources()
                .getColor(R.color.black));
        mBarTextSize = mTypedArray.getDimension(R.styleable.barChart_scale_text_size,
                getResources().getDimension(R.dimen.text_size_small));
        mIsShowScaleLine = mTypedArray.getBoolean(R.styleable.barChart_show_scale_line, false);
        // Padding is taken from the layout attributes once here and used for all geometry, not the
        // view's runtime padding.
        mLayoutPaddingLeft = mTypedArray.getLayoutDimension(R.styleable.barChart_android_paddingLeft, 0);
        mLayoutPaddingRight = mTypedArray.getLayoutDimension(R.styleable.barChart_android_paddingRight, 0);
        mLayoutPaddingTop = mTypedArray.getLayoutDimension(R.styleable.barChart_android_paddingTop, 0);
        mLayoutPaddingBottom = mTypedArray.getLayoutDimension(R.styleable.barChart_android_paddingBottom, 0);
        mBarBottomViewHeight = mTypedArray.getDimension(R.styleable.barChart_bar_bottom_view_height, 0);
        mGridLineWidth = mTypedArray.getDimension(R.styleable.barChart_grid_line_width,
                getResources().getDimension(R.dimen.grid_line_width));
        mGridColor = mTypedArray.getColor(R.styleable.barChart_grid_color,
                getResources().getColor(R.color.color_gray_bg));
        mGridRow = mTypedArray.getInteger(R.styleable.barChart_grid_row, 0);
        mGridColum = mTypedArray.getInteger(R.styleable.barChart_grid_colum, 0);

        // Fixed margins above and below the plot, e.g. 34 and 14 px on a density 2.0 screen.
        mTopPadding = dp2px(17);
        mBottomPadding = dp2px(7);
        mTypedArray.recycle();
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 17 dp at density 2.0 gives
        // 34.5, truncated to 34.
        return (int) (0.5f + Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both extents exclude the attribute padding; until this runs they stay 0, so onDraw has
        // no room to lay bars out.
        mWidth = getWidth() - mLayoutPaddingLeft - mLayoutPaddingRight;
        mHeight = getHeight() - mLayoutPaddingTop - mLayoutPaddingBottom;
    }

    private boolean hasBarText() {
        // True as soon as any position has non-empty bar text; decides whether text height is
        // reserved above the bars.
        boolean res = false;
        for (int i = 0; i < mBarAdapter.getCount(); i++) {
            if (!TextUtils.isEmpty(mBarAdapter.getBarText(i))) {
                res = true;
                break;
            }
        }
        return res;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no adapter or no bars nothing is drawn, not even the axis or the grid.
        if (mBarAdapter == null || mBarAdapter.getCount() == 0) {
            return;
        }
        int barCount = mBarAdapter.getCount();
        //calculate
        mBarWidth = mWidth / (barCount + (barCount + 1) * mSpaceRatio / 100);
        // Plot height is what remains after the margins, axis stroke, scale text and bottom view,
        // e.g. 400 - 34 - 14 - 2 - 30 - 0 = 320.
        mBarHeight = mHeight - mTopPadding - mBottomPadding - mScaleHeight - mScaleTextHeight - mBarBottomViewHeight;
        // The bar bottom is measured up from the bottom padding edge, so it rises by the same
        // amounts that shrink the plot from below.
        mBarBottomCoor = mHeight + mLayoutPaddingTop - mScaleHeight - mScaleTextHeight - mBottomPadding - mBarBottomViewHeight;
        // A tick line both lifts the bar bottom and shortens the plot, while reserved bar text
        // only shortens bars from the top.
        if (mIsShowScaleLine) {
            mBarBottomCoor -= mScaleLineHeight;
            mBarHeight -= mScaleLineHeight;
        }
        if (mIsShowBarText && hasBarText()) {
            mBarHeight -= mBarTextHeight;
        }
        mSpaceWidth = mSpaceRatio * mBarWidth / 100;
        // Computed once per frame so every bar and its text scale against the same maximum.
        int maxValue = getMaxValue();

        // The grid is drawn first so bars paint over it.
        drawGrids(canvas);
        for (int i = 0; i < mBarAdapter.getCount(); i++) {
            drawBar(canvas, i, maxValue);
            drawBarBottomView(canvas, i);
            drawBarText(canvas, i, maxValue);
            drawScaleText(canvas, i);
            drawScaleLine(canvas, i);
        }
        //draw x axis
        if (mIsShowXAxis) {
            // The axis spans the padded width along the lower edge of the axis stroke, just under
            // the bars.
            canvas.drawLine(mLayoutPaddingLeft, mBarBottomCoor + mScaleHeight,
                    getWidth() - mLayoutPaddingRight, mBarBottomCoor + mScaleHeight, mScalePaint);
        }
        // Once the tracked bar reaches its target the map is dropped, so the next draw starts
        // tracking afresh.
        if (isDrawfinish()) {
            mBarHeightMap.clear();
        }
    }

    /**
     * Checks only the first bar found in the map with a positive target; finished when its current
     * height has reached that target, or when no such bar exists, as with an empty map.
     */
    private boolean isDrawfinish() {
        boolean isDrawFinish = true;
        BarHeightBean curBean = null;
        for (BarHeightBean bean : mBarHeightMap.values()) {
            if (bean.totalHeight > 0) {
                curBean = bean;
                break;
            }
        }
        if (curBean != null && curBean.totalHeight > curBean.curHeight) {
            isDrawFinish = false;
        }
        return isDrawFinish;
    }

    /**
     * Scale line.Larger than scale.
     *
     * @param canvas
     * @param position
     */
    private void drawScaleLine(Canvas canvas, int position) {
        if (mIsShowScaleLine) {
            float bottomCenterWidth;
            int realPosition = position;
            // When fewer ticks than bars are requested, tick i goes at the middle of the i-th
            // group of step bars: 12 bars and 4 ticks give step 3 and positions 2, 5, 8, 11; calls
            // from position mScaleCount on draw nothing.
            if (mScaleCount != 0 && mScaleCount < mBarAdapter.getCount()) {
                int step = mBarAdapter.getCount() / mScaleCount;
                realPosition = (position + 1) * step - step / 2;
                if (position >= mScaleCount) {
                    return;
                }
            }
            if (realPosition == 0) {
                bottomCenterWidth = mLayoutPaddingLeft + mSpaceWidth + mBarWidth / 2;
            } else {
                // Center x of bar realPosition: with 100 px bars and gaps, position 2 sits at
                // padding + 100 + 50 + 200 * 2 = padding + 550.
                bottomCenterWidth = mLayoutPaddingLeft + mSpaceWidth + mBarWidth / 2 + (mBarWidth + mSpaceWidth) * realPosition;
            }
            // The tick hangs down from the bottom of the axis stroke by mScaleLineHeight.
            canvas.drawLine(bottomCenterWidth, mBarBottomCoor + mScaleHeight,
                    bottomCenterWidth, mBarBottomCoor + mScaleHeight + mScaleLineHeight, mScalePaint);
        }
    }

    /**
     * 获得锁需要显示的最大值
     *
     * @return
     */
    private int getMaxValue() {
        int res = 0;
        // A positive maximum from the adapter wins, so bars scale against a fixed top; otherwise
        // the tallest bar fills the plot, and 0 results when no height is positive.
        if (mBarAdapter.getMaxBarHeight() > 0) {
            res = mBarAdapter.getMaxBarHeight();
        } else {
            for (int i = 0; i < mBarAdapter.getCount(); i++) {
                int curHeight = mBarAdapter.getHeight(i);
                if (curHeight > res) {
                    res = curHeight;
                }
            }
        }
        return res;
    }

    /**
     * Draw grids
     *
     * @param canvas
     */
    private void drawGrids(Canvas canvas) {
        // The grid rect runs from the plot top down past the bars to the bottom of the bottom
        // view, starting where the first gap ends; the adapter decides what to draw with the row
        // and column counts.
        float topCoor = mTopPadding + mLayoutPaddingTop;
        float bottomCoor = topCoor + mBarHeight + mBarBottomViewHeight;
        float leftCoor = mLayoutPaddingLeft + mSpaceWidth;
        float rightCoor = mWidth - mBarBottomViewHeight;
        RectF rectF = new RectF(leftCoor, topCoor, rightCoor, bottomCoor);
        mBarAdapter.drawGrids(canvas, rectF, mGridRow, mGridColum, mGridPaint);
    }

    /**
     * Draw the bar.
     *
     * @param canvas
     * @param position
     * @param maxValue
     */
    private void drawBar(Canvas canvas, int position, int maxValue) {
        // mPercent and the height are ints, so the animated height is truncated: 50 percent of 37
        // gives 1850 / 100 = 18.
        int totalHeight = mBarAdapter.getHeight(position);
        float curHeight;
        // An existing entry only gets its current height updated; a new entry also records the
        // target height that isDrawfinish compares against.
        if (mBarHeightMap.containsKey(position)) {
            curHeight = mPercent * totalHeight / 100;
            mBarHeightMap.get(position).curHeight = curHeight;
        } else {
            curHeight = mPercent * totalHeight / 100;
            mBarHeightMap.put(position, new BarHeightBean(curHeight, totalHeight));
        }

        float topCoor;
        try {
            //draw bar
            topCoor = mLayoutPaddingTop + mTopPadding + (1
                    - mBarHeightMap.get(position).curHeight / maxValue) * mBarHeight;
            if (mIsShowBarText && hasBarText()) {
                topCoor += mBarTextHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the top cannot be computed, the bar collapses to zero height at its bottom.
            topCoor = mBarBottomCoor;
        }
        float left;
        // Position 2 with 100 px bars and gaps starts at padding + 100 + 200 * 2 = padding + 500;
        // position 0 reduces to padding plus one gap.
        if (position == 0) {
            left = mLayoutPaddingLeft + mSpaceWidth;
        } else {
            left = mLayoutPaddingLeft + mSpaceWidth + (mBarWidth + mSpaceWidth) * position;
        }
        float right = left + mBarWidth;
        mBarAdapter.drawBar(position, canvas, new RectF(left, topCoor, right, mBarBottomCoor));
    }

    /**
     * Gives the adapter a strip mBarBottomViewHeight tall directly under each bar, as wide as the
     * bar.
     */
    private void drawBarBottomView(Canvas canvas, int position) {
        float topCoor = mBarBottomCoor;
        float bottomCoor = topCoor + mBarBottomViewHeight;
        float left;
        if (position == 0) {
            left = mLayoutPaddingLeft + mSpaceWidth;
        } else {
            left = mLayoutPaddingLeft + mSpaceWidth + (mBarWidth + mSpaceWidth) * position;
        }
        float right = left + mBarWidth;
        mBarAdapter.drawBarBottomView(position, canvas, new RectF(left, topCoor, right, bottomCoor));
    }

    /**
     * Pairs a bar's animated height with its full target height.
     */
    private class BarHeightBean{
        private float curHeight;
        private float totalHeight;

        BarHeightBean(float curHeight, float totalHeight) {
            this.curHeight = curHeight;
            this.totalHeight = totalHeight;
        }
    }

    private int mAnimationTime = 20;

    /**
     * Draw bar text.
     *
     * @param canvas
     * @param position
     * @param maxValue
     */
    private void drawBarText(Canvas canvas, int position, int maxValue) {
        if (mIsShowBarText) {
            final String barText = mBarAdapter.getBarText(position);
            if (!TextUtils.isEmpty(barText)) {
                // Uses the full adapter height, not the animated one, so text waits where the bar
                // will end; its baseline lands mTopPadding minus 15 above that top, e.g. 34 - 15 =
                // 19 px.
                final float baseLine = mBarTextHeight + mLayoutPaddingTop + mBarTextMargin + (1 -
                        (float) mBarAdapter.getHeight(position) / maxValue) * mBarHeight;
                drawText(canvas, barText, position, baseLine, mBarTextPaint);
            }
        }
    }

    /**
     * Draw text.
     *
     * @param canvas
     * @param text
     * @param position
     * @param y
     */
    private void drawText(Canvas canvas, String text, int position, float y, Paint paint) {
        // Centers the text on the bar's center x using its measured width; y is used as the text
        // baseline.
        float textWidth = paint.measureText(text);
        float x;
        if (position == 0) {
            x = mLayoutPaddingLeft + mSpaceWidth + mBarWidth / 2;
        } else {
            x = mLayoutPaddingLeft + mSpaceWidth + mBarWidth / 2 + (mBarWidth + mSpaceWidth) * position;
        }
        canvas.drawText(text, x - textWidth / 2, y, paint);
    }

    /**
     * Draw scale text. 绘制刻度值文字
     *
     * @param canvas
     * @param position
     */
    private void drawScaleText(Canvas canvas, int position) {
        int realPosition = position;
        // Same grouping as drawScaleLine, so each label is taken from, and centered under, the
        // middle bar of its group.
        if (mScaleCount != 0 && mScaleCount < mBarAdapter.getCount()) {
            int step = mBarAdapter.getCount() / mScaleCount;
            realPosition = (position + 1) * step - step / 2;
            if (position >= mScaleCount) {
                return;
            }
        }
        final String scaleText = mBarAdapter.getScaleText(realPosition);
        if (!TextUtils.isEmpty(scaleText)) {
            float baseLine;
            if (mIsShowScaleLine) {
                // The baseline sits one scale-text height below the axis stroke, lowered further
                // by the tick and the bottom view.
                baseLine = mBarBottomCoor + mScaleHeight + mScaleTextHeight + mScaleLineHeight + mBarBottomViewHeight;
            } else {
                baseLine = mBarBottomCoor + mScaleHeight + mScaleTextHeight + mBarBottomViewHeight;
            }
            drawText(canvas, scaleText, realPosition, baseLine, mScaleTextPaint);
        }
    }

    /**
     * Like the other setters here, this only stores the value; nothing redraws until the view is
     * next invalidated.
     */
    @Override
    public void setBarTextVisible(boolean isVisible) {
        mIsShowBarText = isVisible;
    }

    @Override
    public void setScaleCount(int count) {
        mScaleCount = count;
    }

    @Override
    public void setAdapter(BaseBarAdapter adapter) {
        // Detaches the observer from the old adapter so it stops redrawing this view; the new
        // adapter must be non-null because it is registered right away.
        if (mBarAdapter != null && mObserver != null) {
            mBarAdapter.unregisterDataSetObserver(mObserver);
        }
        mBarAdapter = adapter;
        mObserver = new AdapterDataSetObserver();
        adapter.registerDataSetObserver(mObserver);
    }

    @Override
    public void setBarSpaceRatio(float i) {
        mSpaceRatio = i;
    }

    @Override
    public void setScaleLineVisible(boolean isVisible) {
        mIsShowScaleLine = isVisible;
    }

    @Override
    public void setXAxisVisible(boolean isVisible) {
        mIsShowXAxis = isVisible;
    }

    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // Forgetting animated heights makes new data get tracked from scratch.
            mBarHeightMap.clear();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // postInvalidate may be called from any thread, unlike invalidate.
            postInvalidate();
        }
    }

    /**
     * Share of each bar's height that is drawn, 0 to 100; starting at 100 means bars draw at full
     * height until startAnimator runs.
     */
    private int mPercent = 100;

    /**
     * Steps mPercent linearly from 0 to 100 over 800 ms, once, redrawing on each update; each call
     * creates a new animator and does not stop an earlier one.
     */
    public void startAnimator(){
        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, TOTAL_PERCENT);
        mValueAnimator.setDuration(800);
        mValueAnimator.setRepeatCount(0);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        mValueAnimator.start();
    }
}
