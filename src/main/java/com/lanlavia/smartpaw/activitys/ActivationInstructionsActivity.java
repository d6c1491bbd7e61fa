/*
 * Web view screen for the activation instructions. It gives BaseWebViewActivity a title from a
 * string resource and a fixed page address.
 */
package com.lanlavia.smartpaw.activitys;

import com.lanlavia.smartpaw.R;

public class ActivationInstructionsActivity extends BaseWebViewActivity {
    @Override
    String getActivityTitle() {
        return getString(R.string.activation_instruction);
    }

    @Override
    String getUrl() {
        return "http://web.site.example/frontend/web/static/service.html";
    }
}
