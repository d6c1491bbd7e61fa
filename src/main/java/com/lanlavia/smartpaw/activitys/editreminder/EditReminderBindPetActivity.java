/*
 * Lists the user's pets for the reminder being built in ReminderEditUtil and saves the checked
 * ones. The edit type read once in initWidgets decides the mode. Type 11 hides the step indicator
 * and makes save return to the caller. Any other value keeps the indicator at step 3 and makes
 * save send the whole reminder through reminderAdd. On success it posts a ReminderChangeEvent,
 * closes the cycle, date and matter pages through AppManager, and then closes itself.
 */
package com.lanlavia.smartpaw.activitys.editreminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.reminder.IReminderManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.ReminderPetListAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.event.ReminderChangeEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.AppManager;
import com.lanlavia.smartpaw.utils.ReminderEditUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Last step of creating a reminder, or a single screen when editing one: which of the user's pets
 * the reminder is for. Creating sends the reminder to the server and closes the steps; editing
 * stores the pets in ReminderEditUtil and returns RESULT_OK.
 */
public class EditReminderBindPetActivity extends ActivityBase {

    /**
     * Both managers are filled by ARouter injection and used directly.
     */
    @Autowired
    IPetManager petManager;
    @Autowired
    IReminderManager reminderManager;

    private EditPetInfoIndicator indicator;
    private ReminderPetListAdapter adapter;
    private boolean isEditPet = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_reminder_bind_pet;
    }

    @Override
    protected void initWidgets() {
        indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
        mTitleBar.getTitleView().setText(R.string.remider_pet_title);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        indicator.setCurrentIndex(ReminderEditUtil.getInstance().getStep(), 3);
        // Read once here; the mode does not change while the page is open.
        isEditPet = ReminderEditUtil.getInstance().getReminderEditType() == 11;
        indicator.setVisibility(isEditPet ? View.GONE : View.VISIBLE);
        mTitleBar.getRightButton().setText(R.string.save_str);
        // Starts empty and is filled when listMyPets answers.
        adapter = new ReminderPetListAdapter(this, 0, new ArrayList<>());
        ((ListView) findViewById(R.id.lvPets)).setAdapter(adapter);
        petManager.listMyPets(new CallBack<PetListResponseModel>() {
            @Override
            public void onSuccess(PetListResponseModel result) {
                adapter.updateList(result.data);
            }

            @Override
            public void onError(String errorStr) {
                // The toast uses getBaseContext, and after an error the list stays empty.
                ToastUtil.showShort(getBaseContext(), errorStr);
            }
        }, true);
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
                // A copy of the selection is stored, so later changes in the adapter do not reach
                // ReminderEditUtil. This step runs in both modes.
                ReminderEditUtil.getInstance().setPets(new ArrayList<>(adapter.getSelectedPetList()));
                // Editing stops here with an empty result Intent; nothing is sent to the server.
                if (isEditPet) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                    break;
                }
                // Loading covers the request and is hidden on either outcome. On error the page
                // stays open for another try.
                showLoading();
                reminderManager.reminderAdd(ReminderEditUtil.getInstance().getReminderModel(), new CallBack<NetResultBaseModel>() {
                    @Override
                    public void onSuccess(NetResultBaseModel result) {
                        hideLoading();
                        EventBus.getDefault().post(new ReminderChangeEvent());
                        // The earlier steps are closed by class only after success, so a failure
                        // leaves the whole chain of steps in place.
                        AppManager.getAppManager().finishActivity(EditReminderCycleActivity.class);
                        AppManager.getAppManager().finishActivity(EditReminderDateActivity.class);
                        AppManager.getAppManager().finishActivity(EditReminderMatterActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(String errorStr) {
                        hideLoading();
                        ToastUtil.showShort(getBaseContext(), errorStr);
                    }
                });
                break;
            default:
                break;
        }
    }
}
