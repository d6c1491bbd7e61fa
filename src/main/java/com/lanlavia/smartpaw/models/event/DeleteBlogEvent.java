/*
 * Event carrying only an integer bid, set once by its constructor.
 */
package com.lanlavia.smartpaw.models.event;

public class DeleteBlogEvent {
    public int bid;
    public DeleteBlogEvent(int bid) {
        this.bid = bid;
    }
}
