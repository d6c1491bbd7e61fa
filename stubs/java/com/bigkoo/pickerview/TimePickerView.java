// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served in a version the code fits): a picker of a date
// and time on wheels (year, month, day, hour, minute, second; the type says which show). Submit hands the picked
// time to the OnTimeSelectListener. A custom layout (setLayoutRes) holds its own WheelViews, taken in that order;
// without any, the wheels are added at its end.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final WheelTime wheelTime;
    private final OnTimeSelectListener timeSelectListener;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.decorView, builder.backgroundId);
        setOutSideCancelable(builder.outSideCancelable);
        timeSelectListener = builder.timeSelectListener;
        List<WheelView> wheels = new ArrayList<>();
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (builder.customListener != null) builder.customListener.customLayout(custom);
            findWheels(custom, wheels);
        } else {
            addTitleBar(builder.cancelText, builder.titleText, builder.submitText, builder.titleSize, builder.subCalSize,
                    builder.titleColor, builder.cancelColor, builder.submitColor, builder.titleBgColor);
        }
        if (wheels.size() < 6) {
            wheels = addWheels(builder.bgColor, "year", "month", "day", "hour", "min", "second");
        }
        wheelTime = new WheelTime(wheels, builder.type, builder.contentSize);
        if (builder.rangeYear > 0 && builder.startDate == null) {
            wheelTime.setStartYear(Calendar.getInstance().get(Calendar.YEAR) - builder.rangeYear);
        }
        wheelTime.setRangDate(builder.startDate, builder.endDate);
        wheelTime.setLabels(builder.labels);
        wheelTime.setCyclic(builder.cyclic);
        wheelTime.isCenterLabel(builder.centerLabel);
        wheelTime.setDividerColor(builder.dividerColor);
        wheelTime.setSelectChangeCallback(builder.itemSelectCallback);
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    /** Puts the wheels on a date. */
    public void setDate(Calendar date) {
        wheelTime.setPicker(date);
    }

    @Override
    protected void returnData(View submit) {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(wheelTime.getCalendar().getTime(), submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String cancelText = "Cancel";
        private String submitText = "Submit";
        private String titleText = "";
        private int contentSize = 17;
        private int titleSize = 18;
        private int subCalSize = 17;
        private boolean outSideCancelable = true;
        private boolean cyclic = false;
        private int titleColor = Color.BLACK;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = Color.WHITE;
        private int dividerColor = Color.LTGRAY;
        private int backgroundId = 0x60000000;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int rangeYear;
        private String[] labels;
        private boolean centerLabel = true;
        private int layoutRes;
        private CustomListener customListener;
        private ViewGroup decorView;
        private WheelTime.OnItemSelectCallback itemSelectCallback;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** The colour laid over the screen behind the picker (0: none). */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Without a start date, the year wheel starts this many years before this year. */
        public Builder setRangeYear(int rangeYear) {
            this.rangeYear = rangeYear;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hour, String min, String second) {
            this.labels = new String[]{year, month, day, hour, min, second};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Shown the same way as a dialog or not. */
        public Builder isDialog(boolean dialog) {
            // The argument is ignored in this stub, so the picker is always laid over the decor
            // view, unlike Android-PickerView, which shows it in a dialog when this is true.
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public Builder setOnItemSelectCallback(WheelTime.OnItemSelectCallback itemSelectCallback) {
            this.itemSelectCallback = itemSelectCallback;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
