package com.brinorix.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.CalendarProvider;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilTest {
    private FlutterActivity activity;
    /**
     * Holds "success" strings and Status values in callback order; tests clear it between phases
     * so later counts cover only the later calls.
     */
    private final List<Object> outcomes = new ArrayList<>();
    private final CalendarUtil.onCalendarRemindListener listener = new CalendarUtil.onCalendarRemindListener() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onFailed(Status status) {
            outcomes.add(status);
        }
    };

    @Before
    public void setUp() {
        activity = AppHost.start();
    }

    private void installCalendar() {
        // Must run before any add or delete; the last test skips it so that no calendar exists.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    private Cursor rows(String table) {
        // Null projection, selection and sort order return every column and every row of the
        // table.
        return activity.getContentResolver().query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null);
    }

    @Test
    public void eventIsInTheCalendarAfterAddAndGoneAfterDelete() {
        installCalendar();
        long start = CalendarUtil.remindTimeCalculator(2026, 12, 20, 9, 30);
        // End lies a month after start, and its date shows up later as UNTIL=20270120 in the
        // recurrence rule.
        long end = CalendarUtil.remindTimeCalculator(2027, 1, 20, 9, 30);

        CalendarUtil.addCalendarEventRemind(activity, "Feed Lucky", 1, 2026, 3, CalendarUtil.getDescription(),
                start, end, 15, listener);

        assertEquals(1, outcomes.size());
        assertEquals("success", outcomes.get(0));
        try (Cursor events = rows("events"); Cursor reminders = rows("reminders")) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("Feed Lucky", events.getString(events.getColumnIndex(CalendarContract.Events.TITLE)));
            assertEquals(start, events.getLong(events.getColumnIndex(CalendarContract.Events.DTSTART)));
            // DTEND is expected as start plus CalendarUtil.H, not the end argument; end only
            // bounds the recurrence.
            assertEquals(start + CalendarUtil.H, events.getLong(events.getColumnIndex(CalendarContract.Events.DTEND)));
            // The interval argument 3 becomes INTERVAL=3, and the date of end becomes UNTIL; the
            // 15 passed as the last number becomes the reminder's MINUTES.
            assertEquals("FREQ=DAILY;INTERVAL=3;UNTIL=20270120;WKST=SU",
                    events.getString(events.getColumnIndex(CalendarContract.Events.RRULE)));
            assertEquals(1, reminders.getCount());
            reminders.moveToFirst();
            assertEquals(15, reminders.getInt(reminders.getColumnIndex(CalendarContract.Reminders.MINUTES)));
        }

        outcomes.clear();
        // The event is found again by title and start time alone.
        CalendarUtil.deleteCalendarEventRemind(activity, "Feed Lucky", start, listener);

        assertEquals(1, outcomes.size());
        assertEquals("success", outcomes.get(0));
        try (Cursor events = rows("events"); Cursor reminders = rows("reminders")) {
            assertEquals(0, events.getCount());
            // Deleting the event must also remove its reminder row.
            assertEquals(0, reminders.getCount());
        }
    }

    @Test
    public void anEventAlreadyThereIsNotAddedTwiceAndOnlyMatchingEventsAreDeleted() {
        installCalendar();
        long start = CalendarUtil.remindTimeCalculator(2026, 12, 20, 9, 30);
        CalendarUtil.addCalendarEventRemind(activity, "Walk", 1, 2026, 0, "", start, start + CalendarUtil.H, 10, listener);
        CalendarUtil.addCalendarEventRemind(activity, "Walk", 1, 2026, 0, "", start, start + CalendarUtil.H, 10, listener);
        CalendarUtil.addCalendarEventRemind(activity, "Bath", 1, 2026, 0, "", start, start + CalendarUtil.H, 10, listener);
        // Three adds give only two outcomes: the second identical add is not inserted and reports
        // neither success nor failure.
        assertEquals(2, outcomes.size());

        outcomes.clear();
        // A start one minute (60000 ms) off matches nothing, and the listener is then not called
        // at all.
        CalendarUtil.deleteCalendarEventRemind(activity, "Walk", start + 60000, listener);
        assertEquals(0, outcomes.size());
        CalendarUtil.deleteCalendarEventRemind(activity, "Walk", start, listener);
        assertEquals(1, outcomes.size());
        try (Cursor events = rows("events")) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("Bath", events.getString(events.getColumnIndex(CalendarContract.Events.TITLE)));
            // An interval of 0 leaves the event with no recurrence rule.
            assertNull(events.getString(events.getColumnIndex(CalendarContract.Events.RRULE)));
        }
    }

    @Test
    public void withoutACalendarOnTheDeviceTheAddFails() {
        long start = CalendarUtil.remindTimeCalculator(2026, 12, 20, 9, 30);
        // With no provider installed the add reports CALENDAR_ERROR exactly once.
        CalendarUtil.addCalendarEventRemind(activity, "Walk", 1, 2026, 0, "", start, start + CalendarUtil.H, 10, listener);
        assertEquals(1, outcomes.size());
        assertEquals(CalendarUtil.onCalendarRemindListener.Status.CALENDAR_ERROR, outcomes.get(0));
    }
}
