/*
 * Forwards each save and get straight to the injected IReportManager and holds no state of its
 * own. Values therefore live only in the manager, and a get returns what the manager gives back.
 * The methods come in save/get pairs for durations, lengths and cancel counts; none of them adds
 * to, checks or clamps the values.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IReportBlogPresenter;
import com.brinorix.petbit.interfaces.ui.IRePortPage;
import com.brinorix.petbit.user.module.IReportManager;

/**
 * Keeps the pet circle usage counts of the report in IReportManager.
 */
@Route(path = "/presenter/reportblogpresenter")
public class ReportBlogPresenter extends BasePresenter<IRePortPage> implements IReportBlogPresenter {

    /**
     * Injected by ARouter; every method dereferences it, so it must be set before the first call.
     */
    @Autowired
    protected IReportManager mIReportManager;

    /**
     * The value is passed through unchanged with no range check, so a negative number reaches the
     * manager as is.
     */
    @Override
    public void saveBlogDuration(int blogDuration) {
        mIReportManager.saveBlogDuration(blogDuration);
    }

    @Override
    public int getBlogDuration() {
        return mIReportManager.getBlogDuration();
    }

    @Override
    public void saveBlogVideoLength(int blogVideoLength) {
        mIReportManager.saveBlogVideoLength(blogVideoLength);
    }

    @Override
    public int getBlogVideoLength() {
        return mIReportManager.getBlogVideoLength();
    }

    @Override
    public void saveBlogTextLength(int blogTextLength) {
        mIReportManager.saveBlogTextLength(blogTextLength);
    }

    @Override
    public int getBlogTextLength() {
        return mIReportManager.getBlogTextLength();
    }

    @Override
    public void saveBlogADLength(int blogAdLength) {
        mIReportManager.saveBlogADLength(blogAdLength);
    }

    @Override
    public int getBlogADLength() {
        return mIReportManager.getBlogADLength();
    }

    /**
     * The three cancel counts are separate values in the manager; saving one does not touch the
     * others here.
     */
    @Override
    public void saveCancelTakePhotoCount(int cancelTakePhotoCount) {
        mIReportManager.saveCancelTakePhotoCount(cancelTakePhotoCount);
    }

    @Override
    public int getCancelTakePhotoCount() {
        return mIReportManager.getCancelTakePhotoCount();
    }

    @Override
    public void saveCancelShootVideoCount(int cancelShootVideoCount) {
        mIReportManager.saveCancelShootVideoCount(cancelShootVideoCount);
    }

    @Override
    public int getCancelShootVideoCount() {
        return mIReportManager.getCancelShootVideoCount();
    }

    @Override
    public void saveCancelFromGalleryCount(int cancelFromGalleryCount) {
        mIReportManager.saveCancelFromGalleryCount(cancelFromGalleryCount);
    }

    @Override
    public int getCancelFromGalleryCount() {
        return mIReportManager.getCancelFromGalleryCount();
    }
}
