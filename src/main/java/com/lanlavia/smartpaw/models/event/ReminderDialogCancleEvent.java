/*
 * Field-less marker event, identified purely by its class type.
 */
package com.lanlavia.smartpaw.models.event;

public class ReminderDialogCancleEvent {
    //备忘录弹窗，取消事件
}
