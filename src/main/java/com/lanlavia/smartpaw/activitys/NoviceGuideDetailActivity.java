/*
 * Builds the page at runtime from a serialized guide item. Resource names in the item are turned
 * into ids with Resources.getIdentifier, and one ImageView per picture is added to picsLayout in
 * list order. The item extra must be present, because it is used without a null check.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinorix.petbit.user.bean.NoviceGuide;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;

/**
 * One guide of NoviceGuideActivity ("NoviceGuide.GuideItem"): its title, and its pictures one
 * under the other, each on its background. Resource names are looked up as the list looks them up.
 */
public class NoviceGuideDetailActivity extends ActivityBase {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_novice_guide_detail;
    }

    @Override
    protected void initWidgets() {
        NoviceGuide.GuideItem item = (NoviceGuide.GuideItem) getIntent().getSerializableExtra("NoviceGuide.GuideItem");
        Resources resources = getResources();
        // titleId is a resource name, not an id, and must name a string in this package.
        mTitleBar.getTitleView().setText(resources.getIdentifier(item.titleId, "string", getPackageName()));
        LinearLayout picsLayout = (LinearLayout) findViewById(R.id.picsLayout);
        for (NoviceGuide.ItemPic pic : item.pics) {
            ImageView image = new ImageView(this);
            image.setImageResource(resources.getIdentifier(pic.srcId, "drawable", getPackageName()));
            image.setBackgroundResource(resources.getIdentifier(pic.bgId, "drawable", getPackageName()));
            // CENTER shows the image at its own size, centred on its background, with no scaling.
            image.setScaleType(ImageView.ScaleType.CENTER);
            picsLayout.addView(image);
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
