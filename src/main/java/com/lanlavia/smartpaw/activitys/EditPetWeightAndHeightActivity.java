/*
 * Shows one HeightView ruler for either weight or shoulder height, chosen once by the "type"
 * extra, and mirrors the ruler's value into a one-decimal label as it moves. The resolved type
 * decides the titles, the unit, which extra seeds the ruler and which InfoEditUtil setter Save
 * calls. The result intent carries no data, so the caller has to read the new value back from
 * InfoEditUtil.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.BreedModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.widgets.heightandweight.HeightView;

/**
 * Picks a pet weight or shoulder height on a HeightView, bounded by breed limits from the
 * "BreedModel" extra, starting at the "weight" or "height" extra. "Save" gives it back
 * (RESULT_OK, in InfoEditUtil).
 */
public class EditPetWeightAndHeightActivity extends ActivityBase {
    private static final String TAG = EditPetWeightAndHeightActivity.class.getSimpleName();
    private HeightView heightView;
    private TextView txtType;
    private TextView txtValue2;
    private TextView txtUnit;

    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";
    /**
     * Any type other than "weight", including a missing extra, is normalised to HEIGHT in
     * initWidgets, so later code only needs to test for WEIGHT.
     */
    private String type = WEIGHT;

    private BreedModel mBreedModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_pet_weight;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setText(R.string.save_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);

        type = getIntent().getStringExtra("type");
        txtType = (TextView) findViewById(R.id.txtType);
        txtValue2 = (TextView) findViewById(R.id.txtValue2);
        txtUnit = (TextView) findViewById(R.id.txtUnit);

        if (TextUtils.equals(type, WEIGHT)) {
            mTitleBar.getTitleView().setText(R.string.weight_2_str);
            txtType.setText(R.string.weight_2_str);
            // The unit labels are literal strings rather than resources, so they are not
            // translated.
            txtUnit.setText("kg");
        } else {
            type = HEIGHT;
            mTitleBar.getTitleView().setText(R.string.shoulder_height_2_str);
            txtType.setText(R.string.shoulder_height_2_str);
            txtUnit.setText("cm");
        }

        heightView = (HeightView) findViewById(R.id.heightView);

        mBreedModel = getIntent().getParcelableExtra("BreedModel");

        // The cast binds before the multiply, so a minWeight of 2.5 becomes 2, then 20. The
        // breed's weights bound the weight; without a breed, or for the height, the ruler keeps
        // its own range.
        if (mBreedModel != null && TextUtils.equals(type, WEIGHT)) {
            heightView.setRange((int)mBreedModel.minWeight * 10,(int)mBreedModel.maxWeight * 10);
        }
        heightView.setOnItemChangedListener(new HeightView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int position, float value) {
                MyLog.e(TAG, "value=" + value);
                // String.format without a locale uses the default one, so in some locales 12.5 is
                // shown as "12,5".
                txtValue2.setText(String.format("%.1f", value));
            }
        });
        // The starting value is read from the extra whose key equals the resolved type, e.g. type
        // "weight" reads the "weight" extra. A missing or empty extra starts the ruler at 0.
        String value = getIntent().getStringExtra(type);
        heightView.setValue(TextUtils.isEmpty(value) ? 0 : Float.parseFloat(value));
    }

    @Override
    protected void initListens() {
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
                // Converted with String.valueOf, not the locale-aware one-decimal format the label
                // uses, so the stored text can differ from what was shown.
                String value = String.valueOf(heightView.getValue());
                if (TextUtils.equals(type, WEIGHT)) {
                    InfoEditUtil.getInstance().setPetWeight(value);
                } else {
                    InfoEditUtil.getInstance().setPetHeight(value);
                }
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
