/*
 * Plain public fields; getMedia returns the field's own array, so changes made to it show in the
 * model.
 */
package com.lanlavia.smartpaw.models;

/**
 * A blog of the pet circle: its author, text, media, likes and comment count.
 */
public class BlogModel {
    public int bid;
    public int uid;
    public UserModel user;
    public String content;
    public long created_at;
    public MediaModel[] media;
    public BlogLike like;
    public int comment;

    public MediaModel[] getMedia() {
        return media;
    }
}
