/*
 * Lets the user pick cat (type 1) or dog (type 0) for a pet and writes the choice into the shared
 * InfoEditUtil singleton. When no pet edit is in progress, it starts a pet creation there. In
 * creation mode the step indicator is shown and the right button advances to EditPetIconActivity.
 * Otherwise the button reads save and returns RESULT_OK to the caller. Each tap on an option
 * updates the singleton at once, and the right button writes the choice again before leaving.
 */
package com.lanlavia.smartpaw.activitys.editpet;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.EditPetProxy;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;
import com.lanlavia.smartpaw.widgets.EditPetInfoView;

public class EditPetTypeActivity extends ActivityBase implements EditPetInfoView {

    private LinearLayout lilDog;
    private LinearLayout lilCat;
    private ImageView imgCatCheck;
    private ImageView imgDogCheck;
    /**
     * 1 means cat and 0 means dog, matching the two option handlers in onClick.
     */
    private int petType = 1;
    private EditPetInfoIndicator indicator;
    private int vid = 0;
    private int petTypeTemp;
    private EditPetProxy mEditPetProxy;//编辑宠物的代理

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_pet_type;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.pet_type_str);
        mTitleBar.getRightButton().setText(R.string.next_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);

        lilDog = (LinearLayout) findViewById(R.id.lilDog);
        lilCat = (LinearLayout) findViewById(R.id.lilCat);
        imgCatCheck = (ImageView) findViewById(R.id.imgCatCheck);
        imgDogCheck = (ImageView) findViewById(R.id.imgDogCheck);
        indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);

        // A missing "type" extra gives 0, so the dog check mark is shown.
        petType = getIntent().getIntExtra("type", 0);
        petTypeTemp = petType;
        vid = getIntent().getIntExtra("vid", 1);
        // Opened while no pet is being edited, this is the first step of adding a pet.
        if (!InfoEditUtil.getInstance().isEditPet()) {
            InfoEditUtil.getInstance().startCreatePet();
        }
        // Stores the incoming type right away, so the singleton matches the checked icon even if
        // the user leaves without tapping an option.
        InfoEditUtil.getInstance().setPetType(petType);
        // 设置宠物类型
        if (petType == 1) {
            imgCatCheck.setVisibility(View.VISIBLE);
            imgDogCheck.setVisibility(View.INVISIBLE);
        } else {
            imgCatCheck.setVisibility(View.INVISIBLE);
            imgDogCheck.setVisibility(View.VISIBLE);
        }

        // Checked after startCreatePet above, so a screen opened with no edit in progress always
        // lands in this creation branch.
        if (InfoEditUtil.getInstance().isCreatePet()) {
            // 创建宠物时显示步骤指示
            indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 2);
            indicator.setVisibility(View.VISIBLE);
        } else {
            // 编辑宠物资料
            indicator.setVisibility(View.GONE);
            mTitleBar.getRightButton().setText(R.string.save_str);
        }
        indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 0);
        // The proxy receives this activity twice: as its first argument, and as the
        // EditPetInfoView whose onSuccess below closes the screen.
        mEditPetProxy = new EditPetProxy(this, this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setOnClickListener(this);
        lilDog.setOnClickListener(this);
        lilCat.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selecting an option updates the check marks, the field and the singleton together,
            // then refreshes the indicator for the current step.
            case R.id.lilCat:
                imgCatCheck.setVisibility(View.VISIBLE);
                imgDogCheck.setVisibility(View.INVISIBLE);
                petType = 1;
                InfoEditUtil.getInstance().setPetType(petType);
                indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 0);
                break;
            case R.id.lilDog:
                imgCatCheck.setVisibility(View.INVISIBLE);
                imgDogCheck.setVisibility(View.VISIBLE);
                petType = 0;
                InfoEditUtil.getInstance().setPetType(petType);
                indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 0);
                break;
            case R.id.imgLeft:
                finish();
                break;
            // Example: while creating a pet, choosing dog and pressing next stores 0 and opens the
            // icon step while this screen stays open. While editing, it stores 0, returns
            // RESULT_OK and closes.
            case R.id.btnRight:
                InfoEditUtil.getInstance().setPetType(petType);
                if (InfoEditUtil.getInstance().isCreatePet()) {
                    // 创建宠物直接进入下一步
                    Intent intent = new Intent(this, EditPetIconActivity.class);
                    startActivity(intent);
                } else {
                    // 编辑宠物资料
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This EditPetInfoView callback reports RESULT_OK to the caller and closes the screen.
     */
    @Override
    public void onSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
