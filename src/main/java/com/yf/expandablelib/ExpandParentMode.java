/*
 * Holds a parent row's name and status text; both are public fields with setters.
 */
package com.yf.expandablelib;

/**
 * A parent row's model: its name and its status text.
 */
public class ExpandParentMode {
    public String name;
    public String status;

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
