/*
 * Holds a list of system messages. getDatas returns the field itself, null until filled.
 */
package com.brinorix.petbit.user.bean;

import java.util.List;

public class SystemMsgList {
    private List<SystemMsg> datas;

    public List<SystemMsg> getDatas() {
        return datas;
    }
}
