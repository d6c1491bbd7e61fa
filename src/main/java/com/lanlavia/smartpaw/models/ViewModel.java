/*
 * Network result that adds a single integer view count to the base result fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * 浏览量实体类
 */

public class ViewModel extends NetResultBaseModel {

    public int view;

}
