// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview, not served): the creator of a row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
