package com.lanlavia.smartpaw.models;

/**
 * Another user, as lists and user lookups send it.
 */
public class UserModel {
    public int uid;
    public String username;
    public String icon;
    public int gender;
    public boolean is_friend;
}
