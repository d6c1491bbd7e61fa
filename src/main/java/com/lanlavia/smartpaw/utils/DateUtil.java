/*
 * Turns Unix times in seconds into texts and day lists, using the phone's default calendar and
 * locale. Every formatter is built per call, so no SimpleDateFormat is shared between threads. The
 * second-based methods take now from getDate, while getTimeBetweenRange and the list builders read
 * the clock through System or Calendar. The private getDays(int) builds day lists and shares its
 * name with the public getDays(long), so inside this class an int argument picks the list version.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.DateModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates and times: the current Unix time in seconds, the day key "yyyy/MM/dd", the time texts of
 * chats, blogs and messages, and the day and month lists of the data and track screens.
 */
public class DateUtil {

    private static final String DAY_FORMAT = "yyyy/MM/dd";

    /**
     * The current Unix time in seconds.
     */
    public static long getDate() {
        // Integer division drops the milliseconds, so 999 ms past a whole second still gives that
        // second.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Today as "yyyy/MM/dd".
     */
    public static String getEverydayTime() {
        return new SimpleDateFormat(DAY_FORMAT, Locale.getDefault()).format(new Date());
    }

    /**
     * True when the text starts with today's date as "yyyy/MM/dd" (a time may follow); false for
     * other days and for text that is no such date.
     */
    public static boolean IsToday(String date) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.getDefault());
        try {
            // parse reads only the leading date and ignores what follows it; formatting the parsed
            // day again normalises it, so a lenient overflow such as month 13 rolls into the next
            // year before the comparison.
            return format.format(format.parse(date)).equals(format.format(new Date()));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Unix seconds in the given format.
     */
    public static String getTimeFormat(long time, SimpleDateFormat format) {
        return format.format(new Date(time * 1000L));
    }

    /**
     * Whole days from the Unix time (seconds) until now.
     */
    public static int getDays(long time) {
        // Integer division rounds toward zero: 100000 seconds ago gives 1, and a future time less
        // than a day away gives 0.
        return (int) ((getDate() - time) / (24 * 60 * 60));
    }

    /**
     * Unix seconds as "yyyy-MM-dd HH:mm".
     */
    public static String getTimeForUnixTime(long time) {
        return getTimeFormat(time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    /**
     * Unix seconds relative to now: "just now" under a minute, minutes under an hour, hours
     * today, "yesterday", otherwise "yyyy-MM-dd".
     */
    public static String getTimeForUnixTime(Context context, long time) {
        long diff = getDate() - time;
        // A future time gives a negative diff, so it also reads as "just now".
        if (diff < 60) {
            return context.getString(R.string.just_now_str);
        }
        if (diff < 60 * 60) {
            // Whole minutes: a diff of 150 seconds gives 2.
            return context.getString(R.string.minutes_ago_str, diff / 60);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time * 1000L);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Checked before yesterday: 7300 seconds ago on the same calendar day gives 2 hours, while
        // a time over an hour back but before today's midnight falls through to the yesterday
        // check.
        if (sameDay(then, Calendar.getInstance())) {
            return context.getString(R.string.hours_ago_str, diff / (60 * 60));
        }
        if (sameDay(then, yesterday)) {
            return context.getString(R.string.yesterday_str);
        }
        // Anything older than yesterday shows only the date.
        return getTimeFormat(time, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }

    /**
     * The time line of a chat: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm".
     */
    public static String getChatTimeForUnixTime(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time * 1000L);
        Calendar now = Calendar.getInstance();
        String pattern;
        // sameDay compares both year and day of year, so the same day in another year does not
        // count.
        if (sameDay(then, now)) {
            pattern = "HH:mm";
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return getTimeFormat(time, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    /**
     * The next time of a reminder repeating every repeatDays days, counted from date: date itself
     * when it is still ahead, else the first repetition after now. The caller's mode argument
     * does not change the result.
     */
    public static Date getTimeBetweenRange(Date date, int repeatDays, int mode) {
        Calendar next = Calendar.getInstance();
        next.setTime(date);
        long now = System.currentTimeMillis();
        // Adds whole periods until the time reaches now: from 10 days ago with repeatDays 7, it
        // passes 3 days ago and stops 4 days ahead; a repeatDays of 0 or less returns the date
        // unchanged.
        while (repeatDays > 0 && next.getTimeInMillis() < now) {
            next.add(Calendar.DAY_OF_YEAR, repeatDays);
        }
        return next.getTime();
    }

    /**
     * The last 365 days, oldest first, today last.
     */
    public static List<DateModel> get365date() {
        return getDays(365);
    }

    /**
     * The last 30 days, oldest first, today last.
     */
    public static List<DateModel> get30date() {
        return getDays(30);
    }

    /**
     * The last 12 months, oldest first, this month last; day is 0.
     */
    public static List<DateModel> get12Month() {
        List<DateModel> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Starting from day 1 keeps the month steps from clamping a day such as 31, and the step
        // back makes the month 11 months ago the first entry.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -11);
        for (int i = 0; i < 12; i++) {
            DateModel model = new DateModel();
            model.year = calendar.get(Calendar.YEAR);
            model.month = calendar.get(Calendar.MONTH) + 1;
            list.add(model);
            calendar.add(Calendar.MONTH, 1);
        }
        return list;
    }

    private static List<DateModel> getDays(int count) {
        List<DateModel> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Starting count - 1 days back makes today the last of count entries, e.g. 30 runs from 29
        // days back through today.
        calendar.add(Calendar.DAY_OF_YEAR, -(count - 1));
        for (int i = 0; i < count; i++) {
            DateModel model = new DateModel();
            model.year = calendar.get(Calendar.YEAR);
            model.month = calendar.get(Calendar.MONTH) + 1;
            model.day = calendar.get(Calendar.DAY_OF_MONTH);
            list.add(model);
            // Adding DAY_OF_YEAR rolls over month and year ends.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return list;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
