/*
 * Finds bracketed tags in a string with a regex, looks each one up in EmoticonsDb and lays an
 * ImageSpan over the same range of a Spannable. The text keeps the tag characters, but the picture
 * is drawn in their place. content and spannable are expected to hold the same text, and a match
 * that runs past the spannable's end stops the scan.
 */
package com.yf.smart.smartpawkeyboard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.yf.smart.smartpawkeyboard.bean.EmoticonBean;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the emoticon tags ("[微笑]") in a text as their pictures.
 */
public class EmoticonsRexgexUtils {

    /**
     * Matches "[", one or more characters that are not brackets, then "]": "[a[b]" matches only
     * "[b]", and "[]" is not a tag.
     */
    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Puts the picture of each known tag of content over that tag in spannable. width/height are the picture's
     * size in pixels; -2 takes the text's line height. Pictures are kept in cache by tag.
     */
    public static void setTextFace(Context context, View view, String content, Spannable spannable, int width, int height,
                                   Map<String, Drawable> cache) {
        if (content == null) {
            return;
        }
        // Default picture side is 1.3 times a TextView's text size, otherwise 48 px; for example,
        // 16 px text gives 20 px (20.8 truncated). A width or height of zero or less falls back to
        // this size.
        int size = view instanceof TextView ? (int) (((TextView) view).getTextSize() * 1.3f) : 48;
        int w = width > 0 ? width : size;
        int h = height > 0 ? height : size;
        Matcher m = TAG.matcher(content);
        while (m.find()) {
            // Matches come in increasing order, so once one ends past the spannable, every later
            // one would too.
            if (m.end() > spannable.length()) {
                break;
            }
            String tag = m.group();
            // Cached drawables keep the bounds set when they were first cached, so a later call
            // with a different size still draws them at the first size.
            Drawable drawable = cache != null ? cache.get(tag) : null;
            if (drawable == null) {
                EmoticonBean bean = EmoticonsDb.queryEmoticon(tag);
                if (bean == null) {
                    // Tags not found in EmoticonsDb stay as plain text.
                    continue;
                }
                drawable = ContextCompat.getDrawable(context, bean.getIcon());
                if (drawable == null) {
                    continue;
                }
                drawable.setBounds(0, 0, w, h);
                if (cache != null) {
                    cache.put(tag, drawable);
                }
            }
            // EXCLUSIVE_EXCLUSIVE keeps the span from spreading over text inserted right before or
            // after the tag.
            spannable.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
