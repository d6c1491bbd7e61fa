/*
 * Names the blog lists; reordering or inserting constants shifts the ordinals that callers and the
 * server exchange.
 */
package com.lanlavia.smartpaw.models;

/**
 * Kinds of blog list; the ordinal is what the server and the "type" extra carry.
 */
public enum BlogType {
    NEW, HOT, NEARBY, FRIEND, ME
}
