/*
 * Drives the data screens under Robolectric: it seeds pets, trackers, activity and feed settings
 * on the test server, then starts SportDataActivity, FeedDataActivity, or a fragment inside a
 * plain FragmentActivity. Screens load asynchronously, so each test polls with waitUntil until a
 * text view shows the expected figure before it acts. It then refreshes, swipes, drags, clicks or
 * closes the server, and checks the new text, the visible layouts, the activity intents started
 * through the application shadow, the latest toast or the latest dialog. All tests share the
 * account that signIn signs up.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.data.ui.FeedDataActivity;
import com.brinorix.petbit.data.ui.PetDataFragment;
import com.brinorix.petbit.data.ui.SportDataActivity;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.WearPetActivity;
import com.lanlavia.smartpaw.fragments.DataFragment;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.widgets.scrollpickerview.StringScrollPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Calendar;

import me.khrystal.library.widget.CircleRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The data screens on the API stand-in: the data tab, a pet's data, its sport data and its feeding data. */
@RunWith(RobolectricTestRunner.class)
public class DataScreensTest extends ApiTestBase {

    private static final String PHONE = "13800000931";
    private IPetManager pets;
    /**
     * Counter that gives each tracker added in one test a distinct address suffix, starting at 10.
     */
    private int nextDevice;

    @Before
    public void signIn() {
        // The account must exist and be signed in before the pet manager is fetched, because every
        // test lists or binds pets through it.
        register(PHONE, "secret1");
        pets = ARouter.getInstance().navigation(IPetManager.class, true);
    }

    /** A pet of the account with a tracker put on, and what it walked today at 9. */
    private int petWalking(String name, int meters) {
        // Adds the pet, records one walk at 9:30 today, adds a tracker and binds it to the pet.
        // The walk derives its figures from the meters; for example, 850 m gives 1700 steps, 28
        // minutes by integer division and 42.5 calories. Binding has to succeed, because the sport
        // tab and the older data tab only show pets that wear a tracker.
        int pid = server.addPet(PHONE, name);
        server.addActivity(pid, todayAt(9), meters * 2, meters, meters / 30, meters / 20.0);
        int did = server.addDevice(PHONE, "C0:11:22:33:55:" + (10 + nextDevice++), "1.0.0");
        Result<NetResultBaseModel> bound = new Result<>();
        pets.bindPet(pid, did, bound);
        bound.ok();
        return pid;
    }

