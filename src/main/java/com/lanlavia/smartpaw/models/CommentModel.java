/*
 * Wraps the affected comment in data next to the inherited status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * The server's answer to a new or deleted comment.
 */
public class CommentModel extends NetResultBaseModel {
    public Comment data;
}
