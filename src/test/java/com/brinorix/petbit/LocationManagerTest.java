/*
 * Tests the location manager from ARouter in two parts. The first is reverse geocoding through an
 * AmapSearchServer that holds one place, with answers delivered through a CallBack. The second is
 * the choice of the current location, between a device location set directly and a BDLocation
 * posted on the default EventBus. Every change of the current location is recorded in changes by
 * the listener added in startSearch. The device location wins until it is removed, after which the
 * posted fix comes back. Removing again clears the current location.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.brinorix.petbit.location.module.ILocationManager;
import com.brinorix.petbit.location.module.Location;
import com.lanlavia.smartpaw.listeners.CallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AmapSearchServer;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest extends ApiTestBase {
    /** People's Park in Baidu (BD-09) coordinates; the search server holds it in GCJ-02. */
    private static final LatLng PARK = new LatLng(31.2377, 121.4781);

    private AmapSearchServer search;
    private ILocationManager locations;
    private final List<Location> changes = new ArrayList<>();

    @Before
    public void startSearch() throws Exception {
        search = AmapSearchServer.start();
        // The stored point lies about 0.006 degrees from PARK in each coordinate, yet the answer
        // reports PARK's own coordinates to within 1e-9, not the stored ones.
        search.add(new AmapSearchServer.Poi("B001", "People's Park", "231 Nanjing West Rd", "shanghai", 31.2317, 121.4716));
        locations = ARouter.getInstance().navigation(ILocationManager.class);
        locations.addCurrentLocationChangedListener(changes::add);
    }

    @After
    public void stopSearch() {
        AmapSearchServer.stop();
    }

    @Test
    public void geoCoderFindsTheCityOfABaiduPointOnTheMainThread() {
        List<Location> found = new ArrayList<>();
        // A one-element array, so the anonymous callback can record the thread it ran on.
        Thread[] answeredOn = new Thread[1];
        locations.geoCoder(PARK, answer(found, answeredOn));
        waitUntil(() -> !found.isEmpty());
        Location park = found.get(0);
        assertEquals("shanghai", park.getCity());
        assertEquals(PARK.latitude, park.getLatitude(), 1e-9);
        assertEquals(PARK.longitude, park.getLongitude(), 1e-9);
        // The answer is delivered on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);

        // A point looked up before is answered from the cache at once, without a request.
        AmapSearchServer.stop();
        List<Location> cached = new ArrayList<>();
        // A new LatLng with equal values, so the cached answer is matched by coordinates, not by
        // object identity.
        locations.geoCoder(new LatLng(PARK.latitude, PARK.longitude), answer(cached, new Thread[1]));
        assertEquals(1, cached.size());
        assertEquals(park, cached.get(0));
    }

    private static CallBack<Location> answer(List<Location> into, Thread[] on) {
        // onError throws, so a failed lookup fails the test from inside the callback.
        return new CallBack<Location>() {
            @Override
            public void onSuccess(Location result) {
                on[0] = Thread.currentThread();
                into.add(result);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        };
    }

    @Test
    public void aPointWithoutACityAnswersNull() {
        Result<Location> lake = new Result<>();
        // A point far from the one stored place: the lookup succeeds with a null Location rather
        // than an error.
        locations.geoCoder(new LatLng(31.1000, 121.3000), lake);
        assertNull(lake.ok());
    }

    @Test
    public void theDeviceLocationGoesBeforeThePhoneLocationUntilRemoved() {
        BDLocation fix = new BDLocation();
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setCity("shanghai");
        // A posted BDLocation becomes the current location while no device location is set.
        EventBus.getDefault().post(fix);
        assertEquals("shanghai", locations.getCurrentLocation().getCity());
        int heard = changes.size();

        // The same fix again is no change.
        EventBus.getDefault().post(fix);
        assertEquals(heard, changes.size());

        // A device location with no city, set directly; it takes over as the current location and
        // is reported to the listener as the same object.
        Location device = Location.create(39.90, 116.40, null);
        locations.setDeviceLocation(device);
        assertSame(device, locations.getCurrentLocation());
        assertSame(device, changes.get(changes.size() - 1));

        // The first removal drops the device location and reports the posted fix again as a
        // change.
        locations.removeCurrentLocation();
        assertNull(locations.getDeviceLocation());
        assertEquals("shanghai", changes.get(changes.size() - 1).getCity());

        // The second removal clears the posted fix too, and the change reported is null.
        locations.removeCurrentLocation();
        assertNull(locations.getCurrentLocation());
        assertNull(changes.get(changes.size() - 1));
    }
}
