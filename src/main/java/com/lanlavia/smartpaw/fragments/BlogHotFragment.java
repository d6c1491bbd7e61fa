/*
 * Supplies BlogType.HOT to BlogBaseFragment, which does all the listing work for this tab.
 */
package com.lanlavia.smartpaw.fragments;

import com.lanlavia.smartpaw.models.BlogType;

/**
 * Blog tab that lists the most liked posts.
 */
public class BlogHotFragment extends BlogBaseFragment {

    @Override
    protected BlogType getBlogType() {
        return BlogType.HOT;
    }
}
