/*
 * Holds only the top level of the place tree; each AreaModel carries its own children in list.
 */
package com.lanlavia.smartpaw.models;

import java.util.ArrayList;

/**
 * The area list as the assets' area.json holds it.
 */
public class AreaListModel {
    public ArrayList<AreaModel> data;
}
