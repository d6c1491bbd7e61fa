/*
 * Event holding one message string, assigned as passed by its single constructor.
 */
package com.lanlavia.smartpaw.models.event;

public class LogoutEvent {
    public String msg;
    public LogoutEvent(String msg) {
        this.msg = msg;
    }
}
