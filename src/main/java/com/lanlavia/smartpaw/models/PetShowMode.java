/*
 * Carries the pets-on-map visibility flag with the inherited status fields; getIsShow returns
 * is_show unchanged.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Whether the user's pets are shown to others on the map (1 shown, 0 hidden).
 */
public class PetShowMode extends NetResultBaseModel {

    public int is_show;

    public int getIsShow() {
        return is_show;
    }
}
