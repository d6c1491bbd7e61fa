/*
 * Lets the user pick how often a reminder repeats from a wheel of labels, and writes the matching
 * day count into the shared ReminderEditUtil singleton. Two resource arrays are used side by side.
 * The string array feeds the wheel, and the int array supplies the day value at the same index.
 * The wheel position held in dayIndex is the only link between them. With edit type 11 the screen
 * preloads the stored repeat value, then saves and returns RESULT_OK; otherwise it moves on to
 * EditReminderBindPetActivity.
 */
package com.lanlavia.smartpaw.activitys.editreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.ReminderEditUtil;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditReminderCycleActivity extends ActivityBase {

    private static final String TAG = EditReminderCycleActivity.class.getSimpleName();
    private Context mContext;
    private EditPetInfoIndicator indicator;
    private TextView reminder_cycle;
    private WheelView reminder_cycle_view;
    private boolean isEditPet = false;
    /**
     * Day count written to ReminderEditUtil; it is set only from the int array when the right
     * button is tapped.
     */
    private int days = 0;
    /**
     * Wheel position, updated by the selection listener and used as the index into
     * reminder_cycle_dayarrlist. It stays 0, the first entry, unless edit mode finds a matching
     * stored value.
     */
    private int dayIndex = 0;
    int[] reminder_cycle_dayarrlist;
    private List<String> arrayList = new ArrayList<String>();
    private int repeat = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_reminder_cycle;
    }

    @Override
    protected void initWidgets() {
        mContext = this;
        indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
        reminder_cycle_view = (WheelView) findViewById(R.id.reminder_cycle_view);
        reminder_cycle = (TextView) findViewById(R.id.reminder_cycle);
        mTitleBar.getTitleView().setText(R.string.remider_cycle_title);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        indicator.setCurrentIndex(ReminderEditUtil.getInstance().getStep(), 2);
        // Edit type 11 means an existing reminder is being changed, so this screen saves and
        // returns instead of advancing.
        isEditPet = ReminderEditUtil.getInstance().getReminderEditType() == 11;
        String[] reminder_cycle_arrlist = getResources().getStringArray(R.array.reminder_cycle_arrlist);
        reminder_cycle_dayarrlist = getResources().getIntArray(R.array.reminder_cycle_dayarrlist);

        arrayList = Arrays.asList(reminder_cycle_arrlist);

        if (isEditPet) {
            indicator.setVisibility(View.GONE);
            mTitleBar.getRightButton().setText(R.string.save_str);
            repeat = ReminderEditUtil.getInstance().getRepeat();
            // In edit mode the label comes from day() rather than from the wheel array, so it
            // shows the raw stored value even when that value is not one of the listed options.
            reminder_cycle.setText(day(repeat));
            dayIndex = index(repeat);
        } else {
            indicator.setVisibility(View.VISIBLE);
            mTitleBar.getRightButton().setText(R.string.next_str);
            reminder_cycle.setText(arrayList.get(0));
        }
        reminder_cycle_view.setCurrentItem(dayIndex);
        reminder_cycle_view.setAdapter(new ArrayWheelAdapter(arrayList));
        reminder_cycle_view.setCyclic(false);
        reminder_cycle_view.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                dayIndex = index;
                reminder_cycle.setText(arrayList.get(index));
            }
        });
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setOnClickListener(this);

    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnRight:
                //下一步
                days = reminder_cycle_dayarrlist[dayIndex];
                ReminderEditUtil.getInstance().setRepeat(days);
                MyLog.e(TAG, "days = " + days);
                if (!isEditPet) {
                    Intent intent = new Intent(EditReminderCycleActivity.this, EditReminderBindPetActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Formats a repeat value: 0 gives the no-cycle text, 1 to 45 are shown as days, and larger
     * values are shown as months by integer division. For example, 45 shows 45 days, 60 shows 2
     * months, and 75 also shows 2 months.
     */
    private String day(int day) {
        String daystr = "";
        if (day <= 45) {//用45天来区分天和月的显示
            if (day == 0) {//不重复
                daystr = mContext.getString(R.string.no_cycle);
            } else {
                daystr = day + mContext.getString(R.string.days);
            }
        } else {
            daystr = day / 30 + mContext.getString(R.string.months);
        }
        return daystr;
    }

    /**
     * 判断重复天数的int值是否在dayarrlist中，存在则返回数组下标，否则返回0
     */
    private int index(int repeat) {
        // If the same value appears twice in the array, the loop stops at the first matching
        // position.
        int index = 0;
        if (reminder_cycle_dayarrlist.length > 0) {
            for (int i = 0; i < reminder_cycle_dayarrlist.length; i++) {
                if (repeat == reminder_cycle_dayarrlist[i]) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
