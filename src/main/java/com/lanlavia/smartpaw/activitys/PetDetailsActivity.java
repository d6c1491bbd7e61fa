package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetDetailsResponseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.flowLayout.FlowLayout;
import com.lanlavia.smartpaw.widgets.flowLayout.FlowLayoutAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A pet's details, for the "pid" (and its owner's "uid") extras, as the server has them: icon,
 * name, gender, breed, age, weight, height, birthplace and labels.
 */
public class PetDetailsActivity extends ActivityBase {

    @Autowired
    protected IPetManager mIPetManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pet_details;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.pet_info_str);
        showProgress();
        mIPetManager.loadPetDetail(getIntent().getIntExtra("pid", 0), getIntent().getIntExtra("uid", 0), new CallBack<PetDetailsResponseModel>() {
            @Override
            public void onSuccess(PetDetailsResponseModel response) {
                hideProgress();
                if (response.data != null) {
                    setData(response.data);
                }
            }

            @Override
            public void onError(String message) {
                hideProgress();
                ToastUtil.showShort(PetDetailsActivity.this, message);
            }
        });
    }

    private void setData(PetDetailsModel pet) {
        ImageLoader.getInstance().displayImage(pet.icon, (ImageView) findViewById(R.id.imgIcon), ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
        ((TextView) findViewById(R.id.txtName)).setText(pet.name);
        ((ImageView) findViewById(R.id.imgGender)).setImageResource(PetUtil.getGenderIcon(pet.gender));
        ((TextView) findViewById(R.id.txtPetType)).setText(pet.type == PetDetailsModel.TYPE_CAT ? R.string.cat_str : R.string.dog_str);
        ((TextView) findViewById(R.id.txtBreed)).setText(pet.vname);
        ((TextView) findViewById(R.id.txtAge)).setText(PetUtil.getPetAge(this, pet.birthday));
        ((TextView) findViewById(R.id.txtWeight)).setText(TextUtils.isEmpty(pet.weight) ? "" : pet.weight + "kg");
        ((TextView) findViewById(R.id.txtHeight)).setText(TextUtils.isEmpty(pet.height) ? "" : pet.height + "cm");
        ((TextView) findViewById(R.id.txtBirthPlace)).setText(pet.nation);
        FlowLayoutAdapter labels = new FlowLayoutAdapter(this, R.layout.label_item_white,
                pet.labels == null ? new ArrayList<String>() : Arrays.asList(pet.labels));
        FlowLayout flowLabels = (FlowLayout) findViewById(R.id.flowLabels);
        flowLabels.setItemClickable(false);
        flowLabels.setAdapter(labels);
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
