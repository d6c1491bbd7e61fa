/*
 * Presenter contract of paired save and get methods, one pair per blog report value: durations and
 * lengths, then counts of cancelled photo, video and gallery picks. Every value is an int, and
 * each getter's type matches its save method's argument.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IReportBlogPresenter extends IPresenter {

    void saveBlogDuration(int blogDuration);

    int getBlogDuration();

    void saveBlogVideoLength(int blogVideoLength);

    int getBlogVideoLength();

    void saveBlogTextLength(int blogTextLength);

    int getBlogTextLength();

    void saveBlogADLength(int blogAdLength);

    int getBlogADLength();

    void saveCancelTakePhotoCount(int cancelTakePhotoCount);

    int getCancelTakePhotoCount();

    void saveCancelShootVideoCount(int cancelShootVideoCount);

    int getCancelShootVideoCount();

    void saveCancelFromGalleryCount(int cancelFromGalleryCount);

    int getCancelFromGalleryCount();


}
