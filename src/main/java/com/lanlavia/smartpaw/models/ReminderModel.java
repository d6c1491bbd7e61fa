/*
 * Holds one reminder; pets starts as an empty list, so code can add pets to it without a null
 * check.
 */
package com.lanlavia.smartpaw.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A memorandum reminder: notify_at in seconds, repeat interval in days (0 = once), the pets it is for.
 */
public class ReminderModel {
    public int mid;
    public String title;
    public long notify_at;
    public int repeat;
    public int status;
    public List<ReminderPetModel> pets = new ArrayList<>();
}
