/*
 * Network result whose contents field lists PetLocationModel pet location entries.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class PetLocListResponseModel extends NetResultBaseModel {
    public List<PetLocationModel> contents;
}