    /**
     * Today at the given hour and minute 30, keeping the current seconds. Subtracting 24 hours
     * from this gives the same time yesterday.
     */
    private static long todayAt(int hour) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 30);
        return at.getTimeInMillis();
    }

    /**
     * The view with that id must be a TextView; any other view makes the cast throw.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start and resume. commitNow then attaches the
     * fragment at once, so getView() is not null when this returns; a plain commit would leave
     * that for later.
     */
    private static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theDataTabShowsTheCurrentPetsDayAndAPullRefreshesIt() {
        int rex = petWalking("Rex", 850);
        View tab = Robolectric.buildActivity(SportDataActivity.class).setup().get().getWindow().getDecorView();
        // The figures come from an asynchronous load, so the test waits for the text rather than
        // reading it straight after setup.
        waitUntil(() -> "850".equals(text(tab, R.id.txtDistance)));
        assertEquals("Rex", text(tab, R.id.mPetNameTv));

        server.addActivity(rex, todayAt(10), 300, 150, 5, 5);
        ((SmartRefreshLayout) tab.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // The refresh reloads the day, and the two of today's walks add up: 850 + 150 = 1000
        // meters.
        waitUntil(() -> "1000".equals(text(tab, R.id.txtDistance)));
    }

    @Test
    public void switchingPetsAndTheMonthShowTheirSport() throws ReflectiveOperationException {
        petWalking("Rex", 850);
        petWalking("Bella", 300);
        View tab = Robolectric.buildActivity(SportDataActivity.class).setup().get().getWindow().getDecorView();
        waitUntil(() -> "Rex".equals(text(tab, R.id.mPetNameTv)) && "850".equals(text(tab, R.id.txtDistance)));
        settle();

        // the carousel swiped to the other pet, and let go
        CircleRecyclerView carousel = tab.findViewById(R.id.mCircleRecyclerView);
        // Moving by one child width brings the carousel to the next pet.
        carousel.scrollBy(carousel.getChildAt(0).getWidth(), 0);
        // Called by hand so that the carousel acts as if a swipe had come to rest, which is when
        // it switches to the pet in the middle.
        carousel.onScrollStateChanged(CircleRecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> "Bella".equals(text(tab, R.id.mPetNameTv)) && "300".equals(text(tab, R.id.txtDistance)));

        // the month: the picker offers the last 12 months, and this month's sport is all of today's
        StringScrollPicker picker = tab.findViewById(R.id.datePicker);
        tab.findViewById(R.id.btnDate).performClick();
        // The last of the 12 entries is this month's label, so the older months come first.
        assertEquals(12, picker.getData().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.this_month_str), picker.getData().get(11).toString());
        // Bella walked only today, so this month's total is the same 300 meters as the day.
        waitUntil(() -> "300".equals(text(tab, R.id.txtDistance)));
    }

    /** A finger on the view's middle moves down by dy and lifts, as the window hands it on. */
    private static void drag(View view, float dy) {
        // Location in the window, because the events are sent to the root view in window
        // coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Six events 20 ms apart. DOWN comes at the middle, four MOVEs go a quarter of dy further
        // each, and UP comes at the full dy, since min(step, 4) holds the offset at 4/4 on the
        // last step.
        for (int step = 0; step <= 5; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, step * 20, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f + dy * Math.min(step, 4) / 4, 0);
            // Sending the events from the root lets the parent layouts, such as the
            // pull-to-refresh layout, see them and decide whether to take over the gesture, as a
            // real touch would.
            view.getRootView().dispatchTouchEvent(event);
            // Each obtained event goes back to the pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void theDatePickerKeepsItsDragAndPicksYesterday() {
        int rex = petWalking("Rex", 850);
        // A walk exactly one day earlier, whose 600 meters only shows once the picker moves to
        // yesterday.
        server.addActivity(rex, todayAt(9) - 24L * 3600 * 1000, 1200, 600, 20, 30);
        View tab = Robolectric.buildActivity(SportDataActivity.class).setup().get().getWindow().getDecorView();
        waitUntil(() -> "850".equals(text(tab, R.id.txtDistance)));

        // one item down, inside the pull to refresh
        View picker = tab.findViewById(R.id.datePicker);
        drag(picker, picker.getHeight() / 5f);
        // Seeing 600 proves that the drag moved the picker and was not taken by the
        // pull-to-refresh around it.
        waitUntil(() -> "600".equals(text(tab, R.id.txtDistance)));
    }

    @Test
    public void aPetsDataOpensItsSportDataAndAsksForABowlBeforeFeedingData() {
        petWalking("Rex", 850);
        Result<PetListResponseModel> listed = new Result<>();
        // Fills the pet manager's list, which the fragment needs before it can show the current
        // pet.
        pets.listMyPets(listed, true);
        listed.ok();
        PetDataFragment page = host(new PetDataFragment());
        // The city text stops being empty once the page has finished loading, so clicks made after
        // this act on a filled page.
        waitUntil(() -> !text(page.getView(), R.id.mCityTv).isEmpty());
        Application app = RuntimeEnvironment.getApplication();

        page.getView().findViewById(R.id.mSportLayout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SportDataActivity.class.getName(), started.getComponent().getClassName());

        page.getView().findViewById(R.id.mFeedLayout).performClick();
        // Rex has a tracker but no bowl, so the feed entry shows this toast instead of opening
        // feeding data.
        assertEquals(app.getString(R.string.please_bind_bowl_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedingDataShowsTodaysMealsAndTheLastWeek() {
        int rex = server.addPet(PHONE, "Rex");
        server.setFeedSetting(rex, 2, 2, 101);
        server.addFeeding(rex, System.currentTimeMillis(), 55);
        Result<PetListResponseModel> listed = new Result<>();
        pets.listMyPets(listed, true);
        listed.ok();
        // getPet only finds Rex after the listing above, which is why the two calls come in this
        // order.
        pets.setCurrentPetModel(pets.getPet(rex));

        View screen = Robolectric.buildActivity(FeedDataActivity.class).setup().get().getWindow().getDecorView();
        // One row per meal; the feed setting has 2 meals, so the screen is ready once both rows
        // exist.
        waitUntil(() -> ((android.view.ViewGroup) screen.findViewById(R.id.mAutoFillLayout)).getChildCount() == 2);
        View meals = screen.findViewById(R.id.mAutoFillLayout);
        // The first meal shows the same per-meal range of 83 to 102 g that the feed history gives
        // for this setting.
        assertEquals("83 - 102g", text(((android.view.ViewGroup) meals).getChildAt(0), R.id.mFeedDataTv));
        assertTrue(((android.view.ViewGroup) meals).getChildAt(0).findViewById(R.id.mFeedDataTv).isEnabled());

        screen.findViewById(R.id.btnFeed7Days).performClick();
        waitUntil(() -> screen.findViewById(R.id.m7DayLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.mTodayLayout).getVisibility());
        // The chart must have data by the time the seven-day view becomes visible.
        assertTrue(((com.yf.suitlinelib.SuitLines) screen.findViewById(R.id.suitLines1)).isInitData());
    }

    @Test
    public void theSportCardIsSharedToWeChat() {
        petWalking("Rex", 850);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package with this name makes the shadow package manager report the app as
        // installed, which the share relies on.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        View tab = Robolectric.buildActivity(SportDataActivity.class).setup().get().getWindow().getDecorView();
        waitUntil(() -> "850".equals(text(tab, R.id.txtDistance)));

        tab.findViewById(R.id.imgShare).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtShareFriend) != null);
        // Drains every activity start queued so far, so the next started intent read below is the
        // one this click sends.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts are not this share's
        }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtShareFriend).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The share goes out as a SEND intent aimed only at that package.
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
    }

    @Test
    public void anUnreachableServerLeavesTheFiguresAtNothing() {
        petWalking("Rex", 850);
        View tab = Robolectric.buildActivity(SportDataActivity.class).setup().get().getWindow().getDecorView();
        waitUntil(() -> "850".equals(text(tab, R.id.txtDistance)));

        // Once the server is closed, the next refresh cannot reach it.
        server.close();
        ((SmartRefreshLayout) tab.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // A failed load sets the distance to 0 and the weather to "--" rather than keeping the
        // earlier figures.
        waitUntil(() -> "0".equals(text(tab, R.id.txtDistance)));
        assertEquals("--", text(tab, R.id.mWeatherTv));
    }

    @Test
    public void theOlderDataTabShowsTheFirstPetWearingATracker() {
        // Lazy is added first but wears no tracker, so the tab has to skip it and show Rex.
        server.addPet(PHONE, "Lazy");
        petWalking("Rex", 1234);
        DataFragment tab = host(new DataFragment());
        // This tab shows kilometres with one decimal, so 1234 m appears as 1.2 with km as the
        // unit.
        waitUntil(() -> "1.2".equals(text(tab.getView(), R.id.txtDistance)));
        assertEquals("Rex", text(tab.getView(), R.id.txtPetName));
        assertEquals("km", text(tab.getView(), R.id.tv_distance_unit));
    }

    @Test
    public void thePetChooserOpensAfterItCameBackWithoutAPet() {
        petWalking("Rex", 1234);
        DataFragment tab = host(new DataFragment());
        waitUntil(() -> "Rex".equals(text(tab.getView(), R.id.txtPetName)));
        // Request code 1001 comes back with an empty intent, which carries no pet; the test checks
        // the chooser still opens afterwards.
        tab.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        tab.getView().findViewById(R.id.imgChangePet).performClick();
        assertEquals(WearPetActivity.class.getName(), shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
