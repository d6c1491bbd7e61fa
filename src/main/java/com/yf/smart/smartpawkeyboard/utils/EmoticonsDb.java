/*
 * Process-wide registry of emoticon sets held in one static list. Every method is synchronized on
 * the class, so inserts and lookups from different threads do not interleave. Sets stay in
 * insertion order, and tag lookup walks them in that order.
 */
package com.yf.smart.smartpawkeyboard.utils;

import com.yf.smart.smartpawkeyboard.bean.EmoticonBean;
import com.yf.smart.smartpawkeyboard.bean.EmoticonSetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon sets the app has put in, for the keyboard and for finding an emoticon by its tag in a text.
 */
public class EmoticonsDb {
    private static final List<EmoticonSetBean> sets = new ArrayList<>();

    public static synchronized void insertEmoticonSet(EmoticonSetBean set) {
        for (int i = 0; i < sets.size(); i++) {
            // A set whose name is already stored replaces the old one at the same position, so tab
            // order does not change.
            if (sets.get(i).getName().equals(set.getName())) {
                sets.set(i, set);
                return;
            }
        }
        sets.add(set);
    }

    public static synchronized List<EmoticonSetBean> queryAllEmoticonSet() {
        // Returns a copy so a caller can iterate while others insert; the set objects themselves
        // are shared.
        return new ArrayList<>(sets);
    }

    /** The emoticon whose tag is content, or null. */
    public static synchronized EmoticonBean queryEmoticon(String content) {
        // Linear search over every emoticon of every set; the first match wins, so a tag present
        // in two sets resolves to the set inserted earlier.
        for (EmoticonSetBean set : sets) {
            for (EmoticonBean bean : set.getEmoticonList()) {
                if (bean.getContent().equals(content)) {
                    return bean;
                }
            }
        }
        return null;
    }
}
