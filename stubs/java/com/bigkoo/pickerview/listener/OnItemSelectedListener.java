// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served in a version the code fits): told which item
// a wheel settled on after the user moved it.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
