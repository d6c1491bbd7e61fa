/*
 * Plain record of one account entry holding uid, account, username, icon and status. toString
 * prints these fields on separate lines.
 */
package com.lanlavia.smartpaw.models;

public class MultiAccountMode {

    public int TAG;

    public int uid;
    public String account;
    public String username;
    public String icon;
    public int status;

    @Override
    public String toString() {
        return "uid = "+uid+"\naccount = "+account+"\nusername"+username+"\nicon = "+icon+"\nstatus = "+status;
    }
}
