/*
 * Month picker that shows the chosen year and month and steps it back or forward with two arrow
 * images. Each change goes through updateDate or onClick and then updateUI. updateUI enables an
 * arrow only while the next step stays between the month of now and the month two years ahead. The
 * listener then receives the current Calendar. minCalendar and maxCalendar are recomputed from the
 * clock on every updateDate call.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

import java.util.Calendar;
import java.util.Date;

public class DateSelectView extends LinearLayout implements View.OnClickListener
{
    private ImageView leftIv, rightIv;
    private TextView yearMonthTv;
    /**
     * Holds the live selection. The getters and the listener receive this same instance, so a
     * caller that changes it moves the view's date without updating its text.
     */
    private Calendar currentCalendar;
    private Calendar maxCalendar;
    private Calendar minCalendar;
    private OnDateChangeListener mDateChangeListener;
    
    public DateSelectView(Context context)
    {
        super(context);
        initView();
    }
    
    public DateSelectView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    
    public DateSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    private void initView()
    {
        inflate(getContext(), R.layout.layout_date_select_view, this);
        yearMonthTv = (TextView)findViewById(R.id.year_month_txt);
        leftIv = (ImageView)findViewById(R.id.leftIv);
        leftIv.setOnClickListener(this);
        rightIv = (ImageView)findViewById(R.id.rightIv);
        rightIv.setOnClickListener(this);
        updateDate(new Date(), true);
        updateUI();
        if(mDateChangeListener != null)
        {
            mDateChangeListener.onChange(currentCalendar);
        }
    }
    
    public void setCurrentDate(Date currentDate, boolean reset)
    {
        updateDate(currentDate, reset);
        updateUI();
        if(mDateChangeListener != null)
        {
            mDateChangeListener.onChange(currentCalendar);
        }
    }
    
    public void setOnDateChangeListener(OnDateChangeListener dateChangeListener)
    {
        mDateChangeListener = dateChangeListener;
    }
    
    /**
     * With reset, truncates the date to the first day of the month at midnight and leaves
     * milliseconds as they were. updateUI clears milliseconds on its own copy.
     */
    private void updateDate(Date currentDate, boolean reset)
    {
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        if(reset)
        {
            currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(Calendar.MINUTE, 0);
            currentCalendar.set(Calendar.SECOND, 0);
        }
        
        // The bounds come from the current clock, not from currentDate: the maximum is now plus
        // two years, and the minimum is now.
        maxCalendar = Calendar.getInstance();
        maxCalendar.setTime(new Date());
        maxCalendar.add(Calendar.YEAR, 2);
        
        minCalendar = Calendar.getInstance();
        minCalendar.setTime(new Date());
    }
    
    private void updateUI()
    {
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(currentCalendar.getTime());
        tempCalendar.set(Calendar.MILLISECOND, 0);
        // Left stays enabled only if one month back is not before the first instant of the minimum
        // month. Example with minimum month M: a current date on the 1st of M+1 gives the 1st of
        // M, which is not before it, so the arrow is enabled. A current date on the 1st of M gives
        // M-1, so the arrow is disabled.
        tempCalendar.add(Calendar.MONTH, -1);
        Calendar tempMinCalendar = Calendar.getInstance();
        tempMinCalendar.setTime(minCalendar.getTime());
        tempMinCalendar.set(Calendar.DAY_OF_MONTH, 1);
        tempMinCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempMinCalendar.set(Calendar.MINUTE, 0);
        tempMinCalendar.set(Calendar.SECOND, 0);
        tempMinCalendar.set(Calendar.MILLISECOND, 0);
        
        if(tempCalendar.before(tempMinCalendar))
        {
            leftIv.setEnabled(false);
        }
        else
        {
            leftIv.setEnabled(true);
        }
        
        Calendar tempMaxCalendar = Calendar.getInstance();
        tempMaxCalendar.setTime(maxCalendar.getTime());
        tempMaxCalendar.set(Calendar.DAY_OF_MONTH, 1);
        tempMaxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempMaxCalendar.set(Calendar.MINUTE, 0);
        tempMaxCalendar.set(Calendar.SECOND, 0);
        tempMaxCalendar.set(Calendar.MILLISECOND, 0);
    
        // Adding 2 to the already decremented copy tests one month ahead against the first of the
        // maximum month. If the current day is later than the 1st, this test disables the arrow
        // one month earlier than it would for a reset date.
        tempCalendar.add(Calendar.MONTH, 2);
        if(tempCalendar.after(tempMaxCalendar))
        {
            rightIv.setEnabled(false);
        }
        else
        {
            rightIv.setEnabled(true);
        }
        
        // Calendar months are zero-based, hence the +1.
        yearMonthTv.setText(getYear() + getContext().getString(R.string.year) + (getMonth() + 1) + getContext().getString(R.string.month));
    }
    
    public Calendar getCurrentCalendar()
    {
        return currentCalendar;
    }
    
    public Calendar getMinCalendar()
    {
        return minCalendar;
    }
    
    public Calendar getMaxCalendar()
    {
        return maxCalendar;
    }
    
    public int getYear()
    {
        return currentCalendar.get(Calendar.YEAR);
    }
    
    /**
     * The first month of the year is JANUARY which is 0;
     */
    public int getMonth()
    {
        return currentCalendar.get(Calendar.MONTH);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.leftIv:
                // There is no bound check here; the arrows disabled by updateUI keep clicks within
                // range. Calendar.add clamps the day, so the 31st moves to the last day of a
                // shorter month.
                currentCalendar.add(Calendar.MONTH, -1);
                updateUI();
                if(mDateChangeListener != null)
                {
                    mDateChangeListener.onChange(currentCalendar);
                }
                break;
            case R.id.rightIv:
                currentCalendar.add(Calendar.MONTH, 1);
                updateUI();
                if(mDateChangeListener != null)
                {
                    mDateChangeListener.onChange(currentCalendar);
                }
                break;
        }
    }
    
    public interface OnDateChangeListener
    {
        void onChange(Calendar currentCalendar);
    }
}
