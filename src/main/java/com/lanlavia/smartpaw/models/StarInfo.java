/*
 * Plain holder for a user's uid, name, icon, gender and time.
 */
package com.lanlavia.smartpaw.models;

public class StarInfo {

    public int uid;
    public String username;
    public String usericon;
    public int usergender;
    public int time;

}
