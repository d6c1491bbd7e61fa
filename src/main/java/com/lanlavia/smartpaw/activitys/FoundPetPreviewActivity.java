/*
 * Displays a saved image file and returns the user's publish choice as an int extra. The image is
 * decoded once in initWidgets. The checkbox is read only when the publish button is tapped, so its
 * state at that moment is what gets sent.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;

/**
 * Shows the lost-pet poster made from the task (the picture file "filePath") before it is
 * published. Publishing gives back RESULT_OK with "share" 1 when the poster should also go to the
 * pet circle, else 0.
 */
public class FoundPetPreviewActivity extends ActivityBase {

    private ImageView imgPreview;
    private CheckBox cbShare;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_found_pet_preview;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.found_pet_preview_str);
        mTitleBar.getRightButton().setText(R.string.found_pet_publish_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        cbShare = (CheckBox) findViewById(R.id.cbShare);
        String filePath = getIntent().getStringExtra("filePath");
        // Without a "filePath" extra the preview stays empty. BitmapFactory.decodeFile returns
        // null for a file it cannot decode, which also leaves the view empty.
        if (filePath != null) {
            imgPreview.setImageBitmap(BitmapFactory.decodeFile(filePath));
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
                // Backing out sets no result, so the caller sees RESULT_CANCELED with no data.
                finish();
                break;
            case R.id.btnRight:
                Intent data = new Intent();
                // The flag is an int, not a boolean: checked gives 1 and unchecked gives 0, so the
                // caller must read it with getIntExtra.
                data.putExtra("share", cbShare.isChecked() ? 1 : 0);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
