/*
 * Holds one incoming friend request, with the sender's name for display.
 */
package com.lanlavia.smartpaw.models;

/**
 * A friend request: its id and sender (what an answer names), and when it was sent (Unix seconds).
 */
public class FriendRequestMsgModel {
    public int id;
    public int uid;
    public long created_at;
    public String username;
}
