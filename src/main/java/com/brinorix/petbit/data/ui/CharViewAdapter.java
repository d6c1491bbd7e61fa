/*
 * Turns an array of per-hour or per-day values into bar entries for a bar chart, and draws those
 * bars and the grid behind them. initDatas fills mBarData, which every getter reads, and then
 * derives mMaxBarHeight, so the list must be complete before that scale is computed. updateDatas
 * rebuilds both and asks the chart to redraw. The bar colour and the minimum vertical scale both
 * depend on the sport type stored during the last build.
 */
package com.brinorix.petbit.data.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

import com.lanlavia.smartpaw.R;
import com.brinorix.petbit.data.presenter.ISportDataPresenter;
import com.brinorix.widget.barchart.BaseBarAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharViewAdapter extends BaseBarAdapter {

    /**
     * A month bar gets a label only when its 1-based position matches an entry here, so day 5
     * shows "5" and day 6 shows nothing.
     */
    private String[] MONTH_MODE_SCALE_TEXT = new String[]{"1","5","10","15","20","25","30"};
    /**
     * Hour labels for day mode; createBarData adds ":00", so the label at data index 11 reads
     * "12:00".
     */
    private String[] DAY_MODE_SCALE_TEXT = new String[]{"1","6","12","18","24"};
    private Context mContext;
    /**
     * Holds one entry per drawn bar, including padding bars; getCount, getHeight and getScaleText
     * all index into it.
     */
    private List<BarData> mBarData = null;

    private ISportDataPresenter.SportDataType mSportDataType;
    /**
     * Vertical scale worked out in caculateMaxValue at the end of initDatas and returned by
     * getMaxBarHeight.
     */
    private int mMaxBarHeight = 0;

    public CharViewAdapter(Context context, int[] mData, boolean isDaymode, ISportDataPresenter.SportDataType type) {
        mContext = context;
        mBarData = new ArrayList<BarData>();
        initDatas(mData, isDaymode, type);
    }

    /**
     * Builds num placeholder bars with zero height, no label and the invalid flag; day mode uses
     * them for padding.
     */
    List<BarData> addInvaildValues(int num)
    {
        List<BarData> barDatas = new ArrayList<>();
        for (int i = 0; i < num; i++)
        {
            BarData barData = new BarData(0,"",false);
            barDatas.add(barData);
        }
        return barDatas;
    }

    private void initDatas(int[] data, boolean isDaymode, ISportDataPresenter.SportDataType type)
    {
        mSportDataType = type;
        mBarData.clear();
        if (isDaymode) {
            // 首尾填充无效数据
            mBarData.addAll(addInvaildValues(4));
            for(int i= 0; i< data.length;i++) {
                // The index passed is the data index, not the list position, so the labels follow
                // the values: data[5] gets "6:00" even though it is the tenth bar.
                mBarData.add(createBarData(data[i], i, DAY_MODE_SCALE_TEXT, ":00",true));
            }
            mBarData.addAll(addInvaildValues(3));
        } else {
            // Month mode always builds 31 bars; positions past the end of data become zero-height
            // invalid bars, so a 30-value array leaves day 31 empty.
            for(int i= 0; i< 31;i++) {
                if (i > data.length -1) {
                    mBarData.add(createBarData(0, i, MONTH_MODE_SCALE_TEXT, "",false));
                }
                else {
                    mBarData.add(createBarData(data[i], i,MONTH_MODE_SCALE_TEXT, "", true));
                }
            }
        }
        // Must come after the list is filled, because the maximum is found by scanning getHeight
        // over mBarData.
        mMaxBarHeight = caculateMaxValue(isDaymode,type);
    }

    /**
     * Public refresh path: rebuild the bars and scale, then notify the chart so it lays out and
     * draws again.
     */
    public void updateDatas(int[] datas, boolean isDaymode, ISportDataPresenter.SportDataType type)
    {
        initDatas(datas,isDaymode,type);
        notifyDataSetChanged();
    }

    /**
     * Labels a bar only when the string of i+1 is in showtext: month i=9 gives "10", day i=12
     * gives "".
     */
    private BarData createBarData(int mData,int i,String[] showtext, String endStr,boolean isValid) {
        List<String> showScaleText = Arrays.asList(showtext);
        String text = "";
        if (showScaleText.contains(String.valueOf(i+1))) {
            text = String.valueOf(i+1)+endStr;
        }
        BarData result = new BarData(mData,text,isValid);
        return result;
    }

    @Override
    public int getCount() {
        return mBarData.size();
    }

    @Override
    public int getHeight(int pos) {
        return mBarData.get(pos).getHeight();
    }

    @Override
    public String getScaleText(int pos) {
        return mBarData.get(pos).getScaleText();
    }

    @Override
    public String getBarText(int pos) {
        // No value text is drawn above any bar.
        return "";
    }

    @Override
    public void drawBar(int pos, Canvas canvas, RectF r1) {

        // Resource colour used for any type the switch below does not name.
        int barColor = ContextCompat.getColor(mContext,R.color.color_fec100);

        switch (mSportDataType)
        {
            case CAL:
                barColor = Color.parseColor("#FFDF7F");
                break;
            case TIME:
                barColor = Color.parseColor("#90f7c3");
                break;
            case DISTANCE:
                barColor = Color.parseColor("#9fe4ff");;
                break;
            default:
                break;
        }

        // A new anti-aliased Paint is made on each call, and the bar is drawn with a corner radius
        // of 10.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(barColor);
        canvas.drawRoundRect(r1,10f,10f,p);
    }

    @Override
    public void drawGrids(Canvas canvas, RectF rectGrid, int xGrids, int yGrids, Paint p) {
        // yGrids horizontal lines are spread evenly from top to bottom, both edges included; a
        // height of 300 with yGrids 4 gives lines at 0, 100, 200 and 300. The greater-than-one
        // guard keeps the divisor yGrids - 1 from being zero.
        if (yGrids > 1) {
            float splitHeight = rectGrid.height() / (yGrids - 1);
            for (int i = 0; i < yGrids; i++) {
                float startY = rectGrid.top + i * splitHeight;
                // Every line except the bottom one is drawn 1 pixel wide, and the caller's stroke
                // width is restored afterwards so the bottom line keeps it.
                if (i != yGrids - 1) {
                    float temp = p.getStrokeWidth();
                    p.setStrokeWidth(1);
                    canvas.drawLine(rectGrid.left,startY,rectGrid.right,startY,p);
                    p.setStrokeWidth(temp);
                }
                else
                {
                    canvas.drawLine(rectGrid.left,startY,rectGrid.right,startY,p);
                }
            }
        }
        // Vertical lines use the caller's stroke width, spaced the same way, from the left edge to
        // the right edge.
        if (xGrids > 1) {
            float splitWidth = rectGrid.width() / (xGrids - 1);
            for (int i = 0; i < xGrids; i++) {
                float startX = rectGrid.left + i * splitWidth;
                canvas.drawLine(startX  , rectGrid.top, startX , rectGrid.bottom, p);
            }
        }
    }

    /**
     * Nothing is drawn below the bars.
     */
    @Override
    public void drawBarBottomView(int pos, Canvas canvas, RectF r1) {

    }


    /**
     * The floor is a per-type base times 1 in day mode or 5 in month mode, so month CAL gives 250.
     * If the tallest bar is higher, it wins: a tallest bar of 320 gives 320. Types outside the
     * switch keep a floor of 0, so the scale equals the tallest bar.
     */
    private int caculateMaxValue(boolean isDayMode, ISportDataPresenter.SportDataType type)
    {
        int result = 0;
        int multiple = 0;

        if (isDayMode)
            multiple = 1;
        else
            multiple = 5;

        switch (type)
        {
            case CAL:
                result = multiple*50;
                break;
            case TIME:
                result = multiple*30;
                break;
            case DISTANCE:
                result = multiple*100;
                break;
        }
        int adapterValue = 0;
        for(int i = 0 ; i < getCount(); i++)
        {
            int height = getHeight(i);
            if (height > adapterValue)
                adapterValue = height;
        }

        if (adapterValue > result)
            result = adapterValue;

        return result;
    }

    @Override
    public int getMaxBarHeight() {
        return mMaxBarHeight;
    }


    /**
     * One bar: its height, its axis label (possibly empty), and whether it holds real data or
     * padding.
     */
    public static class BarData {
        private int height;

        public boolean isVaild() {
            return isValid;
        }

        private boolean isValid;
        private String scaleText;

        public String getScaleText() {
            return scaleText;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public BarData(int height,String scaleText,boolean isValid) {
            this.height = height;
            this.scaleText = scaleText;
            this.isValid = isValid;
        }
    }

}
