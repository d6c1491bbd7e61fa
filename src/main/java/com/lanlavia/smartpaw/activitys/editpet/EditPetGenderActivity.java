/*
 * Shows four gender rows, puts a check mark on the current one and closes on a tap. ROWS, CHECKS
 * and GENDERS are parallel arrays: index i ties together a row, its check image and its gender
 * constant. All three must keep the same order and length.
 */
package com.lanlavia.smartpaw.activitys.editpet;

import android.os.Message;
import android.view.View;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;

/**
 * A pet's gender, passed as "gender": MM, GG, or either neutered. Tapping one gives it back
 * (RESULT_OK, in InfoEditUtil).
 */
public class EditPetGenderActivity extends ActivityBase {

    private static final int[] ROWS = {R.id.lilMM, R.id.lilGG, R.id.lilJYMM, R.id.lilJYGG};
    private static final int[] CHECKS = {R.id.imgMMChecked, R.id.imgGGChecked, R.id.imgJYMMChecked, R.id.imgJYGGChecked};
    private static final int[] GENDERS = {PetDetailsModel.GENDER_MM, PetDetailsModel.GENDER_GG,
            PetDetailsModel.GENDER_JYMM, PetDetailsModel.GENDER_JYGG};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_pet_gender;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.gender_str);
        // A missing extra counts as GENDER_MM. A value that matches none of GENDERS leaves every
        // check mark hidden. INVISIBLE keeps the space of a hidden mark.
        int gender = getIntent().getIntExtra("gender", PetDetailsModel.GENDER_MM);
        for (int i = 0; i < GENDERS.length; i++) {
            findViewById(CHECKS[i]).setVisibility(GENDERS[i] == gender ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        for (int row : ROWS) {
            findViewById(row).setOnClickListener(this);
        }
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
        if (v.getId() == R.id.imgLeft) {
            finish();
            return;
        }
        // Example: tapping lilJYMM matches index 2, stores GENDER_JYMM and closes with RESULT_OK.
        // A view id that is not in ROWS does nothing.
        for (int i = 0; i < ROWS.length; i++) {
            if (v.getId() == ROWS[i]) {
                InfoEditUtil.getInstance().setPetGender(GENDERS[i]);
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
