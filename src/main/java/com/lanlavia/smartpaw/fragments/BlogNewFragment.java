/*
 * Supplies BlogType.NEW to BlogBaseFragment, so the shared tab logic lists the newest posts.
 */
package com.lanlavia.smartpaw.fragments;

import com.lanlavia.smartpaw.models.BlogType;

/**
 * Blog tab that lists the newest posts.
 */
public class BlogNewFragment extends BlogBaseFragment {

    @Override
    protected BlogType getBlogType() {
        return BlogType.NEW;
    }
}
