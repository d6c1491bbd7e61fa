/*
 * Immutable pair of a drawable resource id and the text tag it replaces; EmoticonsDb finds beans
 * by an exact match on content, and EmoticonsRexgexUtils loads icon as a drawable.
 */
package com.yf.smart.smartpawkeyboard.bean;

/**
 * One emoticon of the keyboard: its picture and the tag (e.g. "[微笑]") that stands for it in a message's text.
 */
public class EmoticonBean {
    private final int icon;
    private final String content;

    public EmoticonBean(int icon, String content) {
        this.icon = icon;
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
