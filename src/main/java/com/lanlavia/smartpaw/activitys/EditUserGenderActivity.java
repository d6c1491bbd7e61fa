/*
 * Lets the user pick man or woman from two rows, each with its own check mark, starting from the
 * "gender" extra. Tapping a row only moves the mark and updates the field. Save returns the choice
 * under the same key with result code EDIT_GENDER_SUCCESS instead of RESULT_OK, so callers must
 * compare against that constant. Back returns RESULT_CANCELED.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;

public class EditUserGenderActivity extends ActivityBase {
    public static final int EDIT_GENDER_SUCCESS = 2005;
    public static final String GENDER = "gender";
    private LinearLayout lilMan;
    private LinearLayout lilWoman;
    private ImageView imgManChecked;
    private ImageView imgWomanChecked;
    /**
     * 1 is man and 0 is woman. -1, the default when the extra is absent, means nothing has been
     * chosen yet.
     */
    private int gender;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_gender;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.gender_str);
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setText(R.string.save_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        mTitleBar.getRightButton().setOnClickListener(this);

        lilMan = (LinearLayout) findViewById(R.id.lilMan);
        lilWoman = (LinearLayout) findViewById(R.id.lilWoman);

        imgManChecked = (ImageView) findViewById(R.id.imgManChecked);
        imgWomanChecked = (ImageView) findViewById(R.id.imgWomanChecked);

        gender = getIntent().getIntExtra(GENDER, -1);

        // Any value other than 0 or 1 leaves both marks hidden; for example, a missing extra gives
        // -1.
        if (gender == 0) {
            imgManChecked.setVisibility(View.INVISIBLE);
            imgWomanChecked.setVisibility(View.VISIBLE);
        } else if (gender == 1) {
            imgManChecked.setVisibility(View.VISIBLE);
            imgWomanChecked.setVisibility(View.INVISIBLE);
        } else {
            imgManChecked.setVisibility(View.INVISIBLE);
            imgWomanChecked.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initListens() {
        lilMan.setOnClickListener(this);
        lilWoman.setOnClickListener(this);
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
            case R.id.lilMan:
                imgManChecked.setVisibility(View.VISIBLE);
                imgWomanChecked.setVisibility(View.INVISIBLE);
                // Only the mark and the field change on a tap; nothing is returned until Save.
                gender = 1;
                break;
            case R.id.lilWoman:
                imgManChecked.setVisibility(View.INVISIBLE);
                imgWomanChecked.setVisibility(View.VISIBLE);
                gender = 0;
                break;
            case R.id.imgLeft:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btnRight:
                // Save is refused until a row has been tapped or a valid gender came in with the
                // intent, so an out-of-range value such as -1 never reaches the caller.
                if (gender != 0 && gender != 1) {
                    ToastUtil.showShort(this, R.string.choose_gender);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(GENDER, gender);
                setResult(EDIT_GENDER_SUCCESS, intent);
                finish();
                break;
        }
    }
}
