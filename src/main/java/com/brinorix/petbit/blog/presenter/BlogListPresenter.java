/*
 * Both public requests funnel into one private request, which adds the last saved latitude and
 * longitude and asks the manager for a page of blogs. The answer is handed to the page as it
 * arrives, and the refresh indicator stops on success and on failure alike.
 */
package com.brinorix.petbit.blog.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.ui.IBlogListPage;

import java.util.List;

/**
 * Loads a page of blogs (around the phone's last location) into the page.
 */
@Route(path = "/blog/presenter/list")
public class BlogListPresenter extends BasePresenter<IBlogListPage> implements IBlogListPresenter {

    @Autowired
    protected IBlogManager mIBlogManager;

    @Override
    public void requestBlog(int page, BlogType blogType, int bType) {
        // A uid of 0 is passed when no particular author is wanted; requestBlogByUID passes the
        // author's id instead.
        request(page, blogType, 0, bType);
    }

    @Override
    public void requestBlogByUID(int page, int uid, BlogType blogType, int bType) {
        request(page, blogType, uid, bType);
    }

    private void request(int page, BlogType blogType, int uid, int bType) {
        // The location is read from values stored in shared preferences, not from a fresh fix.
        mIBlogManager.listBlog(blogType, uid, bType, SharedPreferencesUtil.getLocationLat(getContext()),
                SharedPreferencesUtil.getLocationLng(getContext()), page, new IBlogManager.IBlogListener() {
                    @Override
                    public void onListBlog(List<BlogModel> blogModelList) {
                        // The page decides whether the list replaces or extends what it shows; the
                        // page number is only passed through here.
                        mBasePage.showBlog(blogModelList);
                        mBasePage.stopRefresh();
                    }

                    @Override
                    public void onFailed() {
                        mBasePage.stopRefresh();
                    }
                });
    }
}
