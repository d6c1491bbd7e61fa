/*
 * Shows the cached user profile and sends each edit through a sub-page and then the presenter. The
 * name and gender rows launch editor activities for a result. onActivityResult passes the returned
 * value to the presenter as a field/value pair, and the presenter calls back
 * updateUserInfoRefreshUI. That method rereads the cached user and broadcasts the change. The page
 * never keeps its own copy of the user, so every refresh shows whatever SharedPreferencesUtil
 * holds when the callback runs.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.interfaces.presenter.IEditUserInfoPresenter;
import com.brinorix.petbit.interfaces.ui.IEditUserInfoPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.intent.SmartPawIntent;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The signed-in user's own profile: the name and the gender, each edited on its page and saved through
 * EditUserInfoPresenter. A save tells the "me" tab (action_update_user_info_success).
 */
public class EditUserInfoActivity extends ActivityBase implements IEditUserInfoPage {
    /**
     * Request codes for onActivityResult. Each is matched together with the child's own success
     * code, not with RESULT_OK.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_GENDER = 2;

    /**
     * Filled in by injection before initWidgets uses it. setPage there binds it to this page, so
     * its callbacks reach these views.
     */
    @Autowired(singleInstance = false)
    protected IEditUserInfoPresenter mIEditUserInfoPresenter;

    private ImageView imgIcon;
    private TextView txtName;
    private TextView txtGender;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.edit_user_info_str);
        mIEditUserInfoPresenter.setPage(this);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        txtName = (TextView) findViewById(R.id.txtName);
        txtGender = (TextView) findViewById(R.id.txtGender);
        setUserData();
    }

    private void setUserData() {
        UserDetailsModel user = SharedPreferencesUtil.getUserInfo(this);
        txtName.setText(user.username);
        // Any gender other than 1, including 0 or an unset value, shows as woman.
        txtGender.setText(user.gender == 1 ? R.string.gender_man_str : R.string.gender_woman_str);
        // With no icon URL the layout's own image stays. Otherwise the loader shows the URL with
        // options built from me_avatar.
        if (!TextUtils.isEmpty(user.icon)) {
            ImageLoader.getInstance().displayImage(user.icon, imgIcon, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        findViewById(R.id.lilName).setOnClickListener(this);
        findViewById(R.id.lilGender).setOnClickListener(this);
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
        // The cached user is reread on every click, so the editors start from the latest stored
        // name and gender, including after a save made on this page.
        UserDetailsModel user = SharedPreferencesUtil.getUserInfo(this);
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.lilName:
                startActivityForResult(new Intent(this, EditUserNameActivity.class).putExtra("name", user.username), REQUEST_NAME);
                break;
            case R.id.lilGender:
                startActivityForResult(new Intent(this, EditUserGenderActivity.class).putExtra(EditUserGenderActivity.GENDER, user.gender), REQUEST_GENDER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the child backs out it returns a different code, and nothing is sent. Only the
        // changed field is sent, under the key "username" or "gender", with its value as a string;
        // for example, gender 1 goes as "1".
        if (requestCode == REQUEST_NAME && resultCode == EditUserNameActivity.EDIT_NAME_SUCCESS) {
            mIEditUserInfoPresenter.requestEditUserInfo("username", data.getStringExtra(EditUserNameActivity.USER_NAME));
        } else if (requestCode == REQUEST_GENDER && resultCode == EditUserGenderActivity.EDIT_GENDER_SUCCESS) {
            // A result with no gender extra is sent as "0".
            mIEditUserInfoPresenter.requestEditUserInfo("gender", String.valueOf(data.getIntExtra(EditUserGenderActivity.GENDER, 0)));
        }
    }

    @Override
    public void updateUserInfoRefreshUI() {
        setUserData();
        sendBroadcast(new Intent(SmartPawIntent.Action.ACTION_UPDATE_USER_INFO_SUCCESS));
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void showLoadingDialog() {
        showProgress();
    }

    @Override
    public void hideLoadingDialog() {
        hideProgress();
    }
}
