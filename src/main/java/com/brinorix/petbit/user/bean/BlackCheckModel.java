/*
 * Server response whose integer data is read as a yes-or-no blacklist flag.
 */
package com.brinorix.petbit.user.bean;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class BlackCheckModel extends NetResultBaseModel {
    private int data;

    public boolean isInBlackList() {
        return data != 0;
    }
}
