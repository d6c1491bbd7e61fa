/*
 * Listener that EmoticonsPageView calls on each tap, on each cell bind and after each set change,
 * passing the set's position.
 */
package com.yf.smart.smartpawkeyboard.view.I;

import com.yf.smart.smartpawkeyboard.bean.EmoticonBean;

/**
 * Told what happens on the emoticon pages: an emoticon tapped or shown, another page.
 */
public interface IView {
    void onItemClick(EmoticonBean bean);

    void onItemDisplay(EmoticonBean bean);

    void onPageChangeTo(int position);
}
