/*
 * Covers reminder add, list, today list, update and delete through IReminderManager, and
 * notification settings through IRemindManager, for an account registered before each test.
 * Reminders are built by reminder() with a notify time in seconds, a repeat value and pet ids, and
 * listings go through list(force), where false may return what an earlier listing fetched.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.remind.IRemindManager;
import com.brinorix.petbit.reminder.IReminderManager;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderPetModel;
import com.lanlavia.smartpaw.models.ReminderResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest extends ApiTestBase {

    private IReminderManager reminders;

    @Before
    public void signIn() {
        register("13800000301", "secret1");
        reminders = ARouter.getInstance().navigation(IReminderManager.class, true);
    }

    /**
     * notify_at is in seconds, as callers divide currentTimeMillis by 1000; status is always 1 and
     * each pid becomes its own ReminderPetModel, kept in the order given.
     */
    private static ReminderModel reminder(String title, long notifyAt, int repeat, int... pids) {
        ReminderModel model = new ReminderModel();
        model.title = title;
        model.notify_at = notifyAt;
        model.repeat = repeat;
        model.status = 1;
        model.pets = new ArrayList<>();
        for (int pid : pids) {
            ReminderPetModel pet = new ReminderPetModel();
            pet.pid = pid;
            model.pets.add(pet);
        }
        return model;
    }

    private void add(ReminderModel model) {
        Result<NetResultBaseModel> added = new Result<>();
        reminders.reminderAdd(model, added);
        added.ok();
    }

    private ReminderResponseModel list(boolean force) {
        Result<ReminderResponseModel> listed = new Result<>();
        reminders.reminderList(listed, force);
        return listed.ok();
    }

    @Test
    public void addsListsUpdatesAndDeletesReminders() {
        long now = System.currentTimeMillis() / 1000;
        add(reminder("Deworm", now, 0, 7, 9));
        // Bath starts ten days back, 10 * 24 * 3600 = 864000 seconds before now, with repeat 30;
        // it lists second, after Deworm.
        add(reminder("Bath", now - 10 * 24 * 3600, 30, 9));

        ReminderResponseModel listed = list(true);
        assertEquals(2, listed.data.size());
        ReminderModel deworm = listed.data.get(0);
        assertEquals("Deworm", deworm.title);
        assertEquals(2, deworm.pets.size());
        // Pet order survives the round trip: pids 7 then 9 come back with 9 second.
        assertEquals(9, deworm.pets.get(1).pid);

        Result<ReminderResponseModel> today = new Result<>();
        reminders.reminderTodeyList(7, today);
        assertEquals(1, today.ok().data.size());

        deworm.title = "Deworm again";
        Result<NetResultBaseModel> updated = new Result<>();
        reminders.reminderUpdate(deworm, updated);
        updated.ok();
        Result<NetResultBaseModel> deleted = new Result<>();
        // Bath, the second listed reminder, is deleted by its mid, while the update above is made
        // on the listed Deworm object itself.
        reminders.reminderDelete(listed.data.get(1).mid, deleted);
        deleted.ok();

        ReminderResponseModel after = list(true);
        assertEquals(1, after.data.size());
        assertEquals("Deworm again", after.data.get(0).title);
    }

    @Test
    public void theListIsKeptUntilAskedAgain() {
        add(reminder("Walk", System.currentTimeMillis() / 1000, 1, 3));
        assertEquals(1, list(true).data.size());
        add(reminder("Feed", System.currentTimeMillis() / 1000, 1, 3));
        // list(false) after another add still returns one reminder, so the earlier listing is kept
        // until list(true) fetches both.
        assertEquals(1, list(false).data.size());
        assertEquals(2, list(true).data.size());
    }

    @Test
    public void savesTheNotificationSettings() {
        IRemindManager remind = ARouter.getInstance().navigation(IRemindManager.class, true);
        Result<NetResultBaseModel> saved = new Result<>();
        remind.remind(1, 0, 1, 0, saved);
        saved.ok();
        // The four ints go in order to accept_new_msg, sound, vibrate and show_content, which the
        // server holds as strings.
        Map<String, String> settings = server.remindSettings("13800000301");
        assertEquals("1", settings.get("accept_new_msg"));
        assertEquals("0", settings.get("sound"));
        assertEquals("1", settings.get("vibrate"));
        assertEquals("0", settings.get("show_content"));
    }
}
