/*
 * Carries the device code visibility flag from the server along with the inherited status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Whether the device code is shown to others (1 shown, 0 hidden).
 */
public class DeviceQRCordShowMode extends NetResultBaseModel {

    public int show;

    public int getShow() {
        return show;
    }
}
