/*
 * Network result wrapping a single PetDetailsModel record in data.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class PetDetailsResponseModel extends NetResultBaseModel {
    public PetDetailsModel data;
}
