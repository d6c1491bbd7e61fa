/*
 * Presenter contract for editing user info, either all profile values at once or as a single
 * key-value pair.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IEditUserInfoPresenter extends IPresenter {

    void updateUserInfo(boolean isMale, String sportGoal, int petBreedId, String petName,long birth, String[]tags, String avatarUrl);

    void requestEditUserInfo(String key, String value);
}
