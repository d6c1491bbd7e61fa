/*
 * Loads one user's profile once, when the widgets are built, and shows it. initWidgets finds the
 * views, shows the progress indicator and asks the account manager for the user named by the "uid"
 * extra. The callback hides the indicator and then either fills the views through setData or shows
 * the server's message as a toast. Only the back arrow in the title bar is listened to, and it
 * closes the page.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.models.UserDetailsResponseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A user's page, for the "uid" extra: avatar, name, gender, place, signature and the user's pets, as the
 * server has them.
 */
public class UserInfoActivity extends ActivityBase {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    private ImageView imgIcon;
    private ImageView imgGender;
    private TextView txtName;
    private TextView txtLocation;
    private TextView txtSignature;
    private LinearLayout lilPets;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.user_info_str);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        imgGender = (ImageView) findViewById(R.id.imgGender);
        txtName = (TextView) findViewById(R.id.txtName);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtSignature = (TextView) findViewById(R.id.txtSignature);
        lilPets = (LinearLayout) findViewById(R.id.lilPets);

        showProgress();
        // A missing "uid" extra sends 0. Both callbacks hide the progress shown just above, so it
        // goes away whichever way the request ends.
        mIUserAccountManager.getUserInfo(getIntent().getIntExtra("uid", 0), new CallBack<UserDetailsResponseModel>() {
            @Override
            public void onSuccess(UserDetailsResponseModel response) {
                hideProgress();
                setData(response);
            }

            @Override
            public void onError(String message) {
                hideProgress();
                ToastUtil.showShort(UserInfoActivity.this, message);
            }
        });
    }

    /**
     * Fills the profile from response.data and lists the pets from response.pets. The two parts
     * are independent, so a reply with no user still lists pets, and a reply with no pets still
     * shows the user.
     */
    private void setData(UserDetailsResponseModel response) {
        UserDetailsModel user = response.data;
        if (user != null) {
            txtName.setText(user.username);
            imgGender.setImageResource(PetUtil.getGenderIcon(user.gender));
            txtLocation.setText(user.location);
            txtSignature.setText(user.signature);
            // An empty or null icon leaves the image view as it was. Otherwise the image loads
            // through the shared ImageLoader with options built from me_avatar.
            if (!TextUtils.isEmpty(user.icon)) {
                ImageLoader.getInstance().displayImage(user.icon, imgIcon, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
            }
        }
        // Cleared before adding, so calling setData again replaces the pet rows rather than
        // appending to them.
        lilPets.removeAllViews();
        if (response.pets != null) {
            for (PetDetailsModel pet : response.pets) {
                TextView txtPet = new TextView(this);
                txtPet.setPadding(0, 12, 0, 12);
                // Each pet gets one plain row: the name alone, or name and vname joined by " · "
                // when vname is set. For example, name "Bobo" with vname "Corgi" shows "Bobo ·
                // Corgi". The padding is 12 pixels above and below.
                txtPet.setText(TextUtils.isEmpty(pet.vname) ? pet.name : pet.name + " · " + pet.vname);
                lilPets.addView(txtPet);
            }
        }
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
