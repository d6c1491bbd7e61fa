/*
 * Exercises the data manager obtained through ARouter against the test server from ApiTestBase:
 * each test seeds pets, activity, feedings, tips or weather on the server, calls one asynchronous
 * load, then reads the outcome from a Result. Every test first runs signIn, which signs up the
 * account, adds the pet Rex and looks up the manager. Times are built from one fixed Calendar, so
 * all records and queries in a test agree on which day is today.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.data.bean.FeedDataBean;
import com.brinorix.petbit.data.bean.FeedHistoryBean;
import com.brinorix.petbit.data.bean.FeedRecommendBean;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.SportShareDataBean;
import com.brinorix.petbit.data.bean.WeatherListBean;
import com.brinorix.petbit.data.module.IDataManager;
import com.brinorix.petbit.feed.moudle.IFeedManager;
import com.lanlavia.smartpaw.models.FeedTipsResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest extends ApiTestBase {

    private static final String PHONE = "13800000701";
    private IDataManager data;
    /**
     * Server-assigned id of the account's pet Rex; all sport and feed records in these tests are
     * keyed to it.
     */
    private int rex;
    /**
     * Read once per test instance so that at(), year() and month() all describe the same day;
     * separate getInstance calls could fall on either side of midnight.
     */
    private final Calendar today = Calendar.getInstance();

    /**
     * Runs before every test: the account must exist and own Rex before the manager is fetched and
     * any load is made.
     */
    @Before
    public void signIn() {
        register(PHONE, "secret1");
        rex = server.addPet(PHONE, "Rex");
        data = ARouter.getInstance().navigation(IDataManager.class);
    }

    /**
     * Returns a timestamp daysAgo days before today at hour:10, keeping the current seconds. For
     * example, at(6, 0) is 00:10 six days ago, which the week history below places in the first
     * slot.
     */
    private long at(int daysAgo, int hour) {
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 10);
        return c.getTimeInMillis();
    }

    private int year() {
        return today.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH counts from 0, so one is added to give the 1-to-12 month that loadSportData
     * takes.
     */
    private int month() {
        return today.get(Calendar.MONTH) + 1;
    }

    @Test
    public void loadsTheDaysSportHourByHour() {
        // Two records in the same hour are summed into one slot: 1500 + 300 = 1800 meters, 30 + 6
        // = 36 minutes, 100 + 20 = 120 calories.
        server.addActivity(rex, at(0, 0), 2000, 1500, 30, 100);
        server.addActivity(rex, at(0, 0), 400, 300, 6, 20);
        // A second pet of the same account walks much further. Its figures must not leak into
        // Rex's totals, but they do decide the rank.
        int other = server.addPet(PHONE, "Mimi");
        server.addActivity(other, at(0, 0), 9000, 6000, 90, 400);

        Result<SportDataBean> loaded = new Result<>();
        data.loadSportData(rex, year(), month(), today.get(Calendar.DAY_OF_MONTH), loaded);
        SportDataBean sport = loaded.ok();
        assertEquals(24, sport.getDistance().getDistances().length);
        assertEquals(1800, sport.getDistance().getDistances()[0]);
        assertEquals(1800, sport.getDistance().getCount());
        // 1800 meters giving a progress of 60 implies a daily distance goal of 3000 meters.
        assertEquals(60, sport.getDistance().getProgress());
        assertEquals(36, sport.getTime().getTimes()[0]);
        assertEquals(120, sport.getCal().getCount());
        // Mimi's 6000 meters is ahead of Rex's 1800, so Rex is expected to rank second.
        assertEquals("2", sport.getRank());
    }

    @Test
    public void dayZeroLoadsTheMonthDayByDay() {
        server.addActivity(rex, at(0, 0), 2000, 1500, 30, 100);
        Calendar lastMonth = (Calendar) today.clone();
        lastMonth.add(Calendar.MONTH, -1);
        // One calendar month back is always the previous month, even on a 31st, so this record has
        // to fall outside the month being loaded.
        server.addActivity(rex, lastMonth.getTimeInMillis(), 2000, 1500, 30, 100);

        Result<SportDataBean> loaded = new Result<>();
        // A day of 0 switches the load from hourly slots to one slot per day of the month.
        data.loadSportData(rex, year(), month(), 0, loaded);
        int[] days = loaded.ok().getDistance().getDistances();
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), days.length);
        // Day slots start at index 0, so today's 1500 meters sits at day-of-month minus one.
        assertEquals(1500, days[today.get(Calendar.DAY_OF_MONTH) - 1]);
        // The total counts only this month: 1500, not 3000, because last month's record is left
        // out.
        assertEquals(1500, loaded.value.getDistance().getCount());
    }

    @Test
    public void loadsTheSportTotalsToShare() {
        // The arguments are steps, meters, minutes and calories, as the share assertions below
        // read them back.
        server.addActivity(rex, at(0, 0), 2000, 3500, 30, 8.1);

        Result<SportShareDataBean> loaded = new Result<>();
        data.loadSportShareData(rex, year(), month(), today.get(Calendar.DAY_OF_MONTH), loaded);
        SportShareDataBean share = loaded.ok();
        assertEquals(2000, share.getStep());
        assertEquals(3500, share.getMeter());
        assertEquals(8.1f, share.getCal(), 1e-6);
        // 3500 of a 3000 meter goal would be 116 percent, so the progress is capped at 100 and the
        // tip reports the goal as reached.
        assertEquals(100, share.getMeterProgress());
        assertEquals("goal reached", share.getMeterTips());
        // 30 minutes done with 30 still to go implies a 60 minute goal.
        assertEquals("30 min to go", share.getMinTips());
    }

    @Test
    public void anotherAccountsPetHasNoData() {
        // Signing up a second account makes it the one in use, so Rex now belongs to someone else
        // and the load is expected to fail.
        register("13800000702", "secret2");
        Result<SportShareDataBean> loaded = new Result<>();
        data.loadSportShareData(rex, year(), month(), 1, loaded);
        loaded.failed();
    }

    @Test
    public void loadsTodaysFeedRecommendationFromTheSavedSettingAgainstWhatTheBowlServed() {
        // 2 meals, the middle moving mode, food 101 (14% fat, 25% protein, 38% carbohydrate) for a grown pet of 10 kg
        Result<NetResultBaseModel> saved = new Result<>();
        ARouter.getInstance().navigation(IFeedManager.class, true).feedupdate(rex, 2, 2, 101, saved);
        saved.ok();
        server.addFeeding(rex, at(0, 0), 45);
        // Yesterday's 500 g must not count toward today's fed weight or fed count.
        server.addFeeding(rex, at(1, 0), 500);

        Result<FeedRecommendBean> loaded = new Result<>();
        data.loadFeedRecommendData(rex, loaded);
        FeedDataBean feed = loaded.ok().getData();
        assertEquals(101, feed.getFoodId());
        assertEquals(45, feed.getHasFedWeight());
        assertEquals(1, feed.getHasFedCount());
        assertEquals(166, feed.getAllMinFeedWeight());
        // The tip is the daily minimum less what was served: 166 - 45 = 121 g.
        assertEquals("121g more to feed", feed.getTips());
    }

    @Test
    public void loadsTheFeedHistoryOfTodayAndOfTheLastDays() {
        server.setFeedSetting(rex, 2, 2, 101);
        server.addFeeding(rex, at(0, 0), 45);
        server.addFeeding(rex, at(6, 0), 180);

        Result<FeedRecommendHistoryBean> todays = new Result<>();
        // Type 1 loads today's meals and type 2 loads the last seven days, as the two halves of
        // this test show.
        data.loadFeedRecommendHistory(rex, 1, todays);
        FeedHistoryBean today = todays.ok().getData();
        // Each of the 2 meals gets half the daily minimum (166 / 2 = 83) and a per-meal maximum of
        // 102.
        assertArrayEquals(new int[]{83, 83}, today.getMinRecommend());
        assertArrayEquals(new int[]{102, 102}, today.getMaxRecommend());
        assertArrayEquals(new int[]{45}, today.getRealFeed());

        Result<FeedRecommendHistoryBean> week = new Result<>();
        data.loadFeedRecommendHistory(rex, 2, week);
        FeedHistoryBean days = week.ok().getData();
        // The seven days run oldest first, so the 180 g from six days ago is at index 0 and
        // today's 45 g is at index 6.
        assertArrayEquals(new int[]{180, 0, 0, 0, 0, 0, 45}, days.getRealFeed());
        assertEquals(166, days.getMinRecommend()[6]);
        // Only the 180 g day reaches the 166 g minimum; the zero days and the 45 g day count as
        // under-fed, which makes 6 of 7.
        assertEquals("under-fed on 6 of 7 days", days.getTips()[0]);
    }

    @Test
    public void aPetWithoutAFeedSettingFailsWith1035() {
        Result<FeedRecommendHistoryBean> loaded = new Result<>();
        data.loadFeedRecommendHistory(rex, 1, loaded);
        // failed() hands back the server's error code, which the test compares as a string.
        assertEquals("1035", loaded.failed());
    }

    @Test
    public void loadsTheFeedTipOfTheDay() {
        Result<FeedTipsResponseModel> none = new Result<>();
        // With no tip on the server yet, the load fails instead of returning an empty tip.
        data.loadFeedTip(none);
        none.failed();

        server.addFeedTip("Fresh water every day");
        Result<FeedTipsResponseModel> loaded = new Result<>();
        data.loadFeedTip(loaded);
        assertEquals("Fresh water every day", loaded.ok().data);
    }

    @Test
    public void loadsTheWeatherOfTheCityOrOfWhereTheAccountIs() {
        Map<String, Object> sunny = new HashMap<>();
        sunny.put("weather", "sunny");
        sunny.put("templow", 12);
        sunny.put("temphigh", 21);
        server.setWeather("shanghai", sunny);

        Result<WeatherListBean> loaded = new Result<>();
        data.loadWeather("shanghai", loaded);
        assertEquals("sunny", loaded.ok().getTodayWeather().getWeather());
        assertEquals(21, loaded.value.getTodayWeather().getTemphigh());
        assertEquals("shanghai", loaded.value.city);

        server.account(PHONE).location = "shanghai";
        Result<WeatherListBean> here = new Result<>();
        // A null city makes the load fall back to the location stored on the account.
        data.loadWeather(null, here);
        assertEquals("shanghai", here.ok().city);
        assertEquals(12, here.value.getTodayWeather().getTemplow());

        Result<WeatherListBean> unknown = new Result<>();
        data.loadWeather("atlantis", unknown);
        // An unknown city still succeeds, but it carries no weather for today.
        assertNull(unknown.ok().getTodayWeather());
    }
}
