/*
 * Empty marker event with no fields, signalling purely by its type.
 */
package com.lanlavia.smartpaw.models.event;

public class UpdateFeedSettingEvent {
}
