/*
 * A refresh asks the manager for the three preview groups in one request and passes them unchanged
 * to the page. The refresh indicator stops on success and on failure, so the page never stays in a
 * loading state. After a failure the page is not updated, so the previous preview stays on screen.
 */
package com.brinorix.petbit.blog.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.models.BlogModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.ui.IBlogPreviewPage;

import java.util.List;

/**
 * Loads the pet circle's preview (videos, pictures, adverts) into the page.
 */
@Route(path = "/blog/presenter/preview")
public class BlogPreviewPresenter extends BasePresenter<IBlogPreviewPage> implements IBlogPreviewPresenter {

    @Autowired
    protected IBlogManager mIBlogManager;

    @Override
    public void refresh() {
        mIBlogManager.listPreview(new IBlogManager.IBlogPreviewListener() {
            @Override
            public void onListPreview(List<BlogModel> videos, List<BlogModel> pictures, List<BlogModel> advertisement) {
                mBasePage.showPreview(videos, pictures, advertisement);
                mBasePage.stopRefresh();
            }

            @Override
            public void onFailed() {
                mBasePage.stopRefresh();
            }
        });
    }
}
