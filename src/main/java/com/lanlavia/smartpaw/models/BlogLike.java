/*
 * Plain public fields; i_like is an int flag, not a boolean.
 */
package com.lanlavia.smartpaw.models;

/**
 * Likes of a blog: how many, and whether the user likes it (1) or not (0).
 */
public class BlogLike {
    public int like_num;
    public int i_like;
}
