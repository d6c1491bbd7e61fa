/*
 * Holds feeding settings; a new instance starts with no food chosen until foodId is set.
 */
package com.lanlavia.smartpaw.models;

/**
 * A pet's feeding settings: meals a day, exercise level (movingMode) and the food (foodId, -1 none).
 */
public class FeedSettingsModel {
    public int count;
    public int movingMode;
    public int foodId = -1;
}
