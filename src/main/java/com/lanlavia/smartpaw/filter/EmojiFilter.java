/*
 * Filters each inserted range one character at a time. Any char flagged by isEmoji is dropped, and
 * the rest are returned as a plain String.
 */
package com.lanlavia.smartpaw.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji (surrogate pairs, the symbol blocks and their variation selectors)
 * from typed or pasted text and keeps every other character.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        // Only the inserted range from start to end is checked; text already in dest is not. Both
        // halves of a surrogate pair are dropped, because each half is a surrogate.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isEmoji(c)) {
                dropped = true;
            } else {
                kept.append(c);
            }
        }
        // null keeps the source as typed
        return dropped ? kept.toString() : null;
    }

    /**
     * Works on single chars, so a code point above 0xFFFF is caught only through its surrogates.
     */
    private static boolean isEmoji(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2300 && c <= 0x23FF)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D || c == 0x20E3;
    }
}
