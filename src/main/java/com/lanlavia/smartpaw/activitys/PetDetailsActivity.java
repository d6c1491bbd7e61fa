/*
 * Delays the parent page's setup until the pet has been fetched. initWidgets only shows progress
 * and starts loadPetDetail. On success it stores the result in the launch intent under
 * "PetDetailsModel", the key PetListActivity uses to start EditPetInfoActivity with a pet. It then
 * runs the parent's initWidgets and initListens.
 */
package com.lanlavia.smartpaw.activitys;

import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsResponseModel;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * A pet's page for the "pid" (and its owner's "uid") extras: EditPetInfoActivity for the pet as the
 * server has it, read-only unless the pet is the signed-in user's.
 */
public class PetDetailsActivity extends EditPetInfoActivity {

    @Override
    protected void initWidgets() {
        showProgress();
        // pid and uid are 0 when the extras are absent; mIPetManager is the parent's field.
        mIPetManager.loadPetDetail(getIntent().getIntExtra("pid", 0), getIntent().getIntExtra("uid", 0), new CallBack<PetDetailsResponseModel>() {
            @Override
            public void onSuccess(PetDetailsResponseModel response) {
                hideProgress();
                // A success with no data leaves only the back arrow wired, so the page stays
                // empty.
                if (response.data != null) {
                    getIntent().putExtra("PetDetailsModel", response.data);
                    // The qualified super calls run the parent's versions, not this class's
                    // overrides; the initListens in this class is the reduced one.
                    PetDetailsActivity.super.initWidgets();
                    PetDetailsActivity.super.initListens();
                }
            }

            @Override
            public void onError(String message) {
                hideProgress();
                ToastUtil.showShort(PetDetailsActivity.this, message);
            }
        });
    }

    /** Until the pet is loaded, the page can only be left. */
    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
    }
}
