/*
 * Gives fragment-hosting screens only the routing step: after the platform's onCreate, ARouter
 * fills the @Autowired fields, with no title bar, AppManager registration or loading dialog.
 */
package com.lanlavia.smartpaw.struct;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Base of the native screens that host fragments and set their own content: injects the
 * screen's @Autowired fields.
 */
public class FragmentActivityBase extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }
}
