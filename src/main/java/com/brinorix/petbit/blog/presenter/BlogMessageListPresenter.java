/*
 * Each page action maps to one manager call: clearing the new-message count, listing messages of a
 * type, and marking one message read. Only the list request reports back, showing the messages and
 * stopping the refresh indicator whether or not it succeeds.
 */
package com.brinorix.petbit.blog.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.models.BlogMessageModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.ui.IBlogMessageListPage;

import java.util.List;

/**
 * The user's pet-circle messages: lists them, marks one read, clears the new-message count.
 */
@Route(path = "/blog/presenter/messagelist")
public class BlogMessageListPresenter extends BasePresenter<IBlogMessageListPage> implements IBlogMessageListPresenter {

    @Autowired
    protected IBlogManager mIBlogManager;

    @Override
    public void requestMessageClear() {
        mIBlogManager.readedNewBlogMsg();
    }

    @Override
    public void requestMessageBlog(int type) {
        // type is passed through unchanged; the page chooses which kind of message to list.
        mIBlogManager.listMessageBlog(type, new IBlogManager.IBlogMessageListener() {
            @Override
            public void onMessageListBlog(List<BlogMessageModel> modelList) {
                mBasePage.showBlog(modelList);
                mBasePage.stopRefresh();
            }

            @Override
            public void onFailed() {
                mBasePage.stopRefresh();
            }
        });
    }

    @Override
    public void readBlogMsg(int messageId) {
        // No callback is given, so the page is not told when the mark has been stored.
        mIBlogManager.readBlogMsg(messageId, null);
    }
}
