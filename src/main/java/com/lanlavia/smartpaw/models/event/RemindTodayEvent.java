/*
 * Data-less marker class; subscribers can distinguish it only by its type.
 */
package com.lanlavia.smartpaw.models.event;

public class RemindTodayEvent {
    //提醒界面，今日提醒
}
