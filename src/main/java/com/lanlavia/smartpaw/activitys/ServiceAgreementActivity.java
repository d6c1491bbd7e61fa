/*
 * Shows the service agreement in the base web view activity, supplying only its title string and a
 * fixed page address.
 */
package com.lanlavia.smartpaw.activitys;

import com.lanlavia.smartpaw.R;

public class ServiceAgreementActivity extends BaseWebViewActivity {

    @Override
    String getActivityTitle() {
        return getString(R.string.service_agreement_str);
    }

    @Override
    String getUrl() {
        return "http://service.example/frontend/web/static/protocol.html";
    }
}
