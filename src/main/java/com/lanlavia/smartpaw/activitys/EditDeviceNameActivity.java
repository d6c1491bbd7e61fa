/*
 * Edits a device name, starting from the trimmed "name" extra. On Save it returns the text as the
 * "name" extra with RESULT_OK; an empty field shows a toast and keeps the screen open. The field
 * rejects input matched by EmojiFilter and caps length, and the text watcher's callback toggles
 * the clear icon. The back image finishes without setting a result, and tapping the root view
 * hides the keyboard.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.filter.EmojiFilter;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.textwatcher.UserNameLimitTextWatcher;

public class EditDeviceNameActivity extends ActivityBase {
    private EditText edtName;
    private ImageView imgClear;
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_username;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.device_name_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        edtName = (EditText) findViewById(R.id.edtName);
        imgClear = (ImageView) findViewById(R.id.imgClear);

        mTitleBar.getRightButton().setText(R.string.save_str);
        edtName.setHint(R.string.input_device_name_str);

        imgClear = (ImageView) findViewById(R.id.imgClear);
        edtName = (EditText) findViewById(R.id.edtName);

        // Filters run on every edit, including the setText below. For example, a 12-character name
        // from the extra is cut to its first 9 characters after trimming.
        edtName.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(9)});
        edtName.addTextChangedListener(new UserNameLimitTextWatcher(getBaseContext(), edtName, 8, new UserNameLimitTextWatcher.onTextChangedListener() {
            @Override
            public void onTextChanged(String s) {
                // The clear icon shows only while there is text. INVISIBLE keeps the icon's space
                // in the layout, so the row does not shift.
                if (s.length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.INVISIBLE);
                }
            }
        }));
        // The name is filled in after the filters are installed, so a prefilled name passes
        // through them too.
        name = getIntent().getStringExtra("name");

        if (!TextUtils.isEmpty(name)) {
            edtName.setText(name.trim());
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
                // Only an empty string is refused; spaces are returned exactly as typed, with no
                // trimming at this point.
                String name = edtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort(this, R.string.input_device_name_str);
                    return;
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("name", name);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
                break;
        }
    }
}
