/*
 * Pins the default time zone to Asia/Shanghai around every test, so clock texts built from unix
 * seconds are fixed. It then checks DateUtil's formatters, relative message times, day and month
 * lists, and the next-time calculation for a repeating reminder. Expected values come from
 * Calendar in the same zone, through secondsOf, or from the current clock, so several asserts
 * follow the run date.
 */
package com.lanlavia.smartpaw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanlavia.smartpaw.models.DateModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date texts and day keys the chat, blog, message, reminder and data screens show and store. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /**
     * Holds the default zone from before each test; the default is JVM-wide, so restoreZone must
     * put it back or the change would reach later tests.
     */
    private TimeZone zone;

    @Before
    public void fixZone() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Returns unix seconds for a local wall-clock time with a 1-based month. clear() zeroes
     * seconds and milliseconds, so 2021-03-07 09:05 gives a whole-minute value that formats back
     * exactly.
     */
    private static long secondsOf(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void dayKeyIsTodayAsYearMonthDayAndIsTodayReadsItWithOrWithoutTime() {
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date());
        // The day key is today's date as yyyy/MM/dd.
        assertEquals(today, DateUtil.getEverydayTime());
        assertTrue(DateUtil.IsToday(DateUtil.getEverydayTime()));
        // the track screen passes "yyyy/MM/dd HH:mm"
        assertTrue(DateUtil.IsToday(today + " 08:30"));
        assertFalse(DateUtil.IsToday("2020/02/29 08:30"));
        // Unparseable text yields false instead of throwing.
        assertFalse(DateUtil.IsToday("not a date"));
    }

    @Test
    public void unixSecondsAreFormattedAsGiven() {
        long t = secondsOf(2021, 3, 7, 9, 5);
        assertEquals("2021-03-07 09:05", DateUtil.getTimeFormat(t, new SimpleDateFormat("yyyy-MM-dd HH:mm")));
        // The default pattern gives the same text as the explicit yyyy-MM-dd HH:mm.
        assertEquals("2021-03-07 09:05", DateUtil.getTimeForUnixTime(t));
        // A delta of 1 allows the clock to cross a second boundary between the two reads.
        assertEquals(DateUtil.getDate(), System.currentTimeMillis() / 1000, 1);
    }

    @Test
    public void chatTimeShowsTheClockTodayAndTheFullDateInOtherYears() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 7);
        long t = today.getTimeInMillis() / 1000;
        // A time earlier today shows only the clock, while a time in an earlier year shows the
        // full date and time.
        assertEquals("00:07", DateUtil.getChatTimeForUnixTime(t));
        assertEquals("2019-12-31 23:59", DateUtil.getChatTimeForUnixTime(secondsOf(2019, 12, 31, 23, 59)));
    }

    @Test
    public void messageTimeIsRelativeToNow() {
        Context context = RuntimeEnvironment.getApplication();
        long now = DateUtil.getDate();
        // Thirty seconds ago reads as "just now", five minutes and ten seconds ago reads as five
        // minutes ago, and a date in an earlier year shows only its date.
        assertEquals("刚刚", DateUtil.getTimeForUnixTime(context, now - 30));
        assertEquals("5分钟前", DateUtil.getTimeForUnixTime(context, now - 5 * 60 - 10));
        assertEquals("2020-02-29", DateUtil.getTimeForUnixTime(context, secondsOf(2020, 2, 29, 12, 0)));
    }

    @Test
    public void dayAndMonthListsEndTodayAndThisMonth() {
        Calendar now = Calendar.getInstance();
        List<DateModel> days = DateUtil.get30date();
        assertEquals(30, days.size());
        // Index 29, the last entry, is today, so the list ends at the current day.
        DateModel last = days.get(29);
        assertEquals(now.get(Calendar.YEAR), last.year);
        assertEquals(now.get(Calendar.MONTH) + 1, last.month);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), last.day);
        assertEquals(365, DateUtil.get365date().size());

        List<DateModel> months = DateUtil.get12Month();
        assertEquals(12, months.size());
        assertEquals(now.get(Calendar.MONTH) + 1, months.get(11).month);
        // Month entries carry day 0, which marks a whole month rather than a date.
        assertEquals(0, months.get(11).day);
        // eleven months back is the same month one year earlier, plus one
        assertEquals((now.get(Calendar.MONTH) + 1) % 12 + 1, months.get(0).month);
    }

    @Test
    public void repeatingReminderMovesToItsNextTimeAfterNow() {
        Calendar start = Calendar.getInstance();
        // The start is 10 days in the past, so it has to move forward to land after now.
        start.add(Calendar.DAY_OF_YEAR, -10);
        Date next = DateUtil.getTimeBetweenRange(start.getTime(), 7, 2);
        // 10 days ago + 14 days = 4 days ahead
        long days = Math.round((next.getTime() - start.getTimeInMillis()) / 86400000.0);
        assertEquals(14, days);
        Date ahead = new Date(System.currentTimeMillis() + 3600000);
        // A start that is still in the future comes back unchanged.
        assertEquals(ahead, DateUtil.getTimeBetweenRange(ahead, 7, 2));
    }
}
