/*
 * Network result with a registered flag that defaults to false when it is not set.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class RegisterValidModel extends NetResultBaseModel {
    public boolean registered = false;
}
