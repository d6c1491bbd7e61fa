// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served in a version the code fits): the items of a wheel.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
