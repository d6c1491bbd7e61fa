/*
 * Holds the text of one child row in an expandable list.
 */
package com.yf.expandablelib;

/**
 * A child row's model: its text.
 */
public class ExpandChildMode {
    public String name;

    public void setName(String name) {
        this.name = name;
    }
}
