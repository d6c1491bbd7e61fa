/*
 * Adds only the messages list to NetResultBaseModel's fields; nothing here checks it.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * The user's pet-circle messages.
 */
public class BlogMessageListResponseModel extends NetResultBaseModel {
    public List<BlogMessageModel> messages;
}
