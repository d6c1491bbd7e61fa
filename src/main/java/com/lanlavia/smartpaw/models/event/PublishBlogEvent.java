/*
 * Immutable event reporting the outcome of publishing through a two-value enum declared inside the
 * class; unlike several other result enums here, it has no FINISH value.
 */
package com.lanlavia.smartpaw.models.event;

public class PublishBlogEvent {
    private PublishBlogResult mPublishBlogResult;

    public PublishBlogEvent(PublishBlogResult publishBlogResult) {
        mPublishBlogResult = publishBlogResult;
    }

    public PublishBlogResult getPublishBlogResult() {
        return mPublishBlogResult;
    }

    public enum PublishBlogResult {
        SUCCESS, ERROR
    }

}
