/*
 * Collects a reminder's title and stores it in ReminderEditUtil; the user can type it or tap eight
 * tag buttons that append their own text. Tag appends are capped by a GBK byte budget and skip
 * tags already in the text, while typed input goes through a ReminderLimitTextWatcher. The right
 * button refuses an empty title with a toast. Otherwise it saves the title and either opens
 * EditReminderDateActivity or, in edit mode (type 11), returns RESULT_OK. Destroying this screen
 * during creation resets the shared editing state.
 */
package com.lanlavia.smartpaw.activitys.editreminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ReminderEditUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.Utils;
import com.lanlavia.smartpaw.utils.textwatcher.ReminderLimitTextWatcher;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;

import java.util.HashMap;

public class EditReminderMatterActivity extends ActivityBase {

    private static final String TAG = EditReminderMatterActivity.class.getSimpleName();
    private EditText edtmatter;
    private TextView btn_tag1, btn_tag2, btn_tag3, btn_tag4, btn_tag5, btn_tag6, btn_tag7, btn_tag8;
    private EditPetInfoIndicator indicator;
    private boolean isEditPet = false;

    /**
     * Seeded by initBtstatus with keys 0 to 7, one per tag button, each set to false.
     */
    private HashMap<Integer, Boolean> btTagMap = new HashMap<Integer, Boolean>();

    /**
     * Upper bound, in GBK bytes, for the title after a tag is appended.
     */
    private static int MAXLENTH = 16;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_reminder_matter;
    }

    @Override
    protected void initWidgets() {

        indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
        edtmatter = (EditText) findViewById(R.id.edtMatter);
        btn_tag1 = (TextView) findViewById(R.id.btn_tag1);
        btn_tag2 = (TextView) findViewById(R.id.btn_tag2);
        btn_tag3 = (TextView) findViewById(R.id.btn_tag3);
        btn_tag4 = (TextView) findViewById(R.id.btn_tag4);
        btn_tag5 = (TextView) findViewById(R.id.btn_tag5);
        btn_tag6 = (TextView) findViewById(R.id.btn_tag6);
        btn_tag7 = (TextView) findViewById(R.id.btn_tag7);
        btn_tag8 = (TextView) findViewById(R.id.btn_tag8);

        initBtstatus();

        mTitleBar.getTitleView().setText(R.string.remider_matter_title);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        indicator.setCurrentIndex(ReminderEditUtil.getInstance().getStep(), 0);
        isEditPet = ReminderEditUtil.getInstance().getReminderEditType() == 11;
        if (isEditPet) {
            indicator.setVisibility(View.GONE);
            mTitleBar.getRightButton().setText(R.string.save_str);
            // Edit mode starts from the stored title.
            edtmatter.setText(ReminderEditUtil.getInstance().getTitle());
        } else {
            indicator.setVisibility(View.VISIBLE);
            mTitleBar.getRightButton().setText(R.string.next_str);
        }

        // Typed input is handled by ReminderLimitTextWatcher, created with the argument 8; its
        // change callback is left empty.
        edtmatter.addTextChangedListener(new ReminderLimitTextWatcher(getBaseContext(), edtmatter, 8, new ReminderLimitTextWatcher.onTextChangedListener() {
            @Override
            public void onTextChanged(String str) {
            }
        }));

    }

    private void initBtstatus() {
        for (int i = 0; i < 8; i++) {
            btTagMap.put(i, false);
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setOnClickListener(this);
        btn_tag1.setOnClickListener(this);
        btn_tag2.setOnClickListener(this);
        btn_tag3.setOnClickListener(this);
        btn_tag4.setOnClickListener(this);
        btn_tag5.setOnClickListener(this);
        btn_tag6.setOnClickListener(this);
        btn_tag7.setOnClickListener(this);
        btn_tag8.setOnClickListener(this);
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
            // Each tag button passes its own text and its 0-based position to editAddText.
            case R.id.btn_tag1:

                editAddText(btn_tag1.getText().toString(), btn_tag1, 0);

                break;
            case R.id.btn_tag2:

                editAddText(btn_tag2.getText().toString(), btn_tag2, 1);

                break;

            case R.id.btn_tag3:
                editAddText(btn_tag3.getText().toString(), btn_tag3, 2);
                break;

            case R.id.btn_tag4:

                editAddText(btn_tag4.getText().toString(), btn_tag4, 3);

                break;
            case R.id.btn_tag5:

                editAddText(btn_tag5.getText().toString(), btn_tag5, 4);

                break;
            case R.id.btn_tag6:

                editAddText(btn_tag6.getText().toString(), btn_tag6, 5);

                break;
            case R.id.btn_tag7:

                editAddText(btn_tag7.getText().toString(), btn_tag7, 6);
                break;

            case R.id.btn_tag8:

                editAddText(btn_tag8.getText().toString(), btn_tag8, 7);
                break;

            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnRight:
                //下一步

                if (TextUtils.isEmpty(edtmatter.getText().toString())) {

                    ToastUtil.showShort(getBaseContext(), getString(R.string.reminder_matter_must));

                } else {
                    // The title is stored before either branch, so it is already in
                    // ReminderEditUtil whether the screen advances or returns.
                    ReminderEditUtil.getInstance().setTitle(edtmatter.getText().toString());

                    if (!isEditPet) {
                        Intent intent = new Intent(EditReminderMatterActivity.this, EditReminderDateActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Appends a tag only when the current text plus the tag fits in MAXLENTH bytes under GBK,
     * where a Chinese character takes 2 bytes and ASCII takes 1. For example, 6 Chinese characters
     * (12 bytes) plus a 2-character tag (4 bytes) make 16, so the tag is added. A 3-character tag
     * (6 bytes) would make 18 and shows the length toast instead.
     */
    private void editAddText(String textTag, TextView btn_tag, int postion) {

        try {
            if (edtmatter.getText().toString().getBytes("gbk").length + textTag.toString().getBytes("gbk").length <= MAXLENTH) {
                // 已包含该标签时不重复追加
                if (!edtmatter.getText().toString().contains(textTag)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(edtmatter.getText());
                    stringBuffer.append(textTag);
                    edtmatter.setText(stringBuffer.toString());
                    // Moves the cursor to the end of the new text.
                    edtmatter.setSelection(stringBuffer.toString().length());
                }
            } else {
                ToastUtil.showShort(getBaseContext(), getString(R.string.remider_matter_length));
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the creation flow resets the shared editor state when this screen is destroyed; in
        // edit mode the stored values are left as they are.
        if (!isEditPet) {
            ReminderEditUtil.getInstance().resetReminderEditStatus();
        }
    }

    /**
     * 判断是否含有汉字
     *
     * @param str
     * @return
     */
    private boolean isAllChinese(String str) {

        // The result is true when at least one character passes Utils.IsChinese, and the loop
        // keeps going after a match. Null or empty input gives false.
        boolean isFalge = false;
        if (!TextUtils.isEmpty(str)) {
            for (int x = 0; x < str.length(); x++) {
                char temp = str.charAt(x);

                if (Utils.IsChinese(String.valueOf(temp))) {
                    isFalge = true;
                }
            }
        }

        return isFalge;
    }


}
