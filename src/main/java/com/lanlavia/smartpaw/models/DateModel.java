/*
 * Holds a plain year, month and day triple without any time zone.
 */
package com.lanlavia.smartpaw.models;

/**
 * A calendar day or month: month 1..12, day 1..31 (0 for a whole month).
 */
public class DateModel {
    public int year;
    public int month;
    public int day;
}
