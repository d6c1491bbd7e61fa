/*
 * Network result whose data field holds a single UserModel alongside the base result fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class UserResponseModel extends NetResultBaseModel {
    public UserModel data;
}
