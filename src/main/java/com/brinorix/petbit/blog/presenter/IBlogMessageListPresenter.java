/*
 * Declares message-list actions: fetching messages by type, marking one read by its id, and
 * clearing.
 */
package com.brinorix.petbit.blog.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IBlogMessageListPresenter extends IPresenter {

    void requestMessageClear();

    void requestMessageBlog(int type);

    void readBlogMsg(int messageId);
}
