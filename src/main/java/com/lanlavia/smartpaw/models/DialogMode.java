/*
 * Describes one queued dialog, where type holds one of the four constants below and decides which
 * of the id fields matter.
 */
package com.lanlavia.smartpaw.models;

/**
 * An entry of the hub's dialog queue: its kind, and the tag (ble_id) or the pet and task (pid,
 * qid) it is about.
 */
public class DialogMode {
    /**
     * type is meant to hold one of these four values, but the setter does not check it.
     */
    public static final int ELECTRICITY = 1;
    public static final int OTA = 2;
    public static final int REMINDER = 3;
    public static final int TASK = 4;

    private int type;
    private String ble_id;
    private int pid;
    private int qid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBle_id() {
        return ble_id;
    }

    public void setBle_id(String ble_id) {
        this.ble_id = ble_id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
