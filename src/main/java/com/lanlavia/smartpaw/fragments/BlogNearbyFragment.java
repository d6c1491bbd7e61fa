/*
 * Blog list fragment that gives the shared base fragment the NEARBY blog type.
 */
package com.lanlavia.smartpaw.fragments;

import com.lanlavia.smartpaw.models.BlogType;

public class BlogNearbyFragment extends BlogBaseFragment {

    @Override
    protected BlogType getBlogType() {
        return BlogType.NEARBY;
    }
}
