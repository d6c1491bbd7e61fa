/*
 * Contract for a user-info editing screen that refreshes its UI after the info is updated.
 */
package com.brinorix.petbit.interfaces.ui;

import com.brinorix.petbit.base.BasePage;

public interface IEditUserInfoPage extends BasePage {

    void updateUserInfoRefreshUI();

}
