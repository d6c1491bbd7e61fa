/*
 * Declares the list screen's two callbacks: show a page of blogs, and stop the refresh indicator.
 */
package com.brinorix.petbit.blog.ui;

import com.lanlavia.smartpaw.models.BlogModel;
import com.brinorix.petbit.base.BasePage;

import java.util.List;

public interface IBlogListPage extends BasePage {
    void showBlog(List<BlogModel> blogModelList);

    void stopRefresh();
}
