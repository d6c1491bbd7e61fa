/*
 * Edits a pet's name in one of two modes, decided by InfoEditUtil.isCreatePet. When creating, the
 * indicator shows step 2 and the field starts from the name already in InfoEditUtil. The right
 * button then opens the description page without closing this one. When editing, the indicator is
 * hidden and the field starts from the "name" extra. The right button then stores the name and
 * closes.
 */
package com.lanlavia.smartpaw.activitys.editpet;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.EditSignActivity;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;

/**
 * A pet's name, passed as "name". Adding a pet, "next" goes on to its description, the last step;
 * editing, "save" gives back RESULT_OK with the name in InfoEditUtil.
 */
public class EditPetNameActivity extends ActivityBase {

    private EditText edtName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_pet_name;
    }

    @Override
    protected void initWidgets() {
        boolean create = InfoEditUtil.getInstance().isCreatePet();
        mTitleBar.getTitleView().setText(R.string.name_str);
        mTitleBar.getRightButton().setText(create ? R.string.next_str : R.string.save_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        EditPetInfoIndicator indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
        if (create) {
            indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 2);
        } else {
            indicator.setVisibility(View.GONE);
        }
        edtName = (EditText) findViewById(R.id.edtName);
        // An empty or null start value leaves the field as the layout set it.
        String name = create ? InfoEditUtil.getInstance().getPetName() : getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            edtName.setText(name);
        }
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
                // Trimmed first, so a name of only spaces is refused with a toast, and "  Bobo "
                // is stored as "Bobo".
                String name = edtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort(this, R.string.input_name_str);
                    return;
                }
                // Stored in both modes, before the branch.
                InfoEditUtil.getInstance().setPetName(name);
                if (InfoEditUtil.getInstance().isCreatePet()) {
                    startActivity(new Intent(this, EditSignActivity.class));
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
