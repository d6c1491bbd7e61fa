/*
 * Presenter contract pairing a save method with a getter for each of eight map report values. The
 * four operate-times values and IsFindPet are ints, while the tracker ruler, tracker navigate and
 * button order are Strings, so any change to a pair must keep both signatures matched.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IReportMapPresenter extends IPresenter {

    void saveTrackOperateTimes(int trackOperateTimes);

    int getTrackOperateTimes();

    void saveMapCenterOperateTimes(int mapCenterOperateTimes);

    int getMapCenterOperateTimes();

    void saveMapPetDetailOperateTimes(int mapPetDetailOperateTimes);

    int getMapPetDetailOperateTimes();

    void saveMapTaskOperateTimes(int mapTaskOperateTimes);

    int getMapTaskOperateTimes();

    void saveMapTrackerRuler(String mapTrackerRuler);

    String getMapTrackerRuler();

    void saveMapTrackerNavigate(String mapTrackerNavigate);

    String getMapTrackerNavigate();

    void saveMapBtnOrder(String mapBtnOrder);

    String getMapBtnOrder();

    void saveIsFindPet(int isFindPet);

    int getIsFindPet();

}
