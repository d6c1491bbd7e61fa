/*
 * Opens the shared weight-and-height page as the weight editor and hands it the breed model of the
 * pet held in InfoEditUtil.
 */
package com.lanlavia.smartpaw.activitys.editpet;

import com.lanlavia.smartpaw.activitys.EditPetWeightAndHeightActivity;
import com.lanlavia.smartpaw.utils.InfoEditUtil;

/**
 * The weight page of the pet being edited: EditPetWeightAndHeightActivity of type "weight", on the
 * ruler of the pet's breed, starting at the "weight" extra.
 */
public class EditPetWeightActivity extends EditPetWeightAndHeightActivity {

    @Override
    protected void initWidgets() {
        // updateBreedModel runs first, so the breedModel read on the next line is the one it
        // leaves. Both extras are set before super.initWidgets runs.
        InfoEditUtil.getInstance().updateBreedModel();
        getIntent().putExtra("type", WEIGHT).putExtra("BreedModel", InfoEditUtil.getInstance().getPetModel().breedModel);
        super.initWidgets();
    }
}
