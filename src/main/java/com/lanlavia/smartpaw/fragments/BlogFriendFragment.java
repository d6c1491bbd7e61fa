/*
 * Sets the blog type to FRIEND; all other behaviour comes from BlogBaseFragment.
 */
package com.lanlavia.smartpaw.fragments;

import com.lanlavia.smartpaw.models.BlogType;

/**
 * Blog tab that lists the posts of the user's friends.
 */
public class BlogFriendFragment extends BlogBaseFragment {

    @Override
    protected BlogType getBlogType() {
        return BlogType.FRIEND;
    }
}
