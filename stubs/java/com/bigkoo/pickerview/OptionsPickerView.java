// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served in a version the code fits): a picker of options
// on up to three wheels, under a bar of Cancel, the title and Submit. Submit hands the picked indexes to the
// OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final WheelOptions<T> wheelOptions;
    private final OnOptionsSelectListener optionsSelectListener;
    private final int[] selectOptions;

    private OptionsPickerView(Builder builder) {
        super(builder.context, null, 0x60000000);
        setOutSideCancelable(builder.outSideCancelable);
        optionsSelectListener = builder.optionsSelectListener;
        selectOptions = builder.selectOptions;
        addTitleBar(builder.cancelText, builder.titleText, builder.submitText, builder.titleSize, builder.subCalSize,
                builder.titleColor, builder.cancelColor, builder.submitColor, builder.titleBgColor);
        List<WheelView> wheels = addWheels(builder.bgColor, "options1", "options2", "options3");
        wheelOptions = new WheelOptions<>(wheels.get(0), wheels.get(1), wheels.get(2));
        wheelOptions.setCyclic(builder.cyclic);
        wheelOptions.setTextContentSize(builder.contentTextSize);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    /**
     * The second and third lists are flat, not nested per option as the library's linked setPicker
     * takes them, so no wheel's items depend on another's selection.
     */
    public void setPicker(List<T> options1, List<T> options2, List<T> options3) {
        wheelOptions.setPicker(options1, options2, options3);
        wheelOptions.setCurrentItems(selectOptions);
    }

    public void setSelectOptions(int... options) {
        wheelOptions.setCurrentItems(options);
    }

    /** Keeps the first wheel on its selected option; the listener is told when the user tries to move it. */
    public void SetSelectedLimitstStatus(WheelOptions.OnItemSelectedLimitstStatusListener listener) {
        wheelOptions.setSelectedLimitstStatus(listener);
    }

    @Override
    protected void returnData(View submit) {
        if (optionsSelectListener != null) {
            int[] picked = wheelOptions.getCurrentItems();
            optionsSelectListener.onOptionsSelect(picked[0], picked[1], picked[2], submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private String cancelText = "Cancel";
        private String submitText = "Submit";
        private String titleText = "";
        private int titleSize = 18;
        private int subCalSize = 17;
        private int contentTextSize = 18;
        private int titleColor = Color.BLACK;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = Color.WHITE;
        private boolean[] cyclic = {false, false, false};
        private int[] selectOptions = {0, 0, 0};
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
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

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** The wheels' lists are handed over already linked or not; one list needs no linking. */
        public Builder setLinkage(boolean linkage) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        /**
         * Sets only the first wheel and zeroes the others; the library also has two- and
         * three-index forms.
         */
        public Builder setSelectOptions(int option1) {
            this.selectOptions = new int[]{option1, 0, 0};
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
