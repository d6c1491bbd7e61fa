/*
 * Reply to the unread-message query; loadNewBlogMsg treats a messageCount above zero as new blog
 * messages waiting.
 */
package com.brinorix.petbit.blog.bean;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class BlogMessageBean extends NetResultBaseModel {
    public int messageCount;
}
