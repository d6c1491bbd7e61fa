/*
 * Declares a presenter whose only action is refresh.
 */
package com.brinorix.petbit.blog.presenter;

import com.brinorix.petbit.base.IPresenter;

/**
 * 宠物圈预览
 */

public interface IBlogPreviewPresenter extends IPresenter {

    void refresh();
}
