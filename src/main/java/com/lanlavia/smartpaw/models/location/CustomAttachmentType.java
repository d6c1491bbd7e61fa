/*
 * Custom attachment type codes; interface fields are implicitly constant, so parse can switch on
 * them.
 */
package com.lanlavia.smartpaw.models.location;

public interface CustomAttachmentType {

    /**
     * 位置消息及动态信息展示
     */
    static int MyLocation = 1;
}
