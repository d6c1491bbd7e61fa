/*
 * Server response carrying a list of users in data. getData returns that field directly.
 */
package com.brinorix.petbit.user.bean;

import com.lanlavia.smartpaw.models.UserModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class BlackList extends NetResultBaseModel {
    private List<UserModel> data;

    public List<UserModel> getData() {
        return data;
    }
}
