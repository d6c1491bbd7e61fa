/*
 * Drives the pet data presenter against the test server and records everything it pushes to a fake
 * page. Each test seeds server state, binds the presenter to the recording page and waits for the
 * asynchronous updates it expects. It then asserts on the last value kept for each card or on the
 * order of the recorded calls. The pet manager and location manager are the same services the
 * presenter reads, so tests change the current pet and device location through them. Every test
 * ends with onDestroy.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.data.bean.FeedRecommendBean;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.WeatherBean;
import com.brinorix.petbit.data.presenter.IPetDataPresenter;
import com.brinorix.petbit.data.ui.IPetDataPage;
import com.brinorix.petbit.location.module.ILocationManager;
import com.brinorix.petbit.location.module.Location;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.models.PetDetailsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AmapSearchServer;

@RunWith(RobolectricTestRunner.class)
public class PetDataPresenterTest extends ApiTestBase {

    /**
     * Phone number of the account registered before each test; the pet Rex is added to it.
     */
    private static final String PHONE = "13800000711";

    /** What the presenter showed on the page. */
    static final class Page implements IPetDataPage {
        /**
         * One short label per page update, in arrival order. Tests check this list when the value
         * itself may be null, and when the order of two updates matters.
         */
        final List<String> calls = new ArrayList<>();
        SportDataBean sport;
        FeedRecommendBean feed;
        PetDetailsModel pet;
        WeatherBean weather;
        /**
         * Last city shown. Tests wait on it before reading the weather, which arrives just before
         * the city, as the last test checks.
         */
        String city;
        String tip;
        List<PetDetailsModel> pets;

        @Override
        public void updateSportData(boolean isSuccess, SportDataBean sportDataBean) {
            calls.add("sport " + isSuccess);
            sport = sportDataBean;
        }

        @Override
        public void updateFeedRecommendData(boolean isSuccess, FeedRecommendBean result) {
            calls.add("feed " + isSuccess);
            feed = result;
        }

        @Override
        public void updatePetInfo(PetDetailsModel upPetInfo) {
            calls.add("pet");
            pet = upPetInfo;
        }

        @Override
        public void updateWeatherData(WeatherBean value) {
            // A null value gets its own label, so a failed weather lookup still shows up in calls.
            calls.add(value == null ? "no weather" : "weather");
            weather = value;
        }

        @Override
        public void updateCity(String city) {
            calls.add("city " + city);
            this.city = city;
        }

        @Override
        public void updateFeedtip(String feedTip) {
            calls.add("tip");
            tip = feedTip;
        }

        @Override
        public void updatePetListView(PetDetailsModel currentSelectedModel, List<PetDetailsModel> mPetModelList) {
            // Only the list is kept; the selected model passed alongside is not recorded.
            calls.add("pets");
            pets = mPetModelList;
        }

        @Override
        public void showToast(String message) {
        }

        @Override
        public void showLoadingDialog() {
        }

        @Override
        public void hideLoadingDialog() {
        }
    }

    private final Page page = new Page();
    private IPetDataPresenter presenter;
    private IPetManager petManager;
    private ILocationManager locations;
    /**
     * Pet id the server returned for Rex in setup.
     */
    private int rex;

    @Before
    public void openThePage() throws Exception {
        // The search server knows one place only, and its city is shanghai; the pet placed near it
        // in the selection test is resolved to that city.
        AmapSearchServer.start().add(new AmapSearchServer.Poi("B001", "People's Park", "231 Nanjing West Rd", "shanghai", 31.2317, 121.4716));
        register(PHONE, "secret1");
        rex = server.addPet(PHONE, "Rex");
        // These are the service instances the presenter works with, so tests can change the
        // current pet and device location beneath it.
        petManager = ARouter.getInstance().navigation(IPetManager.class, true);
        locations = ARouter.getInstance().navigation(ILocationManager.class, true);
        presenter = ARouter.getInstance().navigation(IPetDataPresenter.class, true);
    }

    @After
    public void stopSearch() {
        // Each test starts its own search server in setup, so the previous one is stopped here.
        AmapSearchServer.stop();
    }

    /**
     * One day's weather record as the server returns it, with the keys weather and temphigh.
     */
    private static Map<String, Object> weather(String text, int high) {
        Map<String, Object> day = new HashMap<>();
        day.put("weather", text);
        day.put("temphigh", high);
        return day;
    }

    /** The page's base forwards its creation, then the page binds itself. */
    private void bind() {
        presenter.onCreate();
        presenter.setPage(page);
    }

    @Test
    public void openingThePageShowsTheWeatherWhereTheAccountIsAndThePets() {
        server.account(PHONE).location = "hangzhou";
        server.setWeather("hangzhou", weather("rain", 18));
        // With no device location, the city and weather come from the account's location,
        // hangzhou.
        locations.removeCurrentLocation();

        bind();
        // The city and the pet list arrive independently, so the test waits for both.
        waitUntil(() -> page.city != null && page.pets != null);
        assertEquals("hangzhou", page.city);
        assertEquals("rain", page.weather.getWeather());
        assertEquals(1, page.pets.size());
        assertEquals("Rex", page.pets.get(0).name);
        presenter.onDestroy();
    }

    @Test
    public void choosingAPetShowsItsDataAndTheWeatherWhereItIs() {
        // Rex's position is close to the one known place, so choosing Rex should move the page to
        // shanghai, whose weather differs from the account's.
        server.setPetLocation(rex, 31.2377, 121.4781);
        server.setWeather("shanghai", weather("sunny", 21));
        server.account(PHONE).location = "hangzhou";
        server.setWeather("hangzhou", weather("rain", 18));
        // Today's activity for Rex; its fourth argument, 800, is what the sport card reports as
        // distance.
        server.addActivity(rex, Calendar.getInstance().getTimeInMillis(), 1000, 800, 12, 40);
        // Feed setting whose last value, 101, comes back as the recommended food id.
        server.setFeedSetting(rex, 1, 2, 101);
        bind();
        // The account's city must be in place first, so that the later switch to shanghai can only
        // come from the pet selection.
        waitUntil(() -> page.pets != null && "hangzhou".equals(page.city));

        presenter.updateSelectPetDetailsModel(petManager.getPet(rex));
        // Pet info is pushed before updateSelectPetDetailsModel returns, while the other cards
        // load asynchronously.
        assertEquals("Rex", page.pet.name);
        waitUntil(() -> page.sport != null && page.feed != null && "shanghai".equals(page.city));
        assertEquals(800, page.sport.getDistance().getCount());
        assertEquals(101, page.feed.getData().getFoodId());
        assertEquals("sunny", page.weather.getWeather());
        // Selecting the pet also replaced the device location held by the location manager.
        assertEquals("shanghai", locations.getDeviceLocation().getCity());
        presenter.onDestroy();
    }

    @Test
    public void withoutAPetTheSportAndFeedCardsAreEmpty() {
        bind();
        // Cleared after binding, so the loads below run with no current pet.
        petManager.setCurrentPetModel(null);
        presenter.loadSportData();
        presenter.loadFeedRecommendData();
        // Both loads report success at once with null data, so no wait is needed.
        assertTrue(page.calls.contains("sport true"));
        assertTrue(page.calls.contains("feed true"));
        assertNull(page.sport);
        assertNull(page.feed);
        presenter.onDestroy();
    }

    @Test
    public void aFeedTipIsShownAndAMissingOneClearsTheTip() {
        bind();
        presenter.loadFeedTip();
        // The tip can be null here, so the test waits on the call label rather than on the value;
        // with no tip on the server the page gets null.
        waitUntil(() -> page.calls.contains("tip"));
        assertNull(page.tip);

        server.addFeedTip("Fresh water every day");
        // Once the server has a tip, a second load replaces the empty one.
        presenter.loadFeedTip();
        waitUntil(() -> page.tip != null);
        assertEquals("Fresh water every day", page.tip);
        presenter.onDestroy();
    }

    @Test
    public void aCityWithoutWeatherDropsTheCurrentLocation() {
        server.account(PHONE).location = "hangzhou";
        server.setWeather("hangzhou", weather("rain", 18));
        bind();
        // The initial load has finished once the pet is shown. Clearing the calls makes the
        // indexes below refer only to what follows.
        waitUntil(() -> page.calls.contains("pet"));
        page.calls.clear();
        // A city that has no weather on the server.
        locations.setDeviceLocation(Location.create(30.0, 120.0, "atlantis"));
        waitUntil(() -> page.calls.contains("city atlantis"));
        // The null weather update comes directly before the city update.
        assertEquals("no weather", page.calls.get(page.calls.indexOf("city atlantis") - 1));
        // After the failed weather lookup, the device location is removed.
        assertNull(locations.getDeviceLocation());
        presenter.onDestroy();
    }
}
