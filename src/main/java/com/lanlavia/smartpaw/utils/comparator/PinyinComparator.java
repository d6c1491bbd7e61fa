/*
 * Orders AreaModel entries by sortLetters, which both entries must carry non-null, since equals
 * and compareTo are called on it.
 */
package com.lanlavia.smartpaw.utils.comparator;

import com.lanlavia.smartpaw.models.AreaModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AreaModel> {
    @Override
    public int compare(AreaModel o1, AreaModel o2) {
        // "@" sorts before every other entry and "#" after; the rest compare by sortLetters.
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
            // "@" against "#" ends here too, so the two markers keep their order whichever side
            // each is on.
            return -1;
        } else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
