/*
 * Edits a contact phone number on the shared edit-username layout, with the pet-info indicator
 * hidden, a phone keypad and an 11-character cap. The number is prefilled from the "phoneNumber"
 * extra, but on Save it is returned under a different key, "number", with RESULT_OK. Save refuses
 * empty input, or anything shorter than 11 characters, with a toast. The back image finishes
 * without a result, the clear icon empties the field, and tapping the root view hides the
 * keyboard.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;

public class EditPhoneNumberActivity extends ActivityBase {

    private ImageView imgClear;
    private EditText edtName;
    private EditPetInfoIndicator indicator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_username;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.contact_number_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);

        indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
        // The layout is shared with the name editors, so its indicator is removed with GONE, which
        // also frees the space it took.
        indicator.setVisibility(View.GONE);
        edtName = (EditText) findViewById(R.id.edtName);
        imgClear = (ImageView) findViewById(R.id.imgClear);

        mTitleBar.getRightButton().setText(R.string.save_str);
        edtName.setHint(R.string.input_phone_number_str);
        // Together with the 11-character LengthFilter, this bounds what the field can hold, so the
        // Save check only has to catch entries that are too short.
        edtName.setInputType(InputType.TYPE_CLASS_PHONE);
        edtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        imgClear = (ImageView) findViewById(R.id.imgClear);
        edtName = (EditText) findViewById(R.id.edtName);
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear icon shows only while there is text. INVISIBLE keeps the icon's space
                // so the row does not shift.
                if (charSequence.length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        String number = getIntent().getStringExtra("phoneNumber");
        if (!TextUtils.isEmpty(number)) {
            // setText passes through the length filter, so a longer prefilled number is cut to its
            // first 11 characters. Because the watcher is already attached, the clear icon also
            // appears.
            edtName.setText(number);
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setOnClickListener(this);
        imgClear.setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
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
            case R.id.root:
                hideKeyboard(edtName);
                break;
            case R.id.imgClear:
                edtName.setText("");
                imgClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnRight:
                String name = edtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort(this, R.string.input_phone_number_str);
                    return;
                }

                // With the filter capping input at 11, only exactly 11 characters pass: 10 are
                // refused and 11 accepted. The characters themselves are not checked.
                if (name.length() < 11) {
                    ToastUtil.showShort(this, R.string.phone_number_wrong_str);
                    return;
                }

                Intent mIntent = new Intent();
                mIntent.putExtra("number", name);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
