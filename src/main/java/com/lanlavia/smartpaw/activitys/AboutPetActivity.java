/*
 * Shows the About screen with a title, the app version and four tappable rows. All taps go to
 * onClick, which tells them apart by view id. The behavior-rules and service-agreement rows open
 * BaseWebViewActivity, passing a title, a fixed page address and a report flag as extras. The left
 * title-bar image closes the screen.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.SmartPawUtil;

public class AboutPetActivity extends ActivityBase {
    private static final String TAG = AboutPetActivity.class.getSimpleName();
    private Context mContext;
    private TextView txtVersion;
    private LinearLayout lilServiceAgreement,lilpetFriendsBehavior,lilAPPupdate,lilScore;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_pet;
    }

    @Override
    protected void initWidgets() {
        this.mContext = this;
        mTitleBar.getTitleView().setText(R.string.about_pet_str);
        lilServiceAgreement = (LinearLayout) findViewById(R.id.lilServiceAgreement);
        lilpetFriendsBehavior = (LinearLayout) findViewById(R.id.lilpetFriendsBehavior);
        lilAPPupdate = (LinearLayout) findViewById(R.id.lilAPPupdate);
        lilScore = (LinearLayout) findViewById(R.id.lilScore);
        txtVersion = (TextView) findViewById(R.id.txtVersion);

        // getAppVersionName supplies the version. TextUtils.isEmpty is true for both null and "",
        // and in either case the layout's own text stays.
        String version = SmartPawUtil.getAppVersionName(this);
        if (!TextUtils.isEmpty(version)){
            txtVersion.setText(version);
        }


    }

    /**
     * Returns false for every message, because this screen sends none of its own.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void initListens() {
        // Each listener is the activity itself, so every tap arrives in onClick.
        mTitleBar.getLeftImage().setOnClickListener(this);
        lilServiceAgreement.setOnClickListener(this);
        lilpetFriendsBehavior.setOnClickListener(this);
        lilAPPupdate.setOnClickListener(this);
        lilScore.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lilpetFriendsBehavior:
                // Both web-page cases build the same three extras, "title", "url" and "report",
                // and differ only in the title resource and the page address.
                Intent petFriendsStandard = new Intent(this, BaseWebViewActivity.class);
                petFriendsStandard.putExtra("title",getString(R.string.pet_friends_behavior));
                petFriendsStandard.putExtra("url","http://web.site.example/frontend/web/static/blog_protocol.html");
                petFriendsStandard.putExtra("report", true);
                startActivity(petFriendsStandard);
                break;
            case R.id.lilServiceAgreement:
                //跳转免责声明页
                Intent serviceAgreement = new Intent(this, BaseWebViewActivity.class);
                serviceAgreement.putExtra("title",getString(R.string.service_agreement_str));
                serviceAgreement.putExtra("url","http://web.site.example/frontend/web/static/protocol.html");
                serviceAgreement.putExtra("report", true);
                startActivity(serviceAgreement);
                break;
            // finish() closes this activity and returns to the previous one on the back stack.
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
        }
    }


}
