/*
 * Contract for a screen that displays the list of OtaItemModel updates it is handed.
 */
package com.brinorix.petbit.interfaces.ui;

import com.lanlavia.smartpaw.models.OtaItemModel;
import com.brinorix.petbit.base.BasePage;

import java.util.List;

public interface IOTAListPage extends BasePage {

    void showOTAUpdates(List<OtaItemModel> ota);

}
