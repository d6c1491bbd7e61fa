// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served in a version the code fits): handed the
// inflated custom layout of a picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
