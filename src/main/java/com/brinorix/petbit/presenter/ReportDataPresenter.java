/*
 * Every save and get is a one-line delegate to IReportManager. The presenter holds no value, so a
 * get always returns what the manager gives back. The counts come in pairs covering share targets,
 * share outcomes, switches and openings. Values pass through without range or sign checks.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IReportDataPresenter;
import com.brinorix.petbit.interfaces.ui.IRePortPage;
import com.brinorix.petbit.user.module.IReportManager;

/**
 * Keeps the sport data usage counts of the report in IReportManager.
 */
@Route(path = "/presenter/reportdatapresenter")
public class ReportDataPresenter extends BasePresenter<IRePortPage> implements IReportDataPresenter {

    /**
     * Set by ARouter injection; each of the eighteen methods uses it directly.
     */
    @Autowired
    protected IReportManager mIReportManager;

    @Override
    public void saveSharePetCount(int sharePetCount) {
        mIReportManager.saveSharePetCount(sharePetCount);
    }

    @Override
    public int getSharePetCount() {
        return mIReportManager.getSharePetCount();
    }

    @Override
    public void saveShareMomentCount(int shareMomentCount) {
        mIReportManager.saveShareMomentCount(shareMomentCount);
    }

    @Override
    public int getShareMomentCount() {
        return mIReportManager.getShareMomentCount();
    }

    @Override
    public void saveShareFriendCount(int shareFriendCount) {
        mIReportManager.saveShareFriendCount(shareFriendCount);
    }

    @Override
    public int getShareFriendCount() {
        return mIReportManager.getShareFriendCount();
    }

    /**
     * Success, fail and cancel counts are saved by separate calls; the presenter does not keep
     * them consistent with the share target counts.
     */
    @Override
    public void saveShareSuccessCount(int shareSuccessCount) {
        mIReportManager.saveShareSuccessCount(shareSuccessCount);
    }

    @Override
    public int getShareSuccessCount() {
        return mIReportManager.getShareSuccessCount();
    }

    @Override
    public void saveShareFailCount(int shareFailCount) {
        mIReportManager.saveShareFailCount(shareFailCount);
    }

    @Override
    public int getShareFailCount() {
        return mIReportManager.getShareFailCount();
    }

    @Override
    public void saveShareCancelCount(int shareCancelCount) {
        mIReportManager.saveShareCancelCount(shareCancelCount);
    }

    @Override
    public int getShareCancelCount() {
        return mIReportManager.getShareCancelCount();
    }

    /**
     * Each switch count has its own pair; for example, saveSwitchPetCount(3) followed by
     * getSwitchPetCount() returns whatever the manager holds, and the presenter does not alter it.
     */
    @Override
    public void saveSwitchPetCount(int switchPetCount) {
        mIReportManager.saveSwitchPetCount(switchPetCount);
    }

    @Override
    public int getSwitchPetCount() {
        return mIReportManager.getSwitchPetCount();
    }

    @Override
    public void saveSwitchDayMonthCount(int switchDayMonthCount) {
        mIReportManager.saveSwitchDayMonthCount(switchDayMonthCount);
    }

    @Override
    public int getSwitchDayMonthCount() {
        return mIReportManager.getSwitchDayMonthCount();
    }

    /**
     * The last pair, like the others, neither adds to nor checks the count.
     */
    @Override
    public void saveOpenSportDataCount(int openSportDataCount) {
        mIReportManager.saveOpenSportDataCount(openSportDataCount);
    }

    @Override
    public int getOpenSportDataCount() {
        return mIReportManager.getOpenSportDataCount();
    }
}
