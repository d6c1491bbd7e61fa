/*
 * Lists the signed-in user's pets and acts on the tapped one according to the mode read from the
 * intent. initWidgets reads every extra into fields once, builds the adapter with an empty list
 * and fills it when listMyPets answers. onItemClick is the only place a choice is handled. Outside
 * mode 0 it returns the pet to the caller. In mode 0 it sends the bind request for the device and,
 * on success, broadcasts and closes.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.WearPetListAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.brinorix.petbit.pet.module.IPetManager;

/**
 * The user's pets, to pick one. extra_select is the list type of WearPetListAdapter: 0 puts the device
 * (tracker "did", or bowl "dev_id" with "dev_type" 2) on the tapped pet, tells the device screens
 * (action_wear_pet_success with the pet, action_update_device_info_success) and closes; 1 and 3 give the
 * tapped pet back as "PetDetailsModel" with RESULT_OK. "pid" is the pet shown as chosen; an inactive
 * device ("IsExpire") can't be put on a pet.
 */
public class WearPetActivity extends ActivityBase implements WearPetListAdapter.OnItemClick {
    private WearPetListAdapter adapter;
    private int selectType;
    /**
     * The "dev_type" extra, 1 when absent. The value 2 picks the bowl call in onItemClick; any
     * other value picks the tracker call.
     */
    private int deviceType;
    /**
     * Used only by the tracker bind; 0 when the extra is absent.
     */
    private int did;
    /**
     * Used only by the bowl bind; null when the extra is absent.
     */
    private String devId;
    private int pid;
    private boolean isExpire;

    @Autowired
    protected IPetManager iPetManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wear_pet;
    }

    @Override
    protected void initWidgets() {
        selectType = getIntent().getIntExtra("extra_select", 0);
        deviceType = getIntent().getIntExtra("dev_type", 1);
        did = getIntent().getIntExtra("did", 0);
        devId = getIntent().getStringExtra("dev_id");
        pid = getIntent().getIntExtra("pid", 0);
        isExpire = getIntent().getBooleanExtra("IsExpire", false);
        mTitleBar.getTitleView().setText(selectType == 0 ? R.string.wear_pet_str : R.string.choose_pet_str);
        // The adapter starts empty and is refreshed in place by updateList, so the list view is
        // ready before the network answers. This activity is also the adapter's click listener.
        adapter = new WearPetListAdapter(this, deviceType, pid, selectType, new java.util.ArrayList<PetDetailsModel>(), this);
        ((ListView) findViewById(R.id.lvPets)).setAdapter(adapter);
        // The trailing true is passed to listMyPets unchanged. On failure the list stays empty and
        // only a toast is shown.
        iPetManager.listMyPets(new CallBack<PetListResponseModel>() {
            @Override
            public void onSuccess(PetListResponseModel result) {
                adapter.updateList(result.data);
            }

            @Override
            public void onError(String errorStr) {
                ToastUtil.showShort(WearPetActivity.this, errorStr);
            }
        }, true);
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

    @Override
    public void onItemClick(int petId, final PetDetailsModel petDetailsModel) {
        // Any mode but 0 returns the pet at once; it never checks isExpire and never calls the
        // server.
        if (selectType != 0) {
            Intent data = new Intent();
            data.putExtra("PetDetailsModel", petDetailsModel);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        // Checked before anything is sent, so an inactive device only shows a toast and the page
        // stays open.
        if (isExpire) {
            ToastUtil.showShort(this, R.string.cannot_bind_without_activate);
            return;
        }
        // One callback serves both bind calls. Loading is shown just before the call and hidden on
        // either outcome, and on error the page stays open for another tap.
        CallBack<NetResultBaseModel> worn = new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                hideLoading();
                // Both broadcasts go out before finish. The first carries the chosen pet; the
                // second has no extras.
                Intent wearing = new Intent("com.lanlavia.smartpaw.action_wear_pet_success");
                wearing.putExtra("PetDetailsModel", petDetailsModel);
                sendBroadcast(wearing);
                sendBroadcast(new Intent("com.lanlavia.smartpaw.action_update_device_info_success"));
                finish();
            }

            @Override
            public void onError(String errorStr) {
                hideLoading();
                ToastUtil.showShort(WearPetActivity.this, errorStr);
            }
        };
        showLoading();
        // Example: dev_type 2 with dev_id "A1" calls bowlbindPet(petId, "A1"). dev_type 1, or no
        // dev_type, with did 7 calls bindPet(petId, 7).
        if (deviceType == 2) {
            iPetManager.bowlbindPet(petId, devId, worn);
        } else {
            iPetManager.bindPet(petId, did, worn);
        }
    }

    /**
     * Required by WearPetListAdapter.OnItemClick; nothing here reacts to it.
     */
    @Override
    public void selectedPet() {

    }
}
