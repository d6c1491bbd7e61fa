/*
 * Shows the pets from listMyPets in a ListView and opens EditPetInfoActivity for a tapped pet. The
 * adapter is built empty in initWidgets and refilled on every onResume, so returning from an edit
 * shows the server's current list. The empty text follows the adapter's count after each update.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.PetListAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * The signed-in user's pets, as the server has them; a pet's row opens its page.
 */
public class PetListActivity extends ActivityBase {

    @Autowired
    protected IPetManager mIPetManager;

    private PetListAdapter mPetListAdapter;
    private TextView txtEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pet_list;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.pet_list_str);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        // Created with the signed-in uid and a null list; updateList fills it later.
        mPetListAdapter = new PetListAdapter(this, SharedPreferencesUtil.getUid(this), null);
        ListView lvPets = (ListView) findViewById(R.id.lvPets);
        lvPets.setAdapter(mPetListAdapter);
        lvPets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pet is taken from the adapter's list at the row position and passed whole
                // under "PetDetailsModel", so the edit page starts from the copy loaded here.
                PetDetailsModel pet = mPetListAdapter.getList().get(position);
                Intent intent = new Intent(PetListActivity.this, EditPetInfoActivity.class);
                intent.putExtra("PetDetailsModel", pet);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the list reloads after any child page. On
        // failure the previous rows stay and only a toast is shown.
        mIPetManager.listMyPets(new CallBack<PetListResponseModel>() {
            @Override
            public void onSuccess(PetListResponseModel response) {
                mPetListAdapter.updateList(response.data);
                // The check reads the adapter after updateList, so an empty response shows the
                // empty text.
                txtEmpty.setVisibility(mPetListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                ToastUtil.showShort(PetListActivity.this, message);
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
}
