/*
 * Event holding one boolean hide flag; the constructor always overwrites the false initializer.
 */
package com.lanlavia.smartpaw.models.event;

public class TaskHideEvent {
    private boolean hidetask = false;

    public TaskHideEvent(boolean hide) {
        hidetask = hide;
    }

    public boolean isHidetask() {
        return hidetask;
    }
}
