/*
 * Exposes the com.yf.bt switch under this package with no change of behaviour. The two
 * constructors pass straight through, so it can be built in code or inflated from layout XML.
 */
package com.lanlavia.smartpaw.widgets.togglebutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own copy of the switch, under the name the data page imports; it is the module's
 * com.yf.bt.togglebutton.ToggleButton (ToggleButton.OnToggleChanged is inherited).
 */
public class ToggleButton extends com.yf.bt.togglebutton.ToggleButton {

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
