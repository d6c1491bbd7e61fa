/*
 * Builds the app's default emoticon set by pairing drawables with tag strings from resources,
 * stores it through EmoticonsDb, and wraps every stored set in a keyboard builder. getBuilder
 * seeds the store on first use, so callers need not call initEmoticonsDB first.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;

import com.lanlavia.smartpaw.R;
import com.yf.smart.smartpawkeyboard.bean.EmoticonBean;
import com.yf.smart.smartpawkeyboard.bean.EmoticonSetBean;
import com.yf.smart.smartpawkeyboard.utils.EmoticonsDb;
import com.yf.smart.smartpawkeyboard.utils.EmoticonsKeyboardBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's emoticons: initEmoticonsDB puts its set in the keyboard's store, getBuilder hands the keyboard what
 * to show. A message carries an emoticon as its tag (R.array.emoticon_tags) in the text.
 */
public class EmoticonsUtils {
    /**
     * Order matters: the i-th drawable pairs with the i-th entry of R.array.emoticon_tags.
     */
    private static final int[] ICONS = {R.drawable.emoticon_smile, R.drawable.emoticon_laugh, R.drawable.emoticon_cry,
            R.drawable.emoticon_angry, R.drawable.emoticon_surprise, R.drawable.emoticon_shy, R.drawable.emoticon_love,
            R.drawable.emoticon_good};

    public static void initEmoticonsDB(Context context) {
        String[] tags = context.getResources().getStringArray(R.array.emoticon_tags);
        List<EmoticonBean> list = new ArrayList<>();
        // Stops at the shorter of the two arrays, so extra tags or icons are dropped; with 8 icons
        // and 10 tags, 8 beans are made.
        for (int i = 0; i < ICONS.length && i < tags.length; i++) {
            list.add(new EmoticonBean(ICONS[i], tags[i]));
        }
        // The set is named "default" and uses ICONS[0] as its own icon; 3 and 7 go to
        // EmoticonSetBean as they stand.
        EmoticonsDb.insertEmoticonSet(new EmoticonSetBean("default", ICONS[0], 3, 7, list));
    }

    public static EmoticonsKeyboardBuilder getBuilder(Context context) {
        // Seeding happens only when the store is empty, so repeated calls add no second set; the
        // store is queried again afterwards so the new set is included.
        if (EmoticonsDb.queryAllEmoticonSet().isEmpty()) {
            initEmoticonsDB(context);
        }
        return new EmoticonsKeyboardBuilder.Builder().setEmoticonSetBeanList(EmoticonsDb.queryAllEmoticonSet()).build();
    }
}
