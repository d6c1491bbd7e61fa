/*
 * Tests the reminder flow under Robolectric. ReminderListActivity starts the matter, date, cycle
 * and pet screens in turn, and next() builds each one from the intent its predecessor started. The
 * results are read back from ApiTestBase's server through server.reminders(PHONE). Before each
 * test, PHONE registers and gets two pets. openList must run before rows() or create(), because
 * both read the list field it sets. Tests that seed reminders use IReminderManager via ARouter and
 * wait until the server holds them before opening the list, so its first load already includes
 * them.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.ApiTestBase;
import com.brinorix.petbit.reminder.IReminderManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.editreminder.EditReminderBindPetActivity;
import com.lanlavia.smartpaw.activitys.editreminder.EditReminderCycleActivity;
import com.lanlavia.smartpaw.activitys.editreminder.EditReminderDateActivity;
import com.lanlavia.smartpaw.activitys.editreminder.EditReminderMatterActivity;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderPetModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reminder screens, from MeFragment's list through matter, date, cycle and pets, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest extends ApiTestBase {

    private static final String PHONE = "13800000420";
    /**
     * Server ids of the two pets; a reminder's "pets" entries carry these as pid.
     */
    private int bobby;
    private int kitty;
    /**
     * Set by openList; null until then.
     */
    private ReminderListActivity list;

    @Before
    public void signInWithTwoPets() {
        register(PHONE, "secret1");
        bobby = server.addPet(PHONE, "Bobby");
        kitty = server.addPet(PHONE, "Kitty");
    }

    private void openList() {
        list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        // Polls until the first load has ended either way: the empty marker shows, or at least one
        // row is laid out.
        waitUntil(() -> list.findViewById(R.id.txtReminderEmpty).getVisibility() == View.VISIBLE || rows().size() > 0);
    }

    /** The screen the current one started, started as Android starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // If nothing was started, intent is null and getComponent throws. If another screen was
        // started, the assert fails. The activity is built from the very intent, so its extras
        // carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Reads laid-out child views, not the adapter count, so only rows on screen are seen.
     */
    private List<View> rows() {
        ListView listView = (ListView) list.findViewById(R.id.lvReminders);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) rows.add(listView.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns null until the named pet's row is shown, which lets waitUntil poll on it.
     */
    private static View petRow(ListView pets, String name) {
        for (int i = 0; i < pets.getChildCount(); i++) {
            if (name.equals(text(pets.getChildAt(i), R.id.txtPetName))) return pets.getChildAt(i);
        }
        return null;
    }

    /** Adds a reminder as the user does: a tag for the matter, next month an hour later, cycleTaps down the cycle wheel, one pet. */
    private String create(int tagId, int cycleTaps, String pet) throws Exception {
        list.findViewById(R.id.btnRight).performClick();
        EditReminderMatterActivity matter = next(list, EditReminderMatterActivity.class);
        matter.findViewById(tagId).performClick();
        matter.findViewById(R.id.btnRight).performClick();

        EditReminderDateActivity date = next(matter, EditReminderDateActivity.class);
        // The expected value is the date screen's initial text moved one month on (rightIv) and
        // one hour on (hour). The hour wraps without changing the day: 23:30 becomes 00:30.
        // Calendar.add clamps the day, so the 31st before a 30-day month becomes the 30th, and the
        // screen must do the same.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar expected = Calendar.getInstance();
        expected.setTime(format.parse(((TextView) date.findViewById(R.id.reminder_date)).getText().toString()));
        expected.add(Calendar.MONTH, 1);
        expected.set(Calendar.HOUR_OF_DAY, (expected.get(Calendar.HOUR_OF_DAY) + 1) % 24);
        date.findViewById(R.id.rightIv).performClick();
        date.findViewById(R.id.hour).performClick();
        String when = ((TextView) date.findViewById(R.id.reminder_date)).getText().toString();
        // After the taps, the shown text must equal the expected value formatted with the same
        // pattern.
        assertEquals(format.format(expected.getTime()), when);
        date.findViewById(R.id.btnRight).performClick();

        EditReminderCycleActivity cycle = next(date, EditReminderCycleActivity.class);
        // Each tap moves the wheel one step. One tap is stored as repeat 1, two taps as repeat 7.
        for (int i = 0; i < cycleTaps; i++) cycle.findViewById(R.id.reminder_cycle_view).performClick();
        cycle.findViewById(R.id.btnRight).performClick();

        EditReminderBindPetActivity pets = next(cycle, EditReminderBindPetActivity.class);
        ListView petList = (ListView) pets.findViewById(R.id.lvPets);
        waitUntil(() -> petRow(petList, pet) != null);
        petRow(petList, pet).findViewById(R.id.lilMain).performClick();
        // The count is taken before confirming, so the wait proves exactly one new reminder was
        // stored and the pet screen finished.
        int before = server.reminders(PHONE).size();
        pets.findViewById(R.id.btnRight).performClick();
        waitUntil(() -> server.reminders(PHONE).size() == before + 1 && pets.isFinishing());
        // The minute-precision text is returned so callers can compare it with the list and the
        // stored notify_at.
        return when;
    }

    @Test
    public void twoRemindersForTwoPetsAreCreatedAndListed() throws Exception {
        openList();
        String feedAt = create(R.id.btn_tag1, 1, "Bobby");
        // The second reminder uses the third tag, two cycle steps and the other pet.
        String bathAt = create(R.id.btn_tag3, 2, "Kitty");

        List<Map<String, Object>> held = server.reminders(PHONE);
        assertEquals("喂食", held.get(0).get("title"));
        assertEquals(1, ((Number) held.get(0).get("repeat")).intValue());
        // "pets" is a list of maps; its first entry's pid must be bobby.
        assertEquals(bobby, ((Number) ((Map<?, ?>) ((List<?>) held.get(0).get("pets")).get(0)).get("pid")).intValue());
        assertEquals("洗澡", held.get(1).get("title"));
        assertEquals(7, ((Number) held.get(1).get("repeat")).intValue());
        assertEquals(kitty, ((Number) ((Map<?, ?>) ((List<?>) held.get(1).get("pets")).get(0)).get("pid")).intValue());
        // notify_at is stored in seconds: the shown text parsed in local time, in milliseconds
        // divided by 1000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(bathAt).getTime() / 1000L,
                ((Number) held.get(1).get("notify_at")).longValue());

        // The list reloads after each creation, so both rows appear after the second.
        waitUntil(() -> rows().size() == 2);
        assertEquals("喂食", text(rows().get(0), R.id.txtReminderTitle));
        assertEquals(feedAt, text(rows().get(0), R.id.txtReminderTime));
        // Repeat 1 shows one label and repeat 7 another.
        assertEquals("每天", text(rows().get(0), R.id.txtReminderCycle));
        assertEquals("洗澡", text(rows().get(1), R.id.txtReminderTitle));
        assertEquals("每周", text(rows().get(1), R.id.txtReminderCycle));
    }

    @Test
    public void aListedReminderIsEditedOnItsCyclePage() {
        // No repeat is set, and the reminder is added straight through the manager with a null
        // callback. The wait below is the only sign it arrived.
        ReminderModel walk = new ReminderModel();
        walk.title = "遛狗";
        walk.notify_at = System.currentTimeMillis() / 1000L + 3600;
        ReminderPetModel pet = new ReminderPetModel();
        pet.pid = bobby;
        walk.pets.add(pet);
        ARouter.getInstance().navigation(IReminderManager.class).reminderAdd(walk, null);
        waitUntil(() -> server.reminders(PHONE).size() == 1);
        openList();

        rows().get(0).findViewById(R.id.txtReminderCycle).performClick();
        // A cycle click starts the cycle screen for a result. The same intent builds that screen
        // so it opens on this reminder.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        EditReminderCycleActivity cycle = Robolectric.buildActivity(EditReminderCycleActivity.class, opened).setup().get();
        // A reminder without repeat opens on the no-repeat label.
        assertEquals("不重复", ((TextView) cycle.findViewById(R.id.reminder_cycle)).getText().toString());
        cycle.findViewById(R.id.reminder_cycle_view).performClick();
        cycle.findViewById(R.id.btnRight).performClick();
        // The cycle screen's result is handed back to the list as Android would deliver it. That
        // hand-back makes the list send the change.
        shadowOf(list).receiveResult(opened, shadowOf(cycle).getResultCode(), shadowOf(cycle).getResultIntent());

        // One step down from no-repeat stores repeat 1, while the title is kept.
        waitUntil(() -> ((Number) server.reminders(PHONE).get(0).get("repeat")).intValue() == 1);
        assertEquals("遛狗", server.reminders(PHONE).get(0).get("title"));
        waitUntil(() -> "每天".equals(text(rows().get(0), R.id.txtReminderCycle)));
    }

    @Test
    public void aLongPressedReminderIsDeletedOnceConfirmedAndTheOtherStays() {
        String[] titles = {"遛狗", "洗澡"};
        for (int i = 0; i < titles.length; i++) {
            ReminderModel reminder = new ReminderModel();
            reminder.title = titles[i];
            reminder.notify_at = System.currentTimeMillis() / 1000L + 3600;
            ARouter.getInstance().navigation(IReminderManager.class).reminderAdd(reminder, null);
            // held copies i into an effectively final value for the lambda. Waiting after each add
            // fixes the server order: titles[0], then titles[1].
            int held = i + 1;
            waitUntil(() -> server.reminders(PHONE).size() == held);
        }
        openList();
        waitUntil(() -> rows().size() == 2);

        // A long press opens an AlertDialog; only its positive button deletes.
        rows().get(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The first reminder is gone both from the list and from the server, and the second
        // remains.
        waitUntil(() -> rows().size() == 1);
        assertEquals("洗澡", text(rows().get(0), R.id.txtReminderTitle));
        assertEquals("洗澡", server.reminders(PHONE).get(0).get("title"));
    }

    @Test
    public void anEmptyMatterIsRefused() {
        openList();
        list.findViewById(R.id.btnRight).performClick();
        EditReminderMatterActivity matter = next(list, EditReminderMatterActivity.class);
        ((EditText) matter.findViewById(R.id.edtMatter)).setText("");
        matter.findViewById(R.id.btnRight).performClick();

        assertEquals("请输入提醒事项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(matter).getNextStartedActivity());
    }

    @Test
    public void aReminderOnTheFirstOfNextMonthCanBeMovedBackToThisMonth() {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, 1);
        // This is the first of next month at 00:00:00. Calendar.set leaves the current
        // milliseconds, and dividing by 1000 drops them.
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        ReminderModel walk = new ReminderModel();
        walk.title = "遛狗";
        walk.notify_at = first.getTimeInMillis() / 1000L;
        ARouter.getInstance().navigation(IReminderManager.class).reminderAdd(walk, null);
        waitUntil(() -> server.reminders(PHONE).size() == 1);
        openList();

        rows().get(0).findViewById(R.id.txtReminderTime).performClick();
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        EditReminderDateActivity date = Robolectric.buildActivity(EditReminderDateActivity.class, opened).setup().get();
        // From a date on the 1st of next month, the back-a-month arrow must stay enabled.
        assertTrue(date.findViewById(R.id.leftIv).isEnabled());
    }
}
