// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served in a version the code fits): the year, month,
// day, hour, minute and second wheels of a time picker. The days follow the month's length, and a time moved out of
// the picker's range is put back on its nearest end.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WheelTime {

    /** The form of the time that getTime() and OnItemSelectCallback hand back. */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Told the picked time, in dateFormat's form, each time the user moves a wheel. */
    public interface OnItemSelectCallback {
        void onItemSelected(String time);
    }

    private final List<WheelView> wheels;
    private Calendar startDate;
    private Calendar endDate;
    private int startYear = 1900;
    private int endYear = 2100;
    private OnItemSelectCallback callback;

    /** wheels: year, month, day, hour, minute, second; type says which of them show. */
    public WheelTime(List<WheelView> wheels, boolean[] type, int textSize) {
        this.wheels = wheels;
        OnItemSelectedListener moved = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Calendar picked = getCalendar();
                Calendar kept = inRange(picked);
                setPicker(kept);
                if (callback != null) {
                    callback.onItemSelected(getTime());
                }
            }
        };
        for (int i = 0; i < 6; i++) {
            WheelView wheel = wheels.get(i);
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheel.setTextSize(textSize);
            wheel.setOnItemSelectedListener(moved);
        }
        wheels.get(1).setAdapter(new NumericWheelAdapter(1, 12));
        wheels.get(3).setAdapter(new NumericWheelAdapter(0, 23));
        wheels.get(4).setAdapter(new NumericWheelAdapter(0, 59));
        wheels.get(5).setAdapter(new NumericWheelAdapter(0, 59));
    }

    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        if (startDate != null) startYear = startDate.get(Calendar.YEAR);
        if (endDate != null) endYear = endDate.get(Calendar.YEAR);
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setLabels(String... labels) {
        for (int i = 0; i < 6 && labels != null && i < labels.length; i++) {
            wheels.get(i).setLabel(labels[i]);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) wheel.setCyclic(cyclic);
    }

    public void isCenterLabel(boolean centerLabel) {
        for (WheelView wheel : wheels) wheel.isCenterLabel(centerLabel);
    }

    public void setDividerColor(int color) {
        for (WheelView wheel : wheels) wheel.setDividerColor(color);
    }

    public void setSelectChangeCallback(OnItemSelectCallback callback) {
        this.callback = callback;
    }

    /** Puts the wheels on a time (kept in the range), without telling the callback. */
    public void setPicker(Calendar date) {
        Calendar time = inRange(date);
        wheels.get(0).setAdapter(new NumericWheelAdapter(startYear, endYear));
        wheels.get(0).setCurrentItem(time.get(Calendar.YEAR) - startYear);
        wheels.get(1).setCurrentItem(time.get(Calendar.MONTH));
        wheels.get(2).setAdapter(new NumericWheelAdapter(1, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        wheels.get(2).setCurrentItem(time.get(Calendar.DAY_OF_MONTH) - 1);
        wheels.get(3).setCurrentItem(time.get(Calendar.HOUR_OF_DAY));
        wheels.get(4).setCurrentItem(time.get(Calendar.MINUTE));
        wheels.get(5).setCurrentItem(time.get(Calendar.SECOND));
    }

    /** The time the wheels show; a day past the month's end is its last day. */
    public Calendar getCalendar() {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(startYear + wheels.get(0).getCurrentItem(), wheels.get(1).getCurrentItem(), 1);
        time.set(Calendar.DAY_OF_MONTH, Math.min(wheels.get(2).getCurrentItem() + 1, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        time.set(Calendar.HOUR_OF_DAY, wheels.get(3).getCurrentItem());
        time.set(Calendar.MINUTE, wheels.get(4).getCurrentItem());
        time.set(Calendar.SECOND, wheels.get(5).getCurrentItem());
        return time;
    }

    public String getTime() {
        return dateFormat.format(getCalendar().getTime());
    }

    private Calendar inRange(Calendar date) {
        Calendar time = (Calendar) date.clone();
        time.set(Calendar.MILLISECOND, 0);
        if (startDate != null && time.before(startDate)) time = (Calendar) startDate.clone();
        if (endDate != null && time.after(endDate)) time = (Calendar) endDate.clone();
        if (time.get(Calendar.YEAR) < startYear) time.set(Calendar.YEAR, startYear);
        if (time.get(Calendar.YEAR) > endYear) time.set(Calendar.YEAR, endYear);
        return time;
    }
}
