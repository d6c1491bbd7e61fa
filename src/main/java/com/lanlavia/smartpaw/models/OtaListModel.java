/*
 * Network result listing OtaItemModel update entries under the updates field.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class OtaListModel extends NetResultBaseModel {
    public List<OtaItemModel> updates;
}
