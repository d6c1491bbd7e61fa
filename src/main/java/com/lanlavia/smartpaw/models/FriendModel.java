/*
 * Holds a friend's profile basics, level and nested details; sortLetters is left for the list code
 * to fill in.
 */
package com.lanlavia.smartpaw.models;

/**
 * A friend of the user as the friend list sends it; sortLetters is the index letter the lists
 * compute from the name.
 */
public class FriendModel {
    public int uid;
    public String username;
    public String icon;
    public int gender;
    public int lv;
    public String sortLetters;
    public UserDetailsModel data;
}
