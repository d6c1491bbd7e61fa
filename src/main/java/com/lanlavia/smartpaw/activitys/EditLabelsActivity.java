/*
 * Builds a tappable grid of label names and hands back the checked subset. initWidgets reads the
 * names from PetUtil for the intent's "type" (0 when the extra is absent), seeds the adapter's
 * checked set from the "labels" extra, and gives the adapter to the FlowLayout. onClick later
 * reads the same adapter, so the adapter must exist before any click.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;

import com.brinorix.bean.LabelModel;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.widgets.flowLayout.FlowLayout;
import com.lanlavia.smartpaw.widgets.flowLayout.FlowLayoutAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Labels of the given "type" (2: a pet's personality), from the labels saved at sign-in; the
 * "labels" passed are checked. Tapping a label checks or unchecks it; "save" gives back the
 * checked ones (RESULT_OK, in InfoEditUtil).
 */
public class EditLabelsActivity extends ActivityBase {

    /**
     * Created in initWidgets and read on save. It holds both the label names and their checked
     * state.
     */
    private FlowLayoutAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_labels;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.label_str);
        mTitleBar.getRightButton().setText(R.string.save_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        String[] labels = getIntent().getStringArrayExtra("labels");
        List<String> names = new ArrayList<>();
        for (LabelModel label : PetUtil.getLabelListFromLocal(this, getIntent().getIntExtra("type", 0))) {
            names.add(label.name);
        }
        adapter = new FlowLayoutAdapter(this, R.layout.label_item_white, names);
        // A missing "labels" extra leaves nothing checked. Arrays.asList gives a fixed-size list
        // view over the array.
        if (labels != null) {
            adapter.setChecked(Arrays.asList(labels));
        }
        FlowLayout flowLayout = (FlowLayout) findViewById(R.id.flowLabels);
        flowLayout.setItemClickable(true);
        flowLayout.setAdapter(adapter);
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
                // The checked names go to the InfoEditUtil singleton, not into the result Intent,
                // so the caller must read them there after RESULT_OK. Leaving through the back
                // arrow sets no result, so the caller sees RESULT_CANCELED and the singleton is
                // left as it was.
                InfoEditUtil.getInstance().setPetLabels(adapter.getChecked().toArray(new String[0]));
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
