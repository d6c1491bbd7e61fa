/*
 * Runs a small ActivityBase subclass, Screen, whose hooks write labels into a list in the order
 * they are called, and drives it through Robolectric's lifecycle. The first test checks three
 * things: setup calls getLayoutId, initWidgets and initListens in that order with the layout
 * already inflated; the title bar is the first child of the root with its right button hidden; and
 * handler messages reach handleMessage. It also checks that clicking the left image finishes the
 * screen. The second test checks that SmartPawApplication.finishActivity finishes open screens of
 * a class and that destroy calls offLineListens.
 */
package com.lanlavia.smartpaw.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The template every native screen runs on: title bar above the screen's layout, widgets then
 * listeners set up, messages to handleMessage, and closing by class through the application.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    public static class Screen extends ActivityBase {
        /**
         * The tests compare the whole list as a string, so the order of the hooks is asserted as
         * well as their presence.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            steps.add("layout");
            // An existing layout holding tipTextView is reused so that initWidgets can show the
            // view was inflated before it ran.
            return R.layout.dialog_loading;
        }

        @Override
        protected void initWidgets() {
            // A recorded "true" shows the layout is already in the content view when initWidgets
            // is called.
            steps.add("widgets " + (findViewById(R.id.tipTextView) != null));
        }

        @Override
        protected void initListens() {
            steps.add("listens");
            // mTitleBar is already built when initListens runs, so the base class must create the
            // title bar before this hook.
            mTitleBar.getLeftImage().setOnClickListener(this);
        }

        @Override
        protected void offLineListens() {
            steps.add("offline");
        }

        @Override
        public boolean handleMessage(Message msg) {
            steps.add("message " + msg.what);
            return true;
        }

        @Override
        public void onClick(View v) {
            // Only the left image of the title bar finishes the screen; any other click is
            // ignored.
            if (v.getId() == R.id.imgLeft) {
                finish();
            }
        }
    }

    @Test
    public void screenGetsTitleBarAboveItsLayoutAndSetsUpInOrder() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // "offline" is absent, so offLineListens is not part of setup; the second test shows it
        // runs on destroy.
        assertEquals("[layout, widgets true, listens]", screen.steps.toString());
        // The title bar's parent is a LinearLayout with the title bar as child 0, which puts it
        // above the screen's own layout.
        LinearLayout root = (LinearLayout) screen.findViewById(R.id.titleBar).getParent();
        assertEquals(R.id.titleBar, root.getChildAt(0).getId());
        assertEquals(View.GONE, screen.mTitleBar.getRightButton().getVisibility());

        screen.handler.sendEmptyMessage(7);
        // The message is only queued; idling the main looper delivers it to handleMessage before
        // the assert.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(screen.steps.contains("message 7"));

        screen.mTitleBar.getLeftImage().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void applicationClosesOpenScreensOfAClass() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        assertFalse(controller.get().isFinishing());
        SmartPawApplication app = (SmartPawApplication) RuntimeEnvironment.getApplication();
        assertNotNull(SmartPawApplication.getInstance());
        // Closing goes by class, not by instance, and marks the open Screen as finishing.
        app.finishActivity(Screen.class);
        assertTrue(controller.get().isFinishing());
        // Destroy runs the teardown hook, so "offline" appears only after this call.
        controller.destroy();
        assertTrue(controller.get().steps.contains("offline"));
    }
}
