// Stand-in for the phone's system calendar provider (authority com.android.calendar), which Robolectric has not got: one local calendar, events, reminders and instances, kept in memory.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tables calendars (one owner-level local calendar), events and reminders; instances/when/begin/end
 * lists the events that start in that time range, or start before its end and repeat. Selections
 * and sort orders are not applied.
 */
public class CalendarProvider extends ContentProvider {
    private static final String AUTHORITY = "com.android.calendar";
    private static final int CALENDARS = 1;
    private static final int EVENTS = 2;
    private static final int EVENT_ID = 3;
    private static final int REMINDERS = 4;
    private static final int INSTANCES = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES);
    }

    private static final String[] CALENDAR_COLUMNS = {CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL};
    private static final String[] EVENT_COLUMNS = {CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND, CalendarContract.Events.RRULE, CalendarContract.Events.HAS_ALARM,
            CalendarContract.Events.EVENT_TIMEZONE};
    private static final String[] REMINDER_COLUMNS = {CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD};
    private static final String[] INSTANCE_COLUMNS = {CalendarContract.Instances._ID, CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.TITLE,
            CalendarContract.Instances.DTSTART, CalendarContract.Instances.RRULE};

    private final List<ContentValues> mEvents = new ArrayList<>();
    private final List<ContentValues> mReminders = new ArrayList<>();
    private long mNextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                MatrixCursor calendars = new MatrixCursor(CALENDAR_COLUMNS);
                calendars.addRow(new Object[]{1L, "Local", CalendarContract.Calendars.CAL_ACCESS_OWNER});
                return calendars;
            case EVENTS:
                return rows(EVENT_COLUMNS, mEvents);
            case REMINDERS:
                return rows(REMINDER_COLUMNS, mReminders);
            case INSTANCES:
                List<String> segments = uri.getPathSegments();
                long begin = Long.parseLong(segments.get(2));
                long end = Long.parseLong(segments.get(3));
                MatrixCursor instances = new MatrixCursor(INSTANCE_COLUMNS);
                for (ContentValues event : mEvents) {
                    long dtstart = event.getAsLong(CalendarContract.Events.DTSTART);
                    boolean repeats = event.getAsString(CalendarContract.Events.RRULE) != null;
                    // The system provider expands a repeating event into one Instances row per
                    // occurrence inside the range, each with its own BEGIN and END; this stub adds
                    // a single row per event whose BEGIN is the event's DTSTART, which may lie
                    // before the range.
                    if (dtstart <= end && (dtstart >= begin || repeats)) {
                        instances.addRow(new Object[]{event.getAsLong(CalendarContract.Events._ID),
                                event.getAsLong(CalendarContract.Events._ID), dtstart,
                                event.getAsLong(CalendarContract.Events.DTEND),
                                event.getAsString(CalendarContract.Events.TITLE), dtstart,
                                event.getAsString(CalendarContract.Events.RRULE)});
                    }
                }
                return instances;
            default:
                return null;
        }
    }

    private static Cursor rows(String[] columns, List<ContentValues> table) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues values : table) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = values.get(columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != EVENTS && match != REMINDERS) {
            return null;
        }
        // No required columns are checked here, unlike the system provider, which rejects an event
        // insert lacking DTSTART, CALENDAR_ID, EVENT_TIMEZONE or one of DTEND and DURATION.
        ContentValues row = new ContentValues(values);
        long id = mNextId++;
        row.put("_id", id);
        (match == EVENTS ? mEvents : mReminders).add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != EVENT_ID) {
            return 0;
        }
        long id = ContentUris.parseId(uri);
        int rows = 0;
        for (Iterator<ContentValues> it = mEvents.iterator(); it.hasNext(); ) {
            if (it.next().getAsLong("_id") == id) {
                it.remove();
                rows++;
            }
        }
        for (Iterator<ContentValues> it = mReminders.iterator(); it.hasNext(); ) {
            if (it.next().getAsLong(CalendarContract.Reminders.EVENT_ID) == id) {
                it.remove();
            }
        }
        return rows;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != EVENT_ID) {
            return 0;
        }
        long id = ContentUris.parseId(uri);
        int rows = 0;
        for (ContentValues event : mEvents) {
            if (event.getAsLong("_id") == id) {
                event.putAll(values);
                rows++;
            }
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
