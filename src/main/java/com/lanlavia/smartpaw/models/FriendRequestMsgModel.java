package com.lanlavia.smartpaw.models;

/**
 * A friend request; created_at is when it was sent (Unix seconds).
 */
public class FriendRequestMsgModel {
    public long created_at;
}
