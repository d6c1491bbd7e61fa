/*
 * Both public methods start from the cached profile returned by getUserInfo and funnel into save,
 * which sends every field again together with the current token. updateUserInfo takes gender,
 * birthday, tags and avatar from its arguments, and username and location from the cache.
 * requestEditUserInfo overwrites one field on the cached object itself. On success the page
 * refreshes; on error only the dialog is hidden.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.models.UserDetailsResponseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IEditUserInfoPresenter;
import com.brinorix.petbit.interfaces.ui.IEditUserInfoPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * Saves the signed-in user's profile (user/update): all of it at once, or one field by the name the
 * profile has ("username", "gender", "location", "birthday", "icon"). The fields not given keep the
 * stored values.
 */
@Route(path = "/presenter/edituserinfopresenter")
public class EditUserInfoPresenter extends BasePresenter<IEditUserInfoPage> implements IEditUserInfoPresenter {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    /**
     * Gender 1 is a man, 0 a woman (EditUserGenderActivity). The sport goal, pet breed and pet name
     * have no field in the user profile and are not sent.
     */
    @Override
    public void updateUserInfo(boolean isMale, String sportGoal, int petBreedId, String petName, long birth, String[] tags, String avatarUrl) {
        // getUserInfo must return a profile; a null result would throw at the first field read.
        UserDetailsModel user = mIUserAccountManager.getUserInfo();
        save(avatarUrl, user.username, isMale ? 1 : 0, user.location, birth, tags);
    }

    @Override
    public void requestEditUserInfo(String key, String value) {
        UserDetailsModel user = mIUserAccountManager.getUserInfo();
        // icon stays null unless the key is "icon", so the other single-field saves send no new
        // avatar.
        String icon = null;
        switch (key) {
            case "username":
                user.username = value;
                break;
            case "gender":
                // Gender and birthday are parsed from the string value; for example "1" gives 1,
                // while a non-number throws NumberFormatException before anything is sent.
                user.gender = Integer.parseInt(value);
                break;
            case "location":
                user.location = value;
                break;
            case "birthday":
                user.birthday = Long.parseLong(value);
                break;
            case "icon":
                icon = value;
                break;
            // An unknown key returns before the dialog is shown, so nothing is sent and nothing is
            // saved.
            default:
                return;
        }
        save(icon, user.username, user.gender, user.location, user.birthday, user.labels);
    }

    /**
     * Shows the loading dialog and passes all profile fields plus the token to
     * requestEditUserInfo; the dialog is hidden on both outcomes.
     */
    private void save(String icon, String username, int gender, String location, long birthday, String[] labels) {
        mBasePage.showLoadingDialog();
        mIUserAccountManager.requestEditUserInfo(icon, mIUserAccountManager.getToken(), username, gender, location, birthday, labels,
                new CallBack<UserDetailsResponseModel>() {
                    @Override
                    public void onSuccess(UserDetailsResponseModel result) {
                        mBasePage.hideLoadingDialog();
                        mBasePage.updateUserInfoRefreshUI();
                    }

                    @Override
                    public void onError(String message) {
                        mBasePage.hideLoadingDialog();
                    }
                });
    }
}
