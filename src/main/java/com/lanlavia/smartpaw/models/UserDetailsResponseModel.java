/*
 * Network result carrying one user's details in data, plus a list of pet details.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class UserDetailsResponseModel extends NetResultBaseModel {
    public UserDetailsModel data;
    public List<PetDetailsModel> pets;
}
