/*
 * Holds a short form of a comment, with the author's name in place of a user id.
 */
package com.lanlavia.smartpaw.models;

/**
 * One of the first comments shown under a blog: parent is 0 for a comment on the blog, else the
 * id of the comment it answers.
 */
public class CommentPreview {
    public int id;
    public int parent;
    public String username;
    public String content;
}
