/*
 * Network result whose single data field holds one integer value.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class ShowAdasModeMode  extends NetResultBaseModel {

    public int data;
}
