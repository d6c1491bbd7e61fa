/*
 * Lists the novice guide entries loaded by NoviceGuide.loadDatas and opens a detail screen for the
 * tapped entry. initWidgets fills the ListView through the inner Adapter, which turns each item's
 * title and icon names into resources at runtime. initListens then handles row taps and the back
 * image in the title bar.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.AbstractAdapter;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.brinorix.petbit.user.bean.NoviceGuide;

import java.util.List;

public class NoviceGuideActivity extends ActivityBase {

    private ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_novice_guide;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.novice_guide);

        mListView = findViewById(R.id.lv);
        mListView.setAdapter(new Adapter(this, R.layout.adapter_novie_guide, createDatas()));
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    protected void initListens() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(NoviceGuideActivity.this, NoviceGuideDetailActivity.class);
                // The detail screen gets the tapped item and a 1-based number: the third row,
                // position 2, is sent as 3.
                intent.putExtra("NoviceGuide.GuideItem", (NoviceGuide.GuideItem) mListView.getAdapter().getItem(position));
                intent.putExtra("NoviceGuide.position", position + 1);
                startActivity(intent);
            }
        });

        mTitleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Binds one guide row; getItem reads from the list handed to the constructor by createDatas.
     */
    private class Adapter extends AbstractAdapter {

        public Adapter(Context context, int layoutID, List datas) {
            super(context, layoutID, datas);
        }

        @Override
        protected void onGetView(int position, ViewHolder holder) {
            TextView titleTv = (TextView) holder.getView(R.id.titleTv);
            ImageView iconIv = (ImageView) holder.getView(R.id.iconIv);

            NoviceGuide.GuideItem guideItem = (NoviceGuide.GuideItem) getItem(position);

            // titleId and iconId hold resource names, not ids, so they are looked up by name in
            // this package. A name with no match yields 0, which getString rejects with
            // Resources.NotFoundException.
            Resources resources = getApplicationContext().getResources();
            titleTv.setText(getString(resources.getIdentifier(guideItem.titleId, "string", getPackageName())));
            iconIv.setImageResource((resources.getIdentifier(guideItem.iconId, "drawable", getPackageName())));
        }
    }

    /**
     * Returns null rather than an empty list when loadDatas returns null, and the adapter receives
     * that null.
     */
    private List<NoviceGuide.GuideItem> createDatas() {
        NoviceGuide noviceGuide = NoviceGuide.loadDatas(getApplicationContext());
        return noviceGuide == null ? null : noviceGuide.items;
    }
}
