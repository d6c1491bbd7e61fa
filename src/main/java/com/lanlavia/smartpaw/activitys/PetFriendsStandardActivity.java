/*
 * Supplies a title string resource and a fixed page address to BaseWebViewActivity through its two
 * overridden hooks.
 */
package com.lanlavia.smartpaw.activitys;

import com.lanlavia.smartpaw.R;

public class PetFriendsStandardActivity extends BaseWebViewActivity {
    @Override
    String getActivityTitle() {
        return getString(R.string.pet_friends_behavior);
    }

    @Override
    String getUrl() {
        return "http://web.example/frontend/web/static/blog_protocol.html";
    }
}
