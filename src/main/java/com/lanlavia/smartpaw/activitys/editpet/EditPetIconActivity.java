/*
 * Shows the icon of the pet held by InfoEditUtil, lets the user pick a new one from the gallery
 * and moves on to the name step. The gallery result comes back through onActivityResult, which
 * stores the chosen file path in InfoEditUtil and redraws the image. "Next" only starts
 * EditPetNameActivity and does not finish this page, so back returns here.
 */
package com.lanlavia.smartpaw.activitys.editpet;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The second step of adding a pet: its icon, picked from the gallery and cropped as the pet
 * profile crops it. "Next" goes on to the name.
 */
public class EditPetIconActivity extends ActivityBase {

    /**
     * Request code that matches the gallery result in onActivityResult.
     */
    private static final int CHOOSE_ICON = 188;

    private ImageView imgIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_pet_icon;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.pet_icon_str);
        mTitleBar.getRightButton().setText(R.string.next_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        ((EditPetInfoIndicator) findViewById(R.id.indicator)).setCurrentIndex(InfoEditUtil.getInstance().getStep(), 1);
        showIcon(InfoEditUtil.getInstance().getPetModel().icon);
    }

    private void showIcon(String path) {
        ImageLoader.getInstance().displayImage(path == null ? null : "file://" + path, imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setOnClickListener(this);
        findViewById(R.id.lilIcon).setOnClickListener(this);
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
            case R.id.lilIcon:
                // Gallery of images, cropped to 1:1 and compressed within 600 by 600. The result
                // returns with CHOOSE_ICON.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .selectionMode(1)
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .compress(true)
                        .compressWH(600, 600)
                        .forResult(CHOOSE_ICON);
                break;
            case R.id.btnRight:
                // This page is not finished, so the icon step stays underneath the name step.
                startActivity(new Intent(this, EditPetNameActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the icon unchanged.
        if (requestCode == CHOOSE_ICON && resultCode == RESULT_OK) {
            List<LocalMedia> pics = PictureSelector.obtainMultipleResult(data);
            if (pics != null && pics.size() > 0) {
                // Only the first picked item counts. Its compressed file is preferred, and the
                // original path is used when no compressed path is reported.
                String path = pics.get(0).getCompressPath() != null ? pics.get(0).getCompressPath() : pics.get(0).getPath();
                InfoEditUtil.getInstance().setPetIcon(path);
                showIcon(path);
            }
        }
    }
}
