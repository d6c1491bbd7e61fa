/*
 * Writes reminders into the Android system calendar through its content provider and removes them
 * again. addCalendarEventRemind gets a calendar id from checkCalendarAccounts and asks
 * queryCalendarEvent for an instance with the same title and start. Only when there is none does
 * it insert a daily-repeating event and an alert reminder for it, reporting the outcome to an
 * onCalendarRemindListener. deleteCalendarEventRemind walks the events table and deletes rows
 * whose title and start match. The static block sets the provider URIs that every method reads,
 * and addReminderListCalendarEventRemind feeds a list of ReminderModel through the same add path.
 */
package com.brinorix.remind;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.lanlavia.smartpaw.models.ReminderModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtil {

    /**
     * One hour in milliseconds, 1000*60*60 = 3,600,000; it is the length of every inserted event
     * and the unit of the one-year span in addReminderListCalendarEventRemind.
     */
    public static final int H = 1000*60*60;

    /**
     * Provider URIs for calendars, events and reminders, filled once by the static block below
     * before any method reads them.
     */
    private static String calanderURL = "";
    private static String calanderEventURL = "";
    private static String calanderRemiderURL = "";

    public static final String URL = "http://test.app.example/";
    public static final String PRO_SERVER_URL = "http://prod.app.example/";

    static {
        // From SDK level 8 on, the calendar provider lives under the com.android.calendar
        // authority; older levels use the plain calendar authority, so all three URIs switch
        // together.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            calanderURL = "content://com.android.calendar/calendars";
            calanderEventURL = "content://com.android.calendar/events";
            calanderRemiderURL = "content://com.android.calendar/reminders";
        } else {
            calanderURL = "content://calendar/calendars";
            calanderEventURL = "content://calendar/events";
            calanderRemiderURL = "content://calendar/reminders";
        }
    }

    /**
     * Builds a two-line description: a fixed prompt, a CRLF break, then URL with ap.html appended.
     */
    public static String getDescription(){

        StringBuilder sb = new StringBuilder();
        sb.append("请进入陪伴宠物应用程序");
        sb.append("\r\n");
        sb.append(URL)
                .append("ap.html");
        return sb.toString();
    }



    /**
     * Returns the id from checkCalendarAccounts when it is zero or more and -1 otherwise. No
     * calendar account is created here, so a device without one makes every add fail with
     * CALENDAR_ERROR.
     */
    private static int checkAndAddCalendarAccounts(Context context) {
        int oldId = checkCalendarAccounts(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            return -1;
        }
    }

    private static int checkCalendarAccounts(Context context) {
        // Rows are sorted by calendar_access_level ascending, so the last row is a calendar with
        // the highest access level; with rows at levels 200 and 700, the _ID of the 700 row is
        // returned.
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calanderURL), null, null, null, "calendar_access_level " +
                "ASC ");
        try {
            // A null cursor and an empty result both give -1, and the finally block closes the
            // cursor on every path.
            if (userCursor == null)
            {
                if (userCursor != null) {
                    userCursor.close();
                }
                return -1;
            }
            int count = userCursor.getCount();
            if (count > 0)
            {
                userCursor.moveToLast();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
            else
            {
                return -1;
            }

        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }


    /**
     * DTEND is always DTSTART plus one hour (start 0 gives end 3,600,000), while endDate only
     * supplies the UNTIL day of the repeat rule.
     */
    private static Uri insertCalendarEvent(Context context, int year, int month, long calId, String title, String description, long startDate,
                                    long endDate) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, startDate);
        event.put(CalendarContract.Events.DTEND, startDate+ H);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String endStr = dateFormat.format(endDate);
        // A positive month is used as a day interval: month=3 gives
        // FREQ=DAILY;INTERVAL=3;UNTIL=<endDate as yyyyMMdd>;WKST=SU, which is one occurrence every
        // third day up to that day. Zero or less leaves a single, non-repeating event.
        if (month > 0) {
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;INTERVAL="+month+";UNTIL="+endStr+";WKST=SU");
        }
        // HAS_ALARM flags the event as having reminders; the reminder row itself is added by
        // addCalendarEventRemind. The provider requires a timezone on event insert, so the device
        // default zone is stored.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Returns the URI of the new event row, or null when the insert fails, which the caller
        // turns into EVENT_ERROR.
        return context.getContentResolver().insert(Uri.parse(calanderEventURL), event);
    }

    /**
     * Here calId is used as the event row id: title, start, end and, for a positive month, the
     * repeat rule of that row are overwritten. The method returns true when at least one row
     * changed.
     */
    private static boolean updateCalender(Context context, int year, int month, long calId, String title, long startDate,
                                   long endDate) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, startDate);
        event.put(CalendarContract.Events.DTEND, endDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyymmdd");
        String endStr = dateFormat.format(endDate);
        if (month > 0) {
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;INTERVAL="+month+";UNTIL="+endStr+";WKST=SU");
        }
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calId);
        return context.getContentResolver().update(uri, event, null, null) > 0 ? true : false;
    }

    /**
     * Queries the instances overlapping startDate to endDate, both appended to the Instances URI
     * as millisecond path segments. It returns the event_id of the first instance whose title
     * followed by its dtstart equals title followed by startDate, or an empty string when none
     * does. For example, title Feed with startDate 5000 is matched through the key Feed5000.
     */
    private static String queryCalendarEvent(Context mContext, long calId, String title, String description, long startDate,
                                      long endDate)
    {
        String event_id = "";
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startDate);
        ContentUris.appendId(builder, endDate);

        Cursor eventCursor = mContext.getContentResolver().query(builder.build(), null, null, null, null);
        if (eventCursor.moveToFirst()){
            do {
                String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                eventCursor.getString(eventCursor.getColumnIndex("rrule"));
                long begin = eventCursor.getLong(eventCursor.getColumnIndex("dtstart"));
                String wantedKey = title + String.valueOf(startDate);
                String eventKey = eventTitle + String.valueOf(begin);

                if (TextUtils.isEmpty(wantedKey) ||!wantedKey.equals(eventKey)){
                    continue;
                }
                event_id = eventCursor.getString(eventCursor.getColumnIndex("event_id"));
                break;
            } while (eventCursor.moveToNext());
        }
        eventCursor.close();
        return event_id;
    }

    /**
     * Adds a reminder event unless one with the same title and start already exists. On such a
     * match nothing is inserted and the listener gets neither onSuccess nor onFailed. Failures map
     * to CALENDAR_ERROR (no calendar id), EVENT_ERROR (event insert returned null) and
     * REMIND_ERROR (reminder insert returned null). l may be null.
     */
    public static void addCalendarEventRemind(Context mContext, String calendarTitle, int version,int year, int month, String calendarTxt,
                                       long calendarTime, long calendarEndTime, int alertTime, onCalendarRemindListener l) {

        Log.e("CalendarUtil", "addCalendarEventRemind " );

        long oldId = checkAndAddCalendarAccounts(mContext);
        if (oldId < 0 )
        {
            if (l != null) {
                l.onFailed(onCalendarRemindListener.Status.CALENDAR_ERROR);
            }
            return;
        } else {

            String event_id = queryCalendarEvent(mContext, oldId, calendarTitle, calendarTxt, calendarTime, calendarEndTime);
            Log.e("CalendarUtil", "addCalendarEventRemind event_id "+ event_id );
            if (TextUtils.isEmpty(event_id)) {
                Uri newEvent = insertCalendarEvent(mContext, year, month, oldId, calendarTitle, calendarTxt, calendarTime, calendarEndTime);
                if (newEvent == null)
                {
                    if (l  != null) {
                        l.onFailed(onCalendarRemindListener.Status.EVENT_ERROR);
                    }
                    return;
                }
                // The new event id is parsed from the last path segment of the returned URI. The
                // reminder row points at it and raises an alert alertTime minutes before the
                // start.
                long id = ContentUris.parseId(newEvent);
                String str_id = id + "";
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, str_id);
                values.put(CalendarContract.Reminders.MINUTES, alertTime);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                Uri uri = mContext.getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
                Log.e("CalendarUtil", "addCalendarEventRemind uri "+ str_id);
                if (uri == null)
                {
                    if (l != null) {
                        l.onFailed(onCalendarRemindListener.Status.REMIND_ERROR);
                    }
                    return;
                }

                if (l != null) {
                    l.onSuccess();
                }
            }
        }
    }

    /**
     * Walks every row of the events table, builds the same title-plus-start key as
     * queryCalendarEvent, and deletes each exact match by its id. onSuccess runs once per deleted
     * event, so two matches give two calls and no match gives none.
     */
    public static void deleteCalendarEventRemind(Context context, String calendarEventTitle, long calendarEventTime, onCalendarRemindListener l) {
    /*
     * 按标题和开始时间删除日历事件
     */
        Cursor eventCursor = context
                .getContentResolver()
                .query(Uri.parse(calanderEventURL),
                        null,
                        null,
                        null,
                        null);
        try {
            if (eventCursor == null)// 查询返回空值
            {
                if (eventCursor != null) {
                    eventCursor.close();
                }
                return;
            }
            int eventCount = eventCursor.getCount();
            if (eventCount > 0) {
                eventCursor.moveToFirst();
                for (int i = 0; i < eventCount; i++) {
                    String title = eventCursor.getString(eventCursor
                            .getColumnIndex("title"));
                    long startDate = eventCursor.getLong(eventCursor
                            .getColumnIndex("dtstart"));// 时间
                    String wantedKey = calendarEventTitle+String.valueOf(calendarEventTime);
                    String eventKey = title+String.valueOf(startDate);
                    // Non-matching rows must move the cursor before continue, because the for loop
                    // only counts rows and never advances the cursor itself.
                    if (TextUtils.isEmpty(wantedKey) ||!wantedKey.equals(eventKey)){
                        eventCursor.moveToNext();
                        continue;
                    }

                    // delete it
                    int id = eventCursor.getInt(eventCursor
                            .getColumnIndex(CalendarContract.Calendars._ID));
                    Uri eventUri = ContentUris.withAppendedId(
                            Uri.parse(calanderEventURL), id);
                    int rows = context.getContentResolver().delete(eventUri,
                            null, null);
                    // A result of -1 stops the walk with REMIND_ERROR, so any later matches stay
                    // in the calendar.
                    if (rows == -1) {
                        // 事件删除失败
                        if (l != null) {
                            l.onFailed(onCalendarRemindListener.Status.REMIND_ERROR);
                        }
                        return;
                    }
                    if (l != null) {
                        l.onSuccess();
                    }
                    eventCursor.moveToNext();
                }
            }
            return;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * 根据年月日时分算出系统时间
     */
    public static long remindTimeCalculator(int year,int month,int date,int hours, int minutes) {
        // Calendar months count from 0, so month-1 turns a 1-based month (1 for January) into
        // Calendar's value. Seconds and milliseconds are not set and keep the values of the
        // current moment taken by getInstance.
        Calendar c = Calendar.getInstance();
        c.set(year, month-1,date, hours, minutes);
        return c.getTimeInMillis();
    }

    /**
     * Puts each reminder of the list into the system calendar (see addCalendarEventRemind): its
     * title, notify_at (seconds) as the start, repeat as the day interval, repeating for a year,
     * with the alert at the start.
     */
    public static void addReminderListCalendarEventRemind(Context context, List<ReminderModel> reminders) {
        // A null list adds nothing; an empty list simply skips the loop.
        if (reminders == null) {
            return;
        }
        for (ReminderModel reminder : reminders) {
            // notify_at is in seconds, so 1,000 s becomes 1,000,000 ms. The end is one year later,
            // 365*24*H = 31,536,000,000 ms, kept in long by the 365L. The title doubles as the
            // description, the alert fires 0 minutes before the start, and with no listener every
            // failure goes unreported.
            long start = reminder.notify_at * 1000L;
            addCalendarEventRemind(context, reminder.title, 0, 0, reminder.repeat, reminder.title,
                    start, start + 365L * 24 * H, 0, null);
        }
    }

    /**
     * Receives the outcome of an add or delete: onSuccess, or onFailed with the step that failed.
     */
    public interface onCalendarRemindListener {
        enum Status {
            CALENDAR_ERROR,
            EVENT_ERROR,
            REMIND_ERROR
        }

        public void onSuccess();

        public void onFailed(Status status);
    }
}
