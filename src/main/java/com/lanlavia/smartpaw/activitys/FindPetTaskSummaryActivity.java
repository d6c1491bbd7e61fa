package com.lanlavia.smartpaw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;

/**
 * 寻回小能手 - 其他详情
 */
public class FindPetTaskSummaryActivity extends ActivityBase {

    private static final String TAG = FindPetTaskSummaryActivity.class.getSimpleName();
    private static final int MAX_INFO_LENGTH = 80;

    private EditText edtExplain;
    private TextView textRemain;
    private String moreInfo;
    private Context mContext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_findpet_task_summary;
    }

    @Override
    protected void initWidgets() {
        mContext = this;
        mTitleBar.getTitleView().setText(R.string.other_explain_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        mTitleBar.getRightButton().setText(R.string.confirm_str);

        edtExplain = (EditText) findViewById(R.id.edtExplain);
        textRemain = (TextView) findViewById(R.id.textRemain);
        moreInfo = getIntent().getStringExtra("moreInfo");
        if (!TextUtils.isEmpty(moreInfo)) {
            edtExplain.setText(moreInfo);
        }
        textRemain.setText(String.valueOf(MAX_INFO_LENGTH - (moreInfo == null ? 0 : moreInfo.length())));

        edtExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textRemain.setText(String.valueOf(MAX_INFO_LENGTH - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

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
                Intent intent = new Intent();
                intent.putExtra("moreInfo", edtExplain.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
