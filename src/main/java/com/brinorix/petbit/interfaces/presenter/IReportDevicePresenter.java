/*
 * Presenter contract pairing an int save method with an int getter for each of four device report
 * values: operate, switch-relate, and failed and successful power-off times.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IReportDevicePresenter extends IPresenter {

    void saveOperateTimes(int operateTimes);

    int getOperateTimes();

    void saveSwitchRelateTimes(int switchRelateTimes);

    int getSwitchRelateTimes();

    void savePowerOffFailTimes(int powerOffFailTimes);

    int getPowerOffFailTimes();

    void savePowerOffSuccessTimes(int powerOffSuccessTimes);

    int getPowerOffSuccessTimes();

}
