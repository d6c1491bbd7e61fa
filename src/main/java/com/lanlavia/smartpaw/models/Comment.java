/*
 * Holds one comment and its nested replies, which form a tree through the comments list.
 */
package com.lanlavia.smartpaw.models;

import java.util.List;

/**
 * A comment on a blog; parent 0 is a top-level comment, otherwise the id it replies to.
 */
public class Comment {
    public int id;
    public int parent;
    public int uid;
    public String content;
    public long time;
    public List<Comment> comments;
}
