/*
 * Payload of a system message: user, task and pet ids, text and a subtype. They are read only
 * through getters, with no setters or logic.
 */
package com.brinorix.petbit.user.bean;

public class SystemMsgData {
    private int uid;
    private int qid;
    private String text;
    private int pid;
    private int subType;

    public int getPid() {
        return pid;
    }

    public int getQid() {
        return qid;
    }

    public String getText() {
        return text;
    }

    public int getUid() {
        return uid;
    }

    public int getSubType() {
        return subType;
    }
}
