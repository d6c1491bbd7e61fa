/*
 * Wraps the pending friend requests in data beside the inherited status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * Answer of the friend requests.
 */
public class FriendRequestListResponseModel extends NetResultBaseModel {
    public List<FriendRequestMsgModel> data;
}
