/*
 * Declares the preview screen's callbacks; showPreview orders its lists hot, nearby, follow,
 * unlike IBlogPreviewListener's near, good, follower order, so callers must map them by meaning.
 */
package com.brinorix.petbit.blog.ui;

import com.lanlavia.smartpaw.models.BlogModel;
import com.brinorix.petbit.base.BasePage;

import java.util.List;

public interface IBlogPreviewPage extends BasePage {
    void showPreview(List<BlogModel> hotBlogs, List<BlogModel> nearbyBlogs, List<BlogModel> followBlogs);

    void stopRefresh();
}
