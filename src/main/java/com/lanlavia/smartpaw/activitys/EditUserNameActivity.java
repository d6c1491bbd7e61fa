/*
 * Edits the user's name, prefilled with the trimmed "name" extra. On Save it returns the text
 * under USER_NAME with result code EDIT_NAME_SUCCESS, and empty input is refused with a toast.
 * Back returns RESULT_CANCELED, the clear icon empties the field, and tapping the root view hides
 * the keyboard. Unlike the device-name screen, this one sets no input filters on the field; it
 * only attaches the watcher with a limit of 8.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.textwatcher.UserNameLimitTextWatcher;

public class EditUserNameActivity extends ActivityBase {
    public static final int EDIT_NAME_SUCCESS = 2003;
    public static final String USER_NAME = "user_name";
    private ImageView imgClear;
    private EditText edtName;
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_username;
    }

    @Override
    protected void initWidgets() {
        // The input key is "name" while the result key is USER_NAME ("user_name"), so callers pass
        // and read different keys.
        name = getIntent().getStringExtra("name");
        mTitleBar.getTitleView().setText(R.string.name_str);
        mTitleBar.getRightButton().setText(R.string.save_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);

        imgClear = (ImageView) findViewById(R.id.imgClear);
        edtName = (EditText) findViewById(R.id.edtName);
        // The watcher's callback shows the clear icon only while its text is non-empty. INVISIBLE
        // keeps the icon's space in the layout.
        edtName.addTextChangedListener(new UserNameLimitTextWatcher(getBaseContext(), edtName, 8, new UserNameLimitTextWatcher.onTextChangedListener() {
            @Override
            public void onTextChanged(String s) {
                if (s.length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.INVISIBLE);
                }
            }
        }));

        if (!TextUtils.isEmpty(name)) {
            // Only the prefilled name is trimmed; typed text is returned exactly as entered, so
            // leading or trailing spaces survive Save.
            edtName.setText(name.trim());
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getRightButton().setOnClickListener(this);
        mTitleBar.getLeftImage().setOnClickListener(this);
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
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btnRight:
                String name = edtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort(this, R.string.input_name_str);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(USER_NAME, name);
                // The result code is EDIT_NAME_SUCCESS (2003), not RESULT_OK, so a caller that
                // checks only for RESULT_OK never sees the new name.
                setResult(EDIT_NAME_SUCCESS, intent);
                finish();
                break;
        }
    }
}
