/*
 * Reuses the weight-and-height page and only forces its type to HEIGHT.
 */
package com.lanlavia.smartpaw.activitys.editpet;

import com.lanlavia.smartpaw.activitys.EditPetWeightAndHeightActivity;

/**
 * The shoulder height page of the pet being edited: EditPetWeightAndHeightActivity of type
 * "height", starting at the "height" extra.
 */
public class EditPetHeightActivity extends EditPetWeightAndHeightActivity {

    @Override
    protected void initWidgets() {
        // Set before super.initWidgets runs, so any read of the "type" extra there sees HEIGHT,
        // replacing the caller's value.
        getIntent().putExtra("type", HEIGHT);
        super.initWidgets();
    }
}
