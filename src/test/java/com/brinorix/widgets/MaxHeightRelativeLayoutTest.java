/*
 * Checks that MaxHeightRelativeLayout, built in a started host activity with a maxHeight attribute
 * of 120px, caps its measured height at that value when the parent offers more, but keeps a
 * smaller exact height unchanged.
 */
package com.brinorix.widgets;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;

import com.brinorix.native_tool.R;
import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightRelativeLayoutTest {

    @Test
    public void heightStaysWithinTheMaxHeightAttribute() {
        FlutterActivity activity = AppHost.start();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "120px").build();
        MaxHeightRelativeLayout layout = new MaxHeightRelativeLayout(activity, attrs);

        // A 500px exact height is above the 120px cap, so the measured height is expected to be
        // clamped to 120.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(120, layout.getMeasuredHeight());

        // An exact 80px is below the cap, so it passes through unchanged.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(80, layout.getMeasuredHeight());
    }
}
