/*
 * Plain data holder for one apps-panel entry, read and written only through its getters and
 * setters; it checks nothing, so a null icon name or label is kept exactly as given.
 */
package com.yf.smart.smartpawkeyboard.bean;

/**
 * One entry of the keyboard's apps panel (photo, camera, location): its place in the panel, the name of its
 * picture (a drawable) and its label.
 */
public class AppBean {
    private int id;
    private String icon;
    private String funcName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}
