/*
 * Empty event class that carries no payload, so its type is the whole message.
 */
package com.lanlavia.smartpaw.models.event;

public class ReminderChangeEvent {
//备忘录内容发生了改变
}
