/*
 * Immutable description of one emoticon set. EmoticonsDb keys sets by name, so a set with an equal
 * name replaces the older one, and EmoticonsToolBarView draws icon as the set's tab.
 */
package com.yf.smart.smartpawkeyboard.bean;

import java.util.List;

/**
 * A set of emoticons shown as pages of rows x columns on the keyboard, with the picture of its tool-bar tab.
 */
public class EmoticonSetBean {
    private final String name;
    private final int icon;
    private final int row;
    private final int line;
    /**
     * Kept as the reference the caller passed, not a copy, so later changes to that list show in
     * this set, in EmoticonsDb lookups and on the page view.
     */
    private final List<EmoticonBean> emoticonList;

    public EmoticonSetBean(String name, int icon, int row, int line, List<EmoticonBean> emoticonList) {
        this.name = name;
        this.icon = icon;
        this.row = row;
        this.line = line;
        this.emoticonList = emoticonList;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getRow() {
        return row;
    }

    public int getLine() {
        return line;
    }

    public List<EmoticonBean> getEmoticonList() {
        return emoticonList;
    }
}
