/*
 * Feeding screen presenter contract: reload the feeding history by type, optionally as a refresh,
 * and expose the current pet.
 */
package com.brinorix.petbit.data.presenter;

import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.brinorix.petbit.base.IPresenter;

public interface IFeedDataPresenter extends IPresenter {
    void loadFeedRecommendHistory(int type,boolean refresh);

    PetDetailsModel getCurrentPet();
}
