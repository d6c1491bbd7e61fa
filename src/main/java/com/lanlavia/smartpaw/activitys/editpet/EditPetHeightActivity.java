package com.lanlavia.smartpaw.activitys.editpet;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.widgets.heightandweight.HeightView;

/**
 * A pet's shoulder height in cm, passed as "height", on a ruler from 0 to 150 cm. "Save" gives
 * it back (RESULT_OK, in InfoEditUtil).
 */
public class EditPetHeightActivity extends ActivityBase {

    private HeightView heightView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_pet_weight;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.shoulder_height_2_str);
        mTitleBar.getRightButton().setText(R.string.save_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtType)).setText(R.string.shoulder_height_2_str);
        ((TextView) findViewById(R.id.txtUnit)).setText("cm");
        final TextView txtValue2 = (TextView) findViewById(R.id.txtValue2);
        heightView = (HeightView) findViewById(R.id.heightView);
        heightView.setOnItemChangedListener(new HeightView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int position, float value) {
                txtValue2.setText(String.format("%.1f", value));
            }
        });
        heightView.setRange(0, 1500);
        String height = getIntent().getStringExtra("height");
        heightView.setValue(TextUtils.isEmpty(height) ? 0 : Float.parseFloat(height));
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
                InfoEditUtil.getInstance().setPetHeight(String.valueOf(heightView.getValue()));
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
