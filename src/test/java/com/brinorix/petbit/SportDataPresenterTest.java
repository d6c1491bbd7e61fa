/*
 * Drives the sport-data presenter under Robolectric against the test account's server data, with a
 * RecordingPage in place of the sport page. Each test signs in, then calls open(), which routes a
 * new presenter, calls onCreate before setPage, and waits until the page holds a pet list and at
 * least one weather result. Results are checked only through what the presenter pushed into the
 * page's fields. wearTracker binds a new device and waits until the page shows that pet as
 * current, so server data added beforehand reaches the chart. The tests cover the date picker, day
 * and month charts, reminders, WeChat sharing, screenshots, weather sources and server failure.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.WeatherBean;
import com.brinorix.petbit.data.presenter.ISportDataPresenter;
import com.brinorix.petbit.data.presenter.ISportDataPresenter.SportDataType;
import com.brinorix.petbit.data.presenter.SportDataPresenter;
import com.brinorix.petbit.data.ui.ISportDataPage;
import com.brinorix.petbit.location.module.ILocationManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.reminder.IReminderManager;
import com.brinorix.petbit.user.module.IReportManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.DateModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderPetModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AmapSearchServer;

@RunWith(RobolectricTestRunner.class)
public class SportDataPresenterTest extends ApiTestBase {

    /**
     * Used both to register and to attach pets, devices and the account city on the server, so
     * every server call in these tests targets the same account.
     */
    private static final String PHONE = "13800000901";
    /**
     * Routed with the flag true, like the other managers here; it binds trackers and refreshes the
     * pet list.
     */
    private IPetManager pets;
    /**
     * Set by open(); one test casts it to SportDataPresenter to reach spliteDate.
     */
    private ISportDataPresenter presenter;
    /**
     * Replaced by each open(); the picker test also swaps in a fresh page to see what a reopened
     * page is given.
     */
    private RecordingPage page;
    /**
     * Gives each added device a distinct last address part, "10", "11", "12" and so on, in the
     * order devices are added.
     */
    private int nextDevice;

    @Before
    public void signIn() {
        // Every test runs signed in to the account registered here.
        register(PHONE, "secret1");
        pets = ARouter.getInstance().navigation(IPetManager.class, true);
    }

    /** The sport page opens: its presenter, one per page, starts with it and is bound to it. */
    private void open() {
        page = new RecordingPage();
        // Routed with false, unlike the managers; each open() takes a presenter from routing, and
        // the picker test checks that a second routed presenter still starts in the month mode
        // left by the first.
        presenter = ARouter.getInstance().navigation(ISportDataPresenter.class, false);
        // onCreate runs before setPage; the wait below then needs the pet list and a weather
        // result, which the presenter pushes once the page is bound.
        presenter.onCreate();
        presenter.setPage(page);
        // weather records every update, so non-empty means at least one weather answer arrived,
        // even a null one.
        waitUntil(() -> page.petList != null && !page.weather.isEmpty());
    }

    /** A pet of the account that gets a tracker put on; it becomes the current pet. */
    private int petWearingATracker(String name) {
        // addPet only creates the pet on the server; wearTracker is what makes it current.
        return wearTracker(server.addPet(PHONE, name));
    }

    private int wearTracker(int pid) {
        // The first call in a test gives an address ending 44:10, the second 44:11, so bindings in
        // one test never reuse an address.
        int did = server.addDevice(PHONE, "C0:11:22:33:44:" + (10 + nextDevice++), "1.0.0");
        Result<NetResultBaseModel> bound = new Result<>();
        // After the bind succeeds, the wait below needs the presenter to pass this pet to
        // updatePetInfo, which is how binding shows up as the new current pet.
        pets.bindPet(pid, did, bound);
        bound.ok();
        waitUntil(() -> page.pet != null && page.pet.pid == pid);
        return pid;
    }

    /**
     * Seconds and milliseconds are kept from now, so todayAt(9) falls in chart slot 9 and
     * todayAt(17) in slot 17.
     */
    private static long todayAt(int hour) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 30);
        return at.getTimeInMillis();
    }

    /**
     * Expected texts come from the same resources the presenter uses, so they match under any
     * locale.
     */
    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void thePickerOffersTheLast365DaysOrTheLast12Months() {
        open();
        Calendar today = Calendar.getInstance();
        // Day mode is the start state, set through updateSportDateType(true).
        assertTrue(page.dayType);
        assertTrue(presenter.isDayMode());
        // Index 364 is today and 363 yesterday; older days read as MM/dd, so two days before 5
        // March shows 03/03.
        assertEquals(365, page.picker.size());
        assertEquals(string(R.string.today_str), page.picker.get(364).toString());
        assertEquals(string(R.string.yesterday_str), page.picker.get(363).toString());
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_YEAR, -2);
        assertEquals(String.format(Locale.US, "%02d/%02d", twoDaysAgo.get(Calendar.MONTH) + 1, twoDaysAgo.get(Calendar.DAY_OF_MONTH)),
                page.picker.get(362).toString());
        // getDataModel maps a picker index to a date with a one-based month; index 365 is past the
        // last entry and gives null.
        DateModel last = presenter.getDataModel(364);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), last.day);
        assertEquals(today.get(Calendar.MONTH) + 1, last.month);
        assertNull(presenter.getDataModel(365));

        // Month mode lists 12 entries: index 11 is this month and index 0 eleven months back,
        // labelled by month number plus the month suffix, e.g. in March index 0 is 4 plus the
        // suffix.
        presenter.changeDateType(false);
        assertFalse(page.dayType);
        assertFalse(presenter.isDayMode());
        assertEquals(12, page.picker.size());
        assertEquals(string(R.string.this_month_str), page.picker.get(11).toString());
        Calendar elevenMonthsAgo = Calendar.getInstance();
        // The day is set to 1 before going back 11 months so a 31st cannot roll over into the
        // following month.
        elevenMonthsAgo.set(Calendar.DAY_OF_MONTH, 1);
        elevenMonthsAgo.add(Calendar.MONTH, -11);
        assertEquals((elevenMonthsAgo.get(Calendar.MONTH) + 1) + string(R.string.month_str), page.picker.get(0).toString());

        // The choice is kept: the page opened again starts with months.
        page = new RecordingPage();
        // A fresh page bound to a newly routed presenter, without onCreate, is handed month mode
        // and a 12-entry picker at setPage.
        ARouter.getInstance().navigation(ISportDataPresenter.class, false).setPage(page);
        assertFalse(page.dayType);
        assertEquals(12, page.picker.size());
    }

    @Test
    public void loadsTheCurrentPetsSportDataIntoTheChart() {
        open();
        // No pet wears a tracker yet: no data, and a day chart of 24 empty hours.
        assertEquals(Collections.singletonList(null), page.sportData);
        assertArrayEquals(new int[24], page.chart);
        assertTrue(page.chartDay);
        assertEquals(SportDataType.DISTANCE, page.chartType);

        // Rex gets activity but no tracker; Bo is bound and becomes the current pet whose data is
        // checked below.
        int rex = server.addPet(PHONE, "Rex");
        server.addActivity(rex, todayAt(9), 1200, 850, 25, 40);
        int current = server.addPet(PHONE, "Bo");
        server.addActivity(current, todayAt(9), 1500, 900, 30, 60);
        server.addActivity(current, todayAt(17), 500, 300, 10, 20);
        wearTracker(current);
        waitUntil(() -> lastSportData() != null);

        SportDataBean day = lastSportData();
        // Bo's records put 900 at 9:30 and 300 at 17:30 into hour slots 9 and 17, and the day's
        // distance is their sum, 900 + 300 = 1200; the other hours stay 0.
        assertEquals(1200, day.getDistance().getCount());
        assertEquals("1", day.getRank());
        assertEquals(24, page.chart.length);
        assertEquals(900, page.chart[9]);
        assertEquals(300, page.chart[17]);
        assertEquals(0, page.chart[10]);

        // loadChatViewData only switches the chart type: calories 60 and time 30 at hour 9 both
        // come from Bo's first record.
        presenter.loadChatViewData(SportDataType.CAL);
        assertEquals(SportDataType.CAL, page.chartType);
        assertEquals(60, page.chart[9]);
        presenter.loadChatViewData(SportDataType.TIME);
        assertEquals(30, page.chart[9]);

        // This month, one value per day; the chart keeps the type last chosen.
        presenter.changeDateType(false);
        // The update count is taken before the reload so the wait catches the next update, not an
        // earlier one.
        int calls = page.sportData.size();
        presenter.loadSportData();
        waitUntil(() -> page.sportData.size() > calls);
        Calendar today = Calendar.getInstance();
        assertFalse(page.chartDay);
        assertEquals(SportDataType.TIME, page.chartType);
        // The month chart has one slot per day of this month; today's slot holds time 30 + 10 =
        // 40, and the type stays TIME as last chosen.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), page.chart.length);
        assertEquals(40, page.chart[today.get(Calendar.DAY_OF_MONTH) - 1]);
        assertEquals(40, lastSportData().getTime().getCount());
    }

    @Test
    public void withoutDataTheMonthChartHasOneEmptyDayPerDayOfTheMonth() {
        open();
        presenter.changeDateType(false);
        // Month 2 with day 0 selects February: 29 slots in 2024 and 28 in 2023; with no pet every
        // slot is zero.
        presenter.setSelectDate(2024, 2, 0);
        presenter.loadSportData();
        assertArrayEquals(new int[29], page.chart);
        assertFalse(page.chartDay);
        presenter.setSelectDate(2023, 2, 0);
        // Changing only the chart type also rebuilds the empty chart for the newly selected month.
        presenter.loadChatViewData(SportDataType.CAL);
        assertArrayEquals(new int[28], page.chart);
    }

    @Test
    public void aClosedPageHearsNoMorePetChanges() {
        open();
        // After onDestroy the bind below reaches the pet manager but not the page: no pet update,
        // and still only the single sport update from opening.
        presenter.onDestroy();
        int rex = server.addPet(PHONE, "Rex");
        int did = server.addDevice(PHONE, "C0:11:22:33:44:99", "1.0.0");
        Result<NetResultBaseModel> bound = new Result<>();
        pets.bindPet(rex, did, bound);
        bound.ok();
        // The wait is on the manager side, since the page is expected to stay unchanged.
        waitUntil(() -> pets.getCurrentPetModel() != null);
        assertNull(page.pet);
        assertEquals(1, page.sportData.size());
    }

    @Test
    public void showsTodaysRemindersOneCopyPerPet() {
        open();
        // Rex wears a tracker and is current; Mimi has none.
        int rex = petWearingATracker("Rex");
        int mimi = server.addPet(PHONE, "Mimi");
        // The current pet has no reminder today: no reminder button.
        waitUntil(() -> page.remindButton != null);
        assertFalse(page.remindButton);

        IReminderManager reminders = ARouter.getInstance().navigation(IReminderManager.class, true);
        // Reminder times are in seconds, so all three fall today.
        long now = System.currentTimeMillis() / 1000;
        add(reminders, "Deworm", now, rex, mimi);
        add(reminders, "Walk", now, rex);
        add(reminders, "Bath", now, mimi);

        // For Rex, Deworm and Walk are kept in that order with Deworm cut down to Rex alone; Bath
        // belongs only to Mimi and is dropped.
        presenter.loadTodayReminder(rex);
        waitUntil(() -> page.todayReminders != null);
        assertEquals(rex, page.todayCount);
        assertEquals(2, page.todayReminders.size());
        ReminderModel deworm = page.todayReminders.get(0);
        assertEquals("Deworm", deworm.title);
        assertEquals(1, deworm.pets.size());
        assertEquals(rex, deworm.pets.get(0).pid);
        assertEquals("Walk", page.todayReminders.get(1).title);

        // Reset to null so the wait sees the new answer rather than the earlier false.
        page.remindButton = null;
        presenter.showRemindBtn(rex);
        waitUntil(() -> page.remindButton != null);
        assertTrue(page.remindButton);
    }

    /**
     * Adds a reminder with status 1 at notifyAt for the given pets and waits for the manager's
     * success result.
     */
    private static void add(IReminderManager reminders, String title, long notifyAt, int... pids) {
        ReminderModel model = reminder(title, pids);
        model.notify_at = notifyAt;
        model.status = 1;
        Result<NetResultBaseModel> added = new Result<>();
        reminders.reminderAdd(model, added);
        added.ok();
    }

    /**
     * One ReminderPetModel per pid, in the order given.
     */
    private static ReminderModel reminder(String title, int... pids) {
        ReminderModel model = new ReminderModel();
        model.title = title;
        for (int pid : pids) {
            ReminderPetModel pet = new ReminderPetModel();
            pet.pid = pid;
            model.pets.add(pet);
        }
        return model;
    }

    @Test
    public void splittingKeepsOneCopyPerPetForThePetOrForAllWithPidZero() {
        open();
        // spliteDate is not part of the interface, so the presenter class is needed.
        SportDataPresenter sport = (SportDataPresenter) presenter;
        List<ReminderModel> list = Arrays.asList(reminder("Deworm", 3, 5), reminder("Walk", 3));

        // Only Deworm has pet 5; it comes back with a pets list holding just 5.
        List<ReminderModel> forFive = sport.spliteDate(list, 5);
        assertEquals(1, forFive.size());
        assertEquals(5, forFive.get(0).pets.get(0).pid);

        // Pid 0 splits each multi-pet reminder into one copy per pet, in list order: Deworm for 3,
        // Deworm for 5, then Walk, so 2 reminders give 3.
        List<ReminderModel> all = sport.spliteDate(list, 0);
        assertEquals(3, all.size());
        assertEquals(3, all.get(0).pets.get(0).pid);
        assertEquals(5, all.get(1).pets.get(0).pid);
        // A single-pet reminder is passed on as it is.
        assertTrue(all.get(2) == list.get(1));
        // No reminder has pet 9, so the result is empty.
        assertTrue(sport.spliteDate(list, 9).isEmpty());
    }

    @Test
    public void sharingToWeChatCountsSuccessesAndFailures() throws IOException {
        open();
        IReportManager report = ARouter.getInstance().navigation(IReportManager.class, true);
        Application app = RuntimeEnvironment.getApplication();
        File shot = File.createTempFile("sport", ".jpg");

        // No WeChat package is installed: only the install toast appears, and neither a success
        // nor a failure is counted.
        presenter.share(Wechat.NAME, shot.getPath());
        assertEquals(string(R.string.installwechatclient), page.toast);
        assertEquals(0, report.getShareSuccessCount());
        assertEquals(0, report.getShareFailCount());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Drains earlier started activities so the next one read is this share's intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts are not this share's
        }
        // With the package present the share starts ACTION_SEND aimed at that package, the file's
        // URI as the stream, and counts one success.
        presenter.share(Wechat.NAME, shot.getPath());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(Uri.fromFile(shot), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, report.getShareSuccessCount());

        // A path to a missing file starts nothing and counts one failure; the success count stays
        // at 1.
        presenter.share(WechatMoments.NAME, shot.getPath() + ".gone");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, report.getShareFailCount());
        assertEquals(1, report.getShareSuccessCount());
    }

    @Test
    public void sharesAScreenshotOfTheCurrentPetsDayOrMonth() {
        open();
        int rex = server.addPet(PHONE, "Rex");
        server.addActivity(rex, todayAt(9), 1500, 1234, 30, 60);
        wearTracker(rex);
        waitUntil(() -> lastSportData() != null);
        // The loading dialog is shown at once, before the screenshot is finished.
        presenter.shareScreenShot();
        assertTrue(page.loading);
        waitUntil(() -> page.screenShotFinished);
        assertFalse(page.loading);
        assertTrue(page.screenShot, new File(page.screenShot).isFile());

        // The card is as large as the screen.
        BitmapFactory.Options card = new BitmapFactory.Options();
        // Reads only the bounds, without decoding pixels, to compare the saved image size with the
        // display.
        card.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(page.screenShot, card);
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, card.outWidth + "x" + card.outHeight);

        // The month's card.
        presenter.changeDateType(false);
        presenter.shareScreenShot();
        waitUntil(() -> page.screenShotFinished);
        assertTrue(page.screenShot, new File(page.screenShot).isFile());
    }

    @Test
    public void theScreenshotNeedsACurrentPet() {
        open();
        // With no current pet the presenter finishes at once with a null path, leaves loading off,
        // and shows a platform toast rather than calling page.showToast.
        presenter.shareScreenShot();
        assertTrue(page.screenShotFinished);
        assertNull(page.screenShot);
        assertFalse(page.loading);
        assertEquals("没有绑定设备！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeatherIsTheAccountsCityUntilThePhoneFindsItsCity() {
        // Set before open() so the first weather load is for the account's city.
        server.account(PHONE).location = "hangzhou";
        server.setWeather("hangzhou", weather("sunny"));
        server.setWeather("shanghai", weather("rainy"));
        open();
        assertEquals("hangzhou", page.city);
        assertEquals("sunny", page.weather.get(0).getWeather());

        // A location fix posted on EventBus with a known city switches both the shown city and the
        // weather.
        EventBus.getDefault().post(fix("shanghai"));
        waitUntil(() -> page.weather.size() == 2);
        assertEquals("shanghai", page.city);
        assertEquals("rainy", page.weather.get(1).getWeather());

        // A city without weather drops the phone's location; the account's city is shown again.
        EventBus.getDefault().post(fix("nowhere"));
        // Four updates: the unknown city gives a null weather update, then the account city's
        // weather is loaded again and the phone location is cleared.
        waitUntil(() -> page.weather.size() == 4);
        assertNull(page.weather.get(2));
        assertEquals("sunny", page.weather.get(3).getWeather());
        assertEquals("hangzhou", page.city);
        assertNull(ARouter.getInstance().navigation(ILocationManager.class).getPhoneLocation());
    }

    @Test
    public void theWeatherIsWhereTheCurrentPetIs() throws IOException {
        // A local search server is started holding one shanghai place near the pet's coordinates,
        // so the device location resolves to shanghai; the finally block stops it for later tests.
        AmapSearchServer.start().add(new AmapSearchServer.Poi("B001", "People's Park", "231 Nanjing West Rd", "shanghai", 31.2317, 121.4716));
        try {
            server.account(PHONE).location = "hangzhou";
            server.setWeather("hangzhou", weather("sunny"));
            server.setWeather("shanghai", weather("rainy"));
            open();
            int rex = server.addPet(PHONE, "Rex");
            server.setPetLocation(rex, 31.2377, 121.4781);
            wearTracker(rex);
            // Waits for both the city and the second weather result, since they are separate
            // updates.
            waitUntil(() -> "shanghai".equals(page.city) && page.weather.size() == 2);
            assertEquals("rainy", page.weather.get(1).getWeather());
            assertEquals("shanghai", ARouter.getInstance().navigation(ILocationManager.class).getDeviceLocation().getCity());
        } finally {
            AmapSearchServer.stop();
        }
    }

    /**
     * Weather payload for a city: the given kind with low 12 and high 20.
     */
    private static Map<String, Object> weather(String kind) {
        Map<String, Object> day = new HashMap<>();
        day.put("weather", kind);
        day.put("templow", 12);
        day.put("temphigh", 20);
        return day;
    }

    private static BDLocation fix(String city) {
        BDLocation fix = new BDLocation();
        // Latitude is 30 plus the name length, so shanghai gives 38.0 and nowhere 37.0, giving
        // each fix its own position.
        fix.setLatitude(30.0 + city.length());
        fix.setLongitude(120.0);
        fix.setCity(city);
        return fix;
    }

    @Test
    public void whenTheServerCannotBeReachedThePageIsNotLeftWaiting() {
        open();
        petWearingATracker("Rex");
        // At least two updates: the null one from opening and Rex's loaded data, kept to compare
        // identity later.
        waitUntil(() -> page.sportData.size() >= 2);
        SportDataBean loaded = lastSportData();
        // Every request after this fails.
        server.close();

        presenter.shareScreenShot();
        waitUntil(() -> page.screenShotFinished);
        // On failure the path is an empty string, not null as with no pet, and loading is hidden.
        assertEquals("", page.screenShot);
        assertFalse(page.loading);

        int weatherCalls = page.weather.size();
        presenter.loadWeather("hangzhou");
        waitUntil(() -> page.weather.size() > weatherCalls);
        // A failed weather request still reaches the page, as a null update.
        assertNull(page.weather.get(weatherCalls));

        // The pet list fails to load: the page is given the data it already has.
        int calls = page.sportData.size();
        pets.refreshMyPets();
        waitUntil(() -> page.sportData.size() > calls);
        // Identity check: after the failed refresh the presenter re-sends the very bean it already
        // had.
        assertTrue(lastSportData() == loaded);
    }

    private SportDataBean lastSportData() {
        // Needs at least one update; an empty list makes get(-1) throw.
        return page.sportData.get(page.sportData.size() - 1);
    }

    /** The sport page as the presenter drives it: records what it is told to show. */
    private static final class RecordingPage implements ISportDataPage {
        final List<SportDataBean> sportData = new ArrayList<>();
        final List<WeatherBean> weather = new ArrayList<>();
        /**
         * Boolean rather than boolean, like remindButton, so null means the presenter has not
         * answered yet, which the waits rely on.
         */
        Boolean dayType;
        List<CharSequence> picker;
        /**
         * Replaced, not merged, on each updateChatView.
         */
        int[] chart;
        boolean chartDay;
        SportDataType chartType;
        String city;
        String screenShot;
        /**
         * Cleared by startScreenShot and set by finishScreenShot, so a wait on it sees the latest
         * screenshot only.
         */
        boolean screenShotFinished;
        boolean loading;
        Boolean remindButton;
        PetDetailsModel pet;
        List<PetDetailsModel> petList;
        List<ReminderModel> todayReminders;
        int todayCount;
        /**
         * Set only through page.showToast, not by platform toasts.
         */
        String toast;

        @Override
        public void showToast(String msg) {
            toast = msg;
        }

        @Override
        public void showLoadingDialog() {
            loading = true;
        }

        @Override
        public void hideLoadingDialog() {
            loading = false;
        }

        @Override
        public void updateSportData(SportDataBean sportDataBean) {
            sportData.add(sportDataBean);
        }

        @Override
        public void updateSportDateType(boolean isToday) {
            dayType = isToday;
        }

        @Override
        public void updateChatView(int[] data, boolean isDay, SportDataType type) {
            chart = data;
            chartDay = isDay;
            chartType = type;
        }

        @Override
        public void updatePicker(List<CharSequence> options) {
            picker = options;
        }

        @Override
        public void updateWeatherData(WeatherBean value) {
            weather.add(value);
        }

        @Override
        public void updateCity(String city) {
            this.city = city;
        }

        @Override
        public void finishScreenShot(String backFileFullName) {
            screenShot = backFileFullName;
            screenShotFinished = true;
        }

        @Override
        public void startScreenShot() {
            // Only the flag is cleared; screenShot keeps the previous path until finishScreenShot.
            screenShotFinished = false;
        }

        @Override
        public void showRemindBtn(boolean isSucc) {
            remindButton = isSucc;
        }

        @Override
        public void updatePetInfo(PetDetailsModel upPetInfo) {
            pet = upPetInfo;
        }

        @Override
        public void showTodayReminders(List<ReminderModel> todayReminderList, int todayCount) {
            todayReminders = todayReminderList;
            this.todayCount = todayCount;
        }

        @Override
        public void updatePetListView(PetDetailsModel currentSelectedModel, List<PetDetailsModel> mPetModelList) {
            // Only the list is kept; open() waits for it to be non-null.
            petList = mPetModelList;
        }
    }
}
