/*
 * Contract for the feedback screen: it supplies the typed text and the selected LocalMedia
 * pictures, opens a picture selector, adds pictures and goes back.
 */
package com.brinorix.petbit.interfaces.ui;

import com.luck.picture.lib.entity.LocalMedia;
import com.brinorix.petbit.base.BasePage;

import java.util.List;

public interface IFeedBackPage extends BasePage {

    String getFeedbackContentInput();

    List<LocalMedia> getPictureList();

    void showPictureSelector();

    void back();

    void addFeedbackPicture();

}
