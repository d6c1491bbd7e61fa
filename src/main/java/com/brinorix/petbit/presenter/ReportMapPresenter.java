/*
 * Delegates the map usage values of the report to IReportManager and holds none of its own. Four
 * int values count operations, three values are Strings in whatever format the caller builds, and
 * isFindPet is an int. Each value has a save and a get that pass it through unchanged.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IReportMapPresenter;
import com.brinorix.petbit.interfaces.ui.IRePortPage;
import com.brinorix.petbit.user.module.IReportManager;

/**
 * Keeps the map usage counts of the report in IReportManager.
 */
@Route(path = "/presenter/reportmappresenter")
public class ReportMapPresenter extends BasePresenter<IRePortPage> implements IReportMapPresenter {

    /**
     * Set by ARouter injection; every one of the sixteen methods uses it unchecked.
     */
    @Autowired
    protected IReportManager mIReportManager;

    @Override
    public void saveTrackOperateTimes(int trackOperateTimes) {
        mIReportManager.saveTrackOperateTimes(trackOperateTimes);
    }

    @Override
    public int getTrackOperateTimes() {
        return mIReportManager.getTrackOperateTimes();
    }

    @Override
    public void saveMapCenterOperateTimes(int mapCenterOperateTimes) {
        mIReportManager.saveMapCenterOperateTimes(mapCenterOperateTimes);
    }

    @Override
    public int getMapCenterOperateTimes() {
        return mIReportManager.getMapCenterOperateTimes();
    }

    @Override
    public void saveMapPetDetailOperateTimes(int mapPetDetailOperateTimes) {
        mIReportManager.saveMapPetDetailOperateTimes(mapPetDetailOperateTimes);
    }

    @Override
    public int getMapPetDetailOperateTimes() {
        return mIReportManager.getMapPetDetailOperateTimes();
    }

    @Override
    public void saveMapTaskOperateTimes(int mapTaskOperateTimes) {
        mIReportManager.saveMapTaskOperateTimes(mapTaskOperateTimes);
    }

    @Override
    public int getMapTaskOperateTimes() {
        return mIReportManager.getMapTaskOperateTimes();
    }

    /**
     * These are Strings, not counts: the text is stored as given, and null or empty values are
     * passed on too.
     */
    @Override
    public void saveMapTrackerRuler(String mapTrackerRuler) {
        mIReportManager.saveMapTrackerRuler(mapTrackerRuler);
    }

    @Override
    public String getMapTrackerRuler() {
        return mIReportManager.getMapTrackerRuler();
    }

    @Override
    public void saveMapTrackerNavigate(String mapTrackerNavigate) {
        mIReportManager.saveMapTrackerNavigate(mapTrackerNavigate);
    }

    @Override
    public String getMapTrackerNavigate() {
        return mIReportManager.getMapTrackerNavigate();
    }

    /**
     * The button order is a String whose format only the caller and the manager define.
     */
    @Override
    public void saveMapBtnOrder(String mapBtnOrder) {
        mIReportManager.saveMapBtnOrder(mapBtnOrder);
    }

    @Override
    public String getMapBtnOrder() {
        return mIReportManager.getMapBtnOrder();
    }

    /**
     * isFindPet is an int, not a boolean, so any value the caller chooses reaches the manager.
     */
    @Override
    public void saveIsFindPet(int isFindPet) {
        mIReportManager.saveIsFindPet(isFindPet);
    }

    @Override
    public int getIsFindPet() {
        return mIReportManager.getIsFindPet();
    }
}
