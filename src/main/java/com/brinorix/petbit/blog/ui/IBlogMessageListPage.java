/*
 * Declares the message-list screen's callbacks: show blog messages, and stop the refresh
 * indicator.
 */
package com.brinorix.petbit.blog.ui;

import com.lanlavia.smartpaw.models.BlogMessageModel;
import com.brinorix.petbit.base.BasePage;

import java.util.List;

public interface IBlogMessageListPage extends BasePage {
    void showBlog(List<BlogMessageModel> modelList);

    void stopRefresh();
}
