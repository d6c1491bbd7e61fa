/*
 * Checks that pushed system messages are stored per account, announced with a notification, listed
 * newest first and marked read once the message screen opens. A listener added in setup records
 * each read state the manager reports: false for unread, true for read. A second manager instance
 * reads the same messages back from the account's file.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.user.bean.SystemMsg;
import com.brinorix.petbit.user.module.ISystemMessageManager;
import com.brinorix.petbit.user.ui.SystemMsgActivity;
import com.lanlavia.smartpaw.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageManagerTest extends ApiTestBase {

    private ISystemMessageManager messages;
    private final List<Boolean> readStates = new ArrayList<>();

    @Before
    public void signIn() {
        register("13800000401", "secret1");
        messages = ARouter.getInstance().navigation(ISystemMessageManager.class, true);
        // Every read-state change the manager reports is appended, so the last entry is the
        // current state.
        messages.addISystemMsgListener(readStates::add);
    }

    /**
     * Builds a text message in the pushed JSON shape, with its time in seconds.
     */
    private static JSONObject message(String text, long time) throws Exception {
        return new JSONObject().put("type", SystemMsg.TEXT).put("time", time)
                .put("data", new JSONObject().put("text", text).put("subType", 1));
    }

    @Test
    public void keepsListsAndMarksMessages() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        messages.saveMessage(message("Your tag was found", now - 600));
        messages.saveMessage(message("Firmware 1.1.0 is out", now - 60));

        assertTrue(messages.hasNewMsg());
        assertEquals(false, readStates.get(readStates.size() - 1));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Saving raised a notification, and tapping it opens the message screen.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(SystemMsgActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        List<SystemMsg> listed = messages.listMessages();
        // Listing sorts newest first: the message from 60 seconds ago comes before the one from
        // 600 seconds ago.
        assertEquals("Firmware 1.1.0 is out", listed.get(0).getContent());
        assertEquals("Your tag was found", listed.get(1).getContent());

        // Setting up the screen both shows the rows and marks everything read, which sends true to
        // the listener.
        SystemMsgActivity screen = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        LinearLayout rows = screen.findViewById(R.id.msg_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("Firmware 1.1.0 is out", ((TextView) rows.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
        assertFalse(messages.hasNewMsg());
        assertEquals(true, readStates.get(readStates.size() - 1));
    }

    @Test
    public void messagesAreKeptInTheAccountsFile() throws Exception {
        messages.saveMessage(message("Kept", 1000));
        // Passing false builds a separate manager with no messages in memory, so finding "Kept"
        // proves it was read from the file named after the account's UID.
        ISystemMessageManager fresh = ARouter.getInstance().navigation(ISystemMessageManager.class, false);
        assertNotSame(messages, fresh);
        assertEquals("Kept", fresh.listMessages().get(0).getContent());
        assertTrue(activity.getFileStreamPath(account.getUID() + "_system_message.json").exists());
    }
}
