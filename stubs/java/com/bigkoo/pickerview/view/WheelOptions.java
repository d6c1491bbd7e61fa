// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served in a version the code fits): the wheels of an
// options picker. With a limit listener set, the first wheel keeps to its selected option: moving it away tells the
// listener and puts the wheel back.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.List;

public class WheelOptions<T> {

    /** Told when the user tries to move a limited wheel off its option. */
    public interface OnItemSelectedLimitstStatusListener {
        void onItemSelectedLimitstStatus();
    }

    private final WheelView[] wheels;
    private int limitedOption = -1;
    private OnItemSelectedLimitstStatusListener limitListener;

    public WheelOptions(WheelView... wheels) {
        this.wheels = wheels;
        wheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (limitListener != null && index != limitedOption) {
                    WheelOptions.this.wheels[0].setCurrentItem(limitedOption);
                    limitListener.onItemSelectedLimitstStatus();
                }
            }
        });
    }

    public void setPicker(List<T> options1, List<T> options2, List<T> options3) {
        List<?>[] options = {options1, options2, options3};
        for (int i = 0; i < wheels.length; i++) {
            if (options[i] != null) {
                wheels[i].setAdapter(new ArrayWheelAdapter(options[i]));
            }
            wheels[i].setVisibility(options[i] != null ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public void setCurrentItems(int... options) {
        for (int i = 0; i < wheels.length && i < options.length; i++) {
            wheels[i].setCurrentItem(options[i]);
        }
    }

    public int[] getCurrentItems() {
        return new int[]{wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem()};
    }

    public void setCyclic(boolean... cyclic) {
        for (int i = 0; i < wheels.length && i < cyclic.length; i++) {
            wheels[i].setCyclic(cyclic[i]);
        }
    }

    public void setTextContentSize(int size) {
        for (WheelView wheel : wheels) wheel.setTextSize(size);
    }

    public void setSelectedLimitstStatus(OnItemSelectedLimitstStatusListener listener) {
        limitedOption = wheels[0].getCurrentItem();
        limitListener = listener;
    }
}
