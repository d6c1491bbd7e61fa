/*
 * Orders pet food models by abbr, placing "@" ahead of every other value and "#" behind every
 * other value; remaining abbrs use plain string order, so "C" precedes "D".
 */
package com.lanlavia.smartpaw.utils.comparator;

import com.lanlavia.smartpaw.models.PetFoodModel;

import java.util.Comparator;

public class FoodComparator implements Comparator<PetFoodModel> {
    @Override
    public int compare(PetFoodModel o1, PetFoodModel o2) {
        if (o1.abbr.equals(o2.abbr)) {
            return 0;
        } else if (o1.abbr.equals("@") || o2.abbr.equals("#")) {
            return -1;
        } else if (o1.abbr.equals("#") || o2.abbr.equals("@")) {
            return 1;
        } else {
            return o1.abbr.compareTo(o2.abbr);
        }
    }
}
