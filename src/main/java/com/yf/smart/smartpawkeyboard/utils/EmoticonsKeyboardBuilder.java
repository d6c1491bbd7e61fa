/*
 * Builder that puts a list of emoticon sets into a final public field. build can be called more
 * than once, and each result holds the same list reference as the builder.
 */
package com.yf.smart.smartpawkeyboard.utils;

import com.yf.smart.smartpawkeyboard.bean.EmoticonSetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the emoticon keyboard shows: its sets of emoticons.
 */
public class EmoticonsKeyboardBuilder {
    public final List<EmoticonSetBean> emoticonSetBeanList;

    private EmoticonsKeyboardBuilder(Builder builder) {
        this.emoticonSetBeanList = builder.emoticonSetBeanList;
    }

    public static class Builder {
        /**
         * Starts empty, so build without the setter gives a keyboard with no sets; a null passed
         * to the setter is kept as null.
         */
        private List<EmoticonSetBean> emoticonSetBeanList = new ArrayList<>();

        public Builder setEmoticonSetBeanList(List<EmoticonSetBean> list) {
            this.emoticonSetBeanList = list;
            return this;
        }

        public EmoticonsKeyboardBuilder build() {
            return new EmoticonsKeyboardBuilder(this);
        }
    }
}
