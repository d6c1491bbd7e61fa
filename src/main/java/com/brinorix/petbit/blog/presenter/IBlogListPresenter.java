/*
 * Declares paged blog-list requests by blog type, or by blog type scoped to one user id, matching
 * IBlogManager.listBlog's filters.
 */
package com.brinorix.petbit.blog.presenter;

import com.lanlavia.smartpaw.models.BlogType;
import com.brinorix.petbit.base.IPresenter;

public interface IBlogListPresenter extends IPresenter {
    void requestBlog(int page, BlogType blogType, int bType);

    void requestBlogByUID(int page, int uid, BlogType blogType, int bType);
}
