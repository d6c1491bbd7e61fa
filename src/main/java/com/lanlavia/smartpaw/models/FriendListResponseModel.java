/*
 * Carries ordinary friends in data and system accounts in system, as two separate lists beside the
 * inherited status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * Answer of the friend list: the friends and the system accounts.
 */
public class FriendListResponseModel extends NetResultBaseModel {
    public List<FriendModel> data;
    public List<SystemFriendModel> system;
}
