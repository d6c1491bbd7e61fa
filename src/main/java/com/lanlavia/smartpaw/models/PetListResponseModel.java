/*
 * Network result whose data field holds a list of PetDetailsModel records.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class PetListResponseModel extends NetResultBaseModel {
    public List<PetDetailsModel> data;
}
