/*
 * Network result for login that carries an access token and the login payload. It also carries the
 * lists of foods, food brands, breeds and labels delivered with it.
 */
package com.lanlavia.smartpaw.models;

import com.brinorix.bean.LabelModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.ArrayList;

public class LoginResponseModel extends NetResultBaseModel
{
    public String access_token;
    public LoginModel data;
    public ArrayList<PetFoodModel> food;
    public ArrayList<PetFoodBrandModel> food_brand;
    public ArrayList<BreedModel> pet_types;
    public ArrayList<LabelModel> labels;
}
