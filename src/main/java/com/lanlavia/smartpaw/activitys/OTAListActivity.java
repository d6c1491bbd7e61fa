/*
 * Renders the presenter's firmware items as inflated rows in a plain LinearLayout. initWidgets
 * binds the presenter and requests the list. The presenter answers through showOTAUpdates, which
 * rebuilds every row and switches the empty text. The toast and loading methods are how the
 * presenter reports progress and errors.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.interfaces.presenter.IOTAListPresenter;
import com.brinorix.petbit.interfaces.ui.IOTAListPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.OtaItemModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;

import java.util.List;

/**
 * The page of OTAListPresenter: each of the user's tags with its firmware version, and the newer
 * firmware where the server has one.
 */
public class OTAListActivity extends ActivityBase implements IOTAListPage {

    @Autowired(singleInstance = false)
    protected IOTAListPresenter mIOTAListPresenter;

    /**
     * A LinearLayout, not a ListView, so every row is inflated at once and none is recycled.
     */
    private LinearLayout lilOta;
    private TextView txtEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ota_list;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.ota_list_str);
        lilOta = (LinearLayout) findViewById(R.id.lilOta);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        mIOTAListPresenter.setPage(this);
        mIOTAListPresenter.getOTAUpdateList();
    }

    @Override
    public void showOTAUpdates(List<OtaItemModel> ota) {
        // Old rows are removed first, so a repeated call replaces the list instead of adding to
        // it.
        lilOta.removeAllViews();
        for (OtaItemModel item : ota) {
            // The row is inflated with the parent for its layout params but not attached, because
            // addView attaches it below. The name falls back to the ble field when
            // broadcast_ble_id is null or empty.
            View row = LayoutInflater.from(this).inflate(R.layout.ota_list_item, lilOta, false);
            ((TextView) row.findViewById(R.id.txtDeviceName)).setText(TextUtils.isEmpty(item.broadcast_ble_id) ? item.ble : item.broadcast_ble_id);
            ((TextView) row.findViewById(R.id.txtVersion)).setText(getString(R.string.ota_current_version_str, item.oldver));
            ((TextView) row.findViewById(R.id.txtOtaState)).setText(item.hasUpdate
                    ? getString(R.string.ota_new_version_str, item.ver) : getString(R.string.ota_latest_str));
            lilOta.addView(row);
        }
        // ota must not be null: it is iterated and isEmpty is called on it. An empty list shows
        // txtEmpty and no rows.
        txtEmpty.setVisibility(ota.isEmpty() ? View.VISIBLE : View.GONE);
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
