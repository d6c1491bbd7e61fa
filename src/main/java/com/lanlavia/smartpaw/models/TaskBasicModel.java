/*
 * Plain data record for one task entry, with public fields and no logic.
 */
package com.lanlavia.smartpaw.models;

public class TaskBasicModel {

    public int qid;
    public int type;
    public String title;
    public long created_at;
    public String address;
    public int pid;
    public String date;
    public String time;
    public int status;
    public int only_read;//0未读取，1已读取

}
