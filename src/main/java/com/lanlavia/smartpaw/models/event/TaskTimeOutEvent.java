/*
 * Read-only event exposing integer qid and pid; the implicit constructor leaves both at 0.
 */
package com.lanlavia.smartpaw.models.event;

/**
 * 任务超时事件
 */

public class TaskTimeOutEvent {

    private int qid;
    private int pid;

    public int getPid() {
        return pid;
    }

    public int getQid() {
        return qid;
    }
}
