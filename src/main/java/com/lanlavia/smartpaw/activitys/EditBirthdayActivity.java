/*
 * Converts between seconds and a DatePicker. A stored birthday seeds the picker, and Save writes
 * local midnight of the picked day through InfoEditUtil's shared instance. The caller therefore
 * reads the value there, not from the result intent. The back arrow leaves without setting a
 * result.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;
import android.widget.DatePicker;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;

import java.util.Calendar;

/**
 * A pet's birthday ("ageType" 1), passed as "birthday" in seconds, on a date picker that ends
 * today. "Save" gives it back in seconds (RESULT_OK, in InfoEditUtil).
 */
public class EditBirthdayActivity extends ActivityBase {

    private DatePicker datePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_birthday;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.birthday_str);
        mTitleBar.getRightButton().setText(R.string.save_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        datePicker.setMaxDate(System.currentTimeMillis());
        long birthday = getIntent().getLongExtra("birthday", 0);
        // 0, or a missing extra, leaves the picker on its default date.
        if (birthday > 0) {
            Calendar calendar = Calendar.getInstance();
            // Seconds to milliseconds: 86400 becomes 86,400,000 ms, one day after the epoch.
            calendar.setTimeInMillis(birthday * 1000);
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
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
                Calendar calendar = Calendar.getInstance();
                // clear zeroes the time fields, so the result is local midnight of the picked day,
                // not that date at the current time.
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // Dividing by 1000 gives seconds, matching how the birthday extra was read.
                InfoEditUtil.getInstance().setPetBirthday(calendar.getTimeInMillis() / 1000);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
