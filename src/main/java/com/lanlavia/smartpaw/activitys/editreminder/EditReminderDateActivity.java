/*
 * Picks the date and time a reminder fires and stores it as epoch seconds in ReminderEditUtil. A
 * DateSelectView and an embedded TimePickerView with day, hour and minute wheels both write to one
 * TextView in yyyy-MM-dd HH:mm form. The date view pushes its calendar into the picker through
 * onChange, and the picker's item callback clamps its choice to the date view's min and max. The
 * right button parses that text back into a Date, so it is the single source of the saved time. In
 * edit mode (type 11) the screen returns RESULT_OK; otherwise it moves on to
 * EditReminderCycleActivity.
 */
package com.lanlavia.smartpaw.activitys.editreminder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.WheelTime;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.ReminderEditUtil;
import com.lanlavia.smartpaw.widgets.DateSelectView;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditReminderDateActivity extends ActivityBase implements DateSelectView.OnDateChangeListener {

    private static final String TAG = EditReminderDateActivity.class.getSimpleName();
    private DateSelectView mDateSelectView;
    private TextView reminderDateTv;
    private EditPetInfoIndicator indicator;
    private boolean isEditPet = false;
    private TimePickerView pvTime;
    private FrameLayout container;

    /**
     * Used both to display and to parse the chosen time. It has no seconds field, so a parsed Date
     * always has zero seconds, and it works in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_reminder_date;
    }

    @Override
    protected void initWidgets() {
        indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
        mTitleBar.getTitleView().setText(R.string.remider_date_title);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);

        container = (FrameLayout) findViewById(R.id.container);
        reminderDateTv = (TextView) findViewById(R.id.reminder_date);
        mDateSelectView = (DateSelectView) findViewById(R.id.mDateSelectView);
        mDateSelectView.setOnDateChangeListener(this);
        indicator.setCurrentIndex(ReminderEditUtil.getInstance().getStep(), 1);
        isEditPet = ReminderEditUtil.getInstance().getReminderEditType() == 11;
        // initTimePicker runs before setCurrentDate, so pvTime already exists if the date view
        // reports a change through onChange, which calls pvTime.setDate.
        initTimePicker();
        if (isEditPet) {
            indicator.setVisibility(View.GONE);
            mTitleBar.getRightButton().setText(R.string.save_str);
            // notify_at is held in seconds; multiplying by 1000L in long arithmetic gives the
            // milliseconds Date needs. This is the inverse of the division by 1000L in onClick.
            Date date = new Date(ReminderEditUtil.getInstance().getNotify_at() * 1000L);
            // For a repeating reminder, the stored time is passed through
            // DateUtil.getTimeBetweenRange with the repeat value before it is shown. A repeat of 0
            // shows the stored time unchanged.
            if (ReminderEditUtil.getInstance().getRepeat() > 0) {
                date = DateUtil.getTimeBetweenRange(date, ReminderEditUtil.getInstance().getRepeat(), 2);
            }
            mDateSelectView.setCurrentDate(date, false);
        } else {
            indicator.setVisibility(View.VISIBLE);
            mTitleBar.getRightButton().setText(R.string.next_str);
            // A new reminder starts at the current time.
            mDateSelectView.setCurrentDate(new Date(), false);
        }

    }

    private void initTimePicker() {
        // Builds the wheel picker. The type flags show only the day, hour and minute wheels, and
        // the labels line up with those three. The initial date is read from mDateSelectView at
        // this point, and setDecorView together with show(container, false) places the picker
        // inside container.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only logs; the chosen value reaches the screen through the item-select callback
                // below.
                MyLog.e(TAG, "date=" + date);

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .setType(new boolean[]{false, false, true, true, true, false})
                .setLabel("", "", getString(R.string.day), getString(R.string.hour), getString(R.string.min), "")
                .setDividerColor(Color.DKGRAY)
                .setDate(mDateSelectView.getCurrentCalendar())
                .setContentSize(20)
                .isCenterLabel(false)
                .setDecorView(container)
                .setBackgroundId(0)
                .setOutSideCancelable(false)
                .setOnItemSelectCallback(new WheelTime.OnItemSelectCallback() {
                    @Override
                    public void onItemSelected(String time) {
                        Log.i(TAG, "time:" + time);
                        Date date = null;
                        try {
                            // Parses with the picker's own WheelTime format rather than
                            // dateFormat, because the string comes from WheelTime.
                            date = WheelTime.dateFormat.parse(time);
                            //日期转换
                            Calendar mItemDateCalendar = Calendar.getInstance();
                            mItemDateCalendar.setTime(date);
                            Calendar mMinDateCalendar = mDateSelectView.getMinCalendar();
                            Calendar mMaxDateCalendar = mDateSelectView.getMaxCalendar();
                            // A pick outside the range snaps to the nearest bound: the wheel is
                            // moved back and the text shows that bound. This keeps a time outside
                            // the date view's range out of the text on this path.
                            if (mItemDateCalendar.before(mMinDateCalendar)) {
                                pvTime.setDate(mMinDateCalendar);
                                reminderDateTv.setText(dateFormat.format(mMinDateCalendar.getTimeInMillis()));
                            } else if (mItemDateCalendar.after(mMaxDateCalendar)) {
                                pvTime.setDate(mMaxDateCalendar);
                                reminderDateTv.setText(dateFormat.format(mMaxDateCalendar.getTimeInMillis()));
                            } else {
                                reminderDateTv.setText(dateFormat.format(date.getTime()));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        // Neither the back key nor an outside tap can dismiss the embedded picker.
        pvTime.setKeyBackCancelable(false);
        pvTime.show(container, false);
    }

    @Override
    public void onChange(Calendar mCurrentCalendar) {
        pvTime.setDate(mCurrentCalendar);
        reminderDateTv.setText(dateFormat.format(mCurrentCalendar.getTime()));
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
                try {
                    // The saved time is read back from the TextView, so it is whatever the date
                    // view or picker last wrote there.
                    Date reminderDate = dateFormat.parse(reminderDateTv.getText().toString());
                    if (reminderDate != null) {
                        // Dividing milliseconds by 1000L gives seconds; because the format has no
                        // seconds, the result is a whole minute.
                        ReminderEditUtil.getInstance().setNotify_at(reminderDate.getTime() / 1000L);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!isEditPet) {
                    Intent intent = new Intent(EditReminderDateActivity.this, EditReminderCycleActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
