/*
 * Presenter contract pairing a save method with a getter for each of nine int report values,
 * covering share targets, share outcomes, pet and day/month switches, and sport-data opens. Each
 * getter returns the same int type its save method accepts, so the pairs line up one to one.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IReportDataPresenter extends IPresenter {

    void saveSharePetCount(int sharePetCount);

    int getSharePetCount();

    void saveShareMomentCount(int shareMomentCount);

    int getShareMomentCount();

    void saveShareFriendCount(int shareFriendCount);

    int getShareFriendCount();

    void saveShareSuccessCount(int shareSuccessCount);

    int getShareSuccessCount();

    void saveShareFailCount(int shareFailCount);

    int getShareFailCount();

    void saveShareCancelCount(int shareCancelCount);

    int getShareCancelCount();

    void saveSwitchPetCount(int switchPetCount);

    int getSwitchPetCount();

    void saveSwitchDayMonthCount(int switchDayMonthCount);

    int getSwitchDayMonthCount();

    void saveOpenSportDataCount(int openSportDataCount);

    int getOpenSportDataCount();

}
