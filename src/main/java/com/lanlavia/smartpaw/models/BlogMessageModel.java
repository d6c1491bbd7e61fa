/*
 * Plain public fields, with no behaviour or checks.
 */
package com.lanlavia.smartpaw.models;

/**
 * A pet-circle message: someone liked or commented on a blog of the user.
 */
public class BlogMessageModel {
    public int id;
    public int bid;
    public int uid;
    public String content;
    public long time;
}
