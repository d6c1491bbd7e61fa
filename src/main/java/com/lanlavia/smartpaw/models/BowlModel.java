package com.lanlavia.smartpaw.models;

/**
 * A pet bowl of the user.
 */
public class BowlModel extends DeviceBaseModel {
}
