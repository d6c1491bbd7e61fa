/*
 * Shows the breed list read from local storage in a pinned-section list and closes on the first
 * tap. The adapter is built with simple_list_item_1 rows and a final false flag.
 */
package com.lanlavia.smartpaw.activitys.editpet;

import android.os.Message;
import android.view.View;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.BreedListAdapter;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;

/**
 * A pet's breed, from the breed list saved at sign-in. Tapping a breed gives it back (RESULT_OK;
 * the list puts it in InfoEditUtil).
 */
public class EditBreedActivity extends ActivityBase {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_breed;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.breed_str);
        BreedListAdapter adapter = new BreedListAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1,
                PetUtil.getBreedListFromLocal(this), false);
        // The tapped index is not used here. Any tap closes with RESULT_OK and no data Intent.
        adapter.setOnItemClickListener(new BreedListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                setResult(RESULT_OK);
                finish();
            }
        });
        ((PinnedSectionListView) findViewById(R.id.list)).setAdapter(adapter);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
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
        }
    }
}
