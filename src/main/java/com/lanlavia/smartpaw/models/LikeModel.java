/*
 * Network result that adds one integer total count to the base result fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class LikeModel extends NetResultBaseModel
{
    public int totalCount;
}
