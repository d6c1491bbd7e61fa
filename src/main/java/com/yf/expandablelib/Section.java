/*
 * Pairs a parent model with its child models and a flag telling whether the children are shown.
 */
package com.yf.expandablelib;

import java.util.ArrayList;
import java.util.List;

/**
 * One parent row of an ExpandableLayout with its child rows; expanded says whether the children show.
 */
public class Section<P, C> {
    public P parent;
    public List<C> children = new ArrayList<>();
    public boolean expanded;
}
