/*
 * Presenter contract with three argumentless void operations for feedback pictures and submission.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IFeedBackPresenter extends IPresenter {

    void refreshPictureSelect();

    void submitFeedback();

    void addFeedbackPicture();
}
