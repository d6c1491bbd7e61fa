/*
 * Relays device usage counts between callers and IReportManager: operation and relate-switch
 * counts, plus the success and failure counts of powering off. Each save and get is a direct
 * delegate, so the presenter holds no state and values pass through unchecked.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IReportDevicePresenter;
import com.brinorix.petbit.interfaces.ui.IRePortPage;
import com.brinorix.petbit.user.module.IReportManager;

/**
 * Keeps the device usage counts of the report in IReportManager.
 */
@Route(path = "/presenter/reportdevicepresenter")
public class ReportDevicePresenter extends BasePresenter<IRePortPage> implements IReportDevicePresenter {

    /**
     * ARouter fills this field; all eight delegates call it without a null check.
     */
    @Autowired
    protected IReportManager mIReportManager;

    @Override
    public void saveOperateTimes(int operateTimes) {
        mIReportManager.saveOperateTimes(operateTimes);
    }

    @Override
    public int getOperateTimes() {
        return mIReportManager.getOperateTimes();
    }

    @Override
    public void saveSwitchRelateTimes(int switchRelateTimes) {
        mIReportManager.saveSwitchRelateTimes(switchRelateTimes);
    }

    @Override
    public int getSwitchRelateTimes() {
        return mIReportManager.getSwitchRelateTimes();
    }

    /**
     * The fail and success counts of powering off are kept apart; their sum is not computed here.
     */
    @Override
    public void savePowerOffFailTimes(int powerOffFailTimes) {
        mIReportManager.savePowerOffFailTimes(powerOffFailTimes);
    }

    @Override
    public int getPowerOffFailTimes() {
        return mIReportManager.getPowerOffFailTimes();
    }

    @Override
    public void savePowerOffSuccessTimes(int powerOffSuccessTimes) {
        mIReportManager.savePowerOffSuccessTimes(powerOffSuccessTimes);
    }

    @Override
    public int getPowerOffSuccessTimes() {
        return mIReportManager.getPowerOffSuccessTimes();
    }
}
