/*
 * Robolectric tests that drive the older app's map screens against a local place-search server,
 * the test backend from ApiTestBase and a simulated phone GPS. Each test builds its screens with
 * Robolectric, feeds them places, fixes, tags or track points, and polls with waitUntil until the
 * asynchronous map, search and network work shows up in list rows, map overlays or saved
 * preferences. The search server is started before and stopped after every test, so its three
 * places are the only search results a test can see. Coordinates are kept apart with care: the
 * search server holds GCJ-02, while tasks, tracks and saved phone places hold Baidu coordinates,
 * converted with CoordTrans.gcjToBaidu.
 */
package com.lanlavia.smartpaw.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.native_map.Latlng;
import com.brinorix.petbit.location.module.ILocationManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.standin.PetbitTag;
import com.brinorix.petbit.ApiTestBase;
import com.brinorix.petbitclub.AppHost;
import com.lanlavia.smartpaw.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanlavia.smartpaw.activitys.ChooseLocationActivity;
import com.lanlavia.smartpaw.activitys.MainActivity;
import com.lanlavia.smartpaw.activitys.LocationShowActivity;
import com.lanlavia.smartpaw.activitys.TrackActivity;
import com.lanlavia.smartpaw.activitys.FoundPetPreviewActivity;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.event.POIListEvent;
import com.lanlavia.smartpaw.models.PointModel;
import com.lanlavia.smartpaw.widgets.FoundPetView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.lanlavia.smartpaw.fragments.MapFragment;
import com.baidu.mapapi.map.Overlay;
import android.support.v4.app.FragmentActivity;
import com.lanlavia.smartpaw.widgets.ProcessSeekBar;
import com.lanlavia.smartpaw.widgets.scrollpickerview.StringScrollPicker;
import com.lanlavia.smartpaw.models.TaskModel;
import com.lanlavia.smartpaw.activitys.SearchLocationActivity;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.AmapSearchServer;

/** The older app's map screens, on the search stand-in and the phone's GPS. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest extends ApiTestBase {
    /**
     * The GPS fix the phone reports, in plain WGS-84 degrees; the places below are placed relative
     * to its GCJ-02 form rather than to these raw values.
     */
    private static final double LAT = 31.2304;
    private static final double LNG = 121.4737;

    /**
     * Started fresh by startSearch for each test and stopped in stopSearch.
     */
    private AmapSearchServer search;
    /**
     * The phone's fix converted to GCJ-02 as latitude then longitude; later tests also use it to
     * put tasks and track points exactly on the search server's places.
     */
    private double[] here;

    @Before
    public void startSearch() throws Exception {
        search = AmapSearchServer.start();
        // the places near the phone, in GCJ-02 as the search service keeps them
        here = new Latlng(0, LAT, LNG).toGCJLatLng();
        // About 0.0005 degrees of latitude north of the phone, so this is the nearest place and
        // leads the nearby list.
        search.add(new AmapSearchServer.Poi("B001", "Pet Hospital", "88 Huaihai Rd", "shanghai", here[0] + 0.0005, here[1]));
        // Offset 0.001 in both latitude and longitude, so it comes second by distance.
        search.add(new AmapSearchServer.Poi("B002", "Dog Park", "12 Nanjing Rd", "shanghai", here[0] + 0.001, here[1] + 0.001));
        // Fixed far from the phone (about 0.015 degrees of latitude and 0.07 of longitude away),
        // so the nearby lists in these tests hold only the first two places; it can still be found
        // by name.
        search.add(new AmapSearchServer.Poi("B003", "Century Park", "1001 Jinxiu Rd", "shanghai", 31.2158, 121.5447));
    }

    @After
    public void stopSearch() {
        AmapSearchServer.stop();
    }

    /** The phone's GPS is on, may be used, and is at LAT, LNG. */
    private void gpsFix() {
        // Location permissions must be granted before the screens ask for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // simulateLocation only reaches listeners already registered, so this waits until the app
        // has asked the GPS provider for updates before any fix is sent.
        waitUntil(() -> !gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // the client passes on fixes at most once per interval (2 s) of the phone's uptime
        AppHost.idle(2000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Stamps the fix with both the wall clock and the elapsed-realtime clock at the moment it
        // is made.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row for the position, so
        // nothing is taken from views the list already holds.
        View row = list.getAdapter().getView(position, null, list);
        TextView name = row.findViewById(R.id.txtname);
        // Rows from the app's own layouts carry txtname; rows without it are treated as simple
        // list items whose text sits in android.R.id.text1.
        return (name != null ? name : (TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * Needs a place already chosen on the screen; clicks the confirm button, waits until the
     * activity finishes and returns the result intent it set.
     */
    private static Intent confirm(ActivityController<ChooseLocationActivity> screen) {
        screen.get().findViewById(R.id.btnRight).performClick();
        waitUntil(() -> screen.get().isFinishing());
        return shadowOf(screen.get()).getResultIntent();
    }

    @Test
    public void choosesAPlaceNearbyAndOneFoundBySearch() {
        ActivityController<ChooseLocationActivity> screen = Robolectric.buildActivity(ChooseLocationActivity.class,
                new Intent().putExtra("findPet", true)).setup().visible();
        gpsFix();
        ListView places = screen.get().findViewById(R.id.mListView);
        // Century Park is too far away to be listed, so the list settles at the two nearby places.
        waitUntil(() -> places.getAdapter().getCount() == 2);
        // the places near the phone, nearest first; the second is chosen
        assertEquals("Pet Hospital", row(places, 0));
        assertEquals("Dog Park", row(places, 1));
        // Clicks position 1 with id 1, which is Dog Park by the assertions just above.
        places.performItemClick(null, 1, 1);
        Intent chosen = confirm(screen);
        assertEquals("Dog Park", chosen.getStringExtra("name"));
        assertEquals("12 Nanjing Rd", chosen.getStringExtra("address"));
        // The result also points at a file on disk, which must exist and be non-empty.
        assertTrue(new File(chosen.getStringExtra("path")).length() > 0);

        // a place found by its name, in the city of the places nearby
        ActivityController<ChooseLocationActivity> again = Robolectric.buildActivity(ChooseLocationActivity.class).setup().visible();
        ListView nearby = again.get().findViewById(R.id.mListView);
        waitUntil(() -> nearby.getAdapter().getCount() == 2);
        again.get().findViewById(R.id.found_location_ll).performClick();
        // Robolectric records the started intent but does not launch it, so the search screen is
        // built by hand from that same intent below.
        Intent searching = shadowOf(again.get()).getNextStartedActivityForResult().intent;
        assertEquals(SearchLocationActivity.class.getName(), searching.getComponent().getClassName());
        assertEquals("shanghai", searching.getStringExtra("city"));
        Activity searchScreen = Robolectric.buildActivity(SearchLocationActivity.class, searching).setup().visible().get();
        EditText keyword = searchScreen.findViewById(R.id.edtSearch);
        ListView found = searchScreen.findViewById(R.id.lvPlaces);
        // two places hold it in their names ("Park" would come from the search SDK's cache of another test)
        keyword.setText("ark");
        waitUntil(() -> found.getAdapter().getCount() == 2);
        // each place with its full address (city and street), as the place picker builds it
        assertEquals("shanghai12 Nanjing Rd", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.txtSubTitle)).getText().toString());
        assertEquals("shanghai1001 Jinxiu Rd", ((TextView) found.getAdapter().getView(1, null, found).findViewById(R.id.txtSubTitle)).getText().toString());
        // an empty search shows no places
        keyword.setText("");
        // Checked at once without waiting: clearing the keyword empties the list straight away,
        // with no search round trip.
        assertEquals(0, found.getAdapter().getCount());
        keyword.setText("Century");
        waitUntil(() -> found.getAdapter().getCount() == 1);
        assertEquals("Century Park", row(found, 0));
        found.performItemClick(null, 0, 0);
        assertTrue(searchScreen.isFinishing());
        // The picker's nearby list must end up led by the place chosen on the search screen before
        // it can be confirmed.
        waitUntil(() -> nearby.getAdapter().getCount() > 0 && "Century Park".equals(row(nearby, 0)));
        Intent searched = confirm(again);
        assertEquals("Century Park", searched.getStringExtra("name"));
    }

    @Test
    public void aPlaceFoundBySearchDoesNotRenameThePlacesOfALaterPan() {
        ActivityController<ChooseLocationActivity> screen = Robolectric.buildActivity(ChooseLocationActivity.class).setup().visible();
        ListView places = screen.get().findViewById(R.id.mListView);
        // Posts a search result straight onto the event bus; the item sits exactly on Century
        // Park's coordinates but carries a different name.
        EventBus.getDefault().post(new POIListEvent(new PoiItem("B009", new LatLonPoint(31.2158, 121.5447), "Riverside Vet", "9 Jinxiu Rd")));
        waitUntil(() -> places.getAdapter().getCount() > 0 && "Riverside Vet".equals(row(places, 0)));
        // the user drags the map a little: the place near it keeps its own name
        View map = ((MapView) screen.get().findViewById(R.id.bmapView)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A 12-pixel horizontal drag over 100 ms (down at x 100, move and up at x 112) makes the
        // map pan a little.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 112, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 112, 100, 0));
        // After the pan the nearby lookup names the place from the search server, Century Park,
        // rather than keeping the name of the item posted earlier.
        waitUntil(() -> "Century Park".equals(row(places, 0)));
    }

    /** The phone's place as the older main screen last saved it (Baidu coordinates). */
    private LatLng saved() {
        // Read from the preferences on the base class's activity, the same store the main screen
        // writes.
        return new LatLng(SharedPreferencesUtil.getLocationLat(activity), SharedPreferencesUtil.getLocationLng(activity));
    }

    @Test
    public void theOlderMainScreenLocatesThePhoneForTheOtherScreens() {
        register("13800000028", "secret28");
        // Gives the backend weather for the city the phone's fix resolves to.
        server.setWeather("shanghai", Collections.<String, Object>singletonMap("weather", "sunny"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        gpsFix();
        // The saved city only becomes shanghai once the main screen has taken the fix and resolved
        // where it is.
        waitUntil(() -> "shanghai".equals(SharedPreferencesUtil.getCity(activity)));
        // the location module has the fix, and the place picker opens there
        com.brinorix.petbit.location.module.Location phone = ARouter.getInstance().navigation(ILocationManager.class).getPhoneLocation();
        // The location module's phone place and the preference copy must agree exactly, since
        // LatLng is compared by value.
        assertEquals(saved(), new LatLng(phone.getLatitude(), phone.getLongitude()));
        assertEquals("shanghai", phone.getCity());
        ChooseLocationActivity picker = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        assertEquals(saved(), ((MapView) picker.findViewById(R.id.bmapView)).getMap().getMapStatus().target);
        // Takes the main screen through pause, stop and destroy in that order, as Android would
        // when leaving it.
        main.pause().stop().destroy();
    }

    @Test
    public void aTagInRangePlacesItsPetWhereThePhoneIs() {
        register("13800000029", "secret29");
        int rex = server.addPet("13800000029", "Rex");
        ARouter.getInstance().navigation(IPetManager.class).bindPet(rex, server.addDevice("13800000029", "C1D2E3", "1.0.3"), null);
        // The device counts as bound once the backend has given it a pet id.
        waitUntil(() -> server.device("C1D2E3").get("pid") != null);
        // another user's phone, the tag in range, scans when its main screen shows
        register("13800000030", "secret30");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Puts a tag with the bound device's id in radio range of the second user's phone.
        new PetbitTag("C1D2E3", "V1.0.3");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        gpsFix();
        // Polls the first user's pet until the backend has stored a location for it, sent by the
        // scanning phone.
        waitUntil(() -> server.pets("13800000029").get(0).containsKey("location"));
        Map<?, ?> place = (Map<?, ?>) server.pets("13800000029").get(0).get("location");
        // the phone sent its place in GCJ-02; the pet is kept in Baidu coordinates, as a tracker places it
        assertEquals(saved().latitude, (Double) place.get("lat"), 1e-5);
        assertEquals(saved().longitude, (Double) place.get("lng"), 1e-5);
        main.pause().stop().destroy();
    }

    @Test
    public void showsATasksPlaceWithItsAddress() {
        TaskModel task = new TaskModel();
        task.address = "Huaihai Rd";
        // The task lies exactly on Pet Hospital's point, in Baidu coordinates as tasks store them.
        LatLng place = CoordTrans.gcjToBaidu(new LatLng(here[0] + 0.0005, here[1]));
        task.lat = place.latitude;
        task.lng = place.longitude;
        LocationShowActivity screen = Robolectric.buildActivity(LocationShowActivity.class,
                new Intent().putExtra("task", task)).setup().visible().get();
        TextView address = screen.findViewById(R.id.txtSubTitle);
        waitUntil(() -> address.getText().length() > 0);
        assertEquals("Huaihai Rd", ((TextView) screen.findViewById(R.id.txtname)).getText().toString());
        // The address line is the nearest place's name followed by a fixed suffix; the 0 in it
        // follows from the task lying on that place's own point.
        assertEquals("Pet Hospital\u9644\u8fd10\u7c73", address.getText().toString());
        // the place is marked on the map, which looks at it
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        assertEquals(place, ((Marker) map.getOverlays().get(0)).getPosition());
        assertEquals(place, map.getMapStatus().target);
        // The zoom must be exactly 18; the delta is zero.
        assertEquals(18f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void showsATaskWhoseAddressIsNotFound() {
        TaskModel task = new TaskModel();
        task.address = "Qwzx Lane";
        // Both coordinates are -1, so the screen has no place of its own and must look the address
        // up.
        task.lat = -1;
        task.lng = -1;
        LocationShowActivity screen = Robolectric.buildActivity(LocationShowActivity.class,
                new Intent().putExtra("task", task)).setup().visible().get();
        // the address is looked up, not found, and the screen stays with no place marked
        waitUntil(() -> shadowOf(Looper.getMainLooper()).isIdle()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> "GeoCoder".equals(thread.getName())));
        assertEquals("Qwzx Lane", ((TextView) screen.findViewById(R.id.txtname)).getText().toString());
        assertEquals(0, ((MapView) screen.findViewById(R.id.bmapView)).getMap().getOverlays().size());
    }

    @Test
    public void replaysADaysTrackAndShowsADayWithout() {
        register("13800000025", "secret25");
        int rex = server.addPet("13800000025", "Rex");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // Seconds since the epoch at local midnight; the milliseconds are not reset, but dividing
        // by 1000 drops them.
        long midnight = today.getTimeInMillis() / 1000;
        LatLng hospital = CoordTrans.gcjToBaidu(new LatLng(here[0] + 0.0005, here[1]));
        LatLng dogPark = CoordTrans.gcjToBaidu(new LatLng(here[0] + 0.001, here[1] + 0.001));
        // Three points at 09:00, 10:00 and 11:00 (32400, 36000 and 39600 seconds after midnight),
        // with the newest back at the hospital.
        server.addTrackPoint(rex, midnight + 9 * 3600, hospital.latitude, hospital.longitude);
        server.addTrackPoint(rex, midnight + 10 * 3600, dogPark.latitude, dogPark.longitude);
        server.addTrackPoint(rex, midnight + 11 * 3600, hospital.latitude, hospital.longitude);

        TrackActivity screen = Robolectric.buildActivity(TrackActivity.class).setup().visible().get();
        TextView place = screen.findViewById(R.id.location_tv);
        TextView date = screen.findViewById(R.id.date_tv);
        ProcessSeekBar bar = screen.findViewById(R.id.track_point_bar);
        // the newest point is selected first, its place without the distance
        waitUntil(() -> "Pet Hospital\u9644\u8fd1".equals(place.getText().toString()));
        assertEquals("Rex", ((TextView) screen.findViewById(R.id.pet_name_tv)).getText().toString());
        // Three points give a bar from 0 to 2, and the value "1" marks the newest point.
        assertEquals(2, bar.getMax());
        assertEquals("1", bar.getValue());
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        waitUntil(() -> map.getOverlays().size() == 3);

        // one point back in time
        screen.findViewById(R.id.left_icon).performClick();
        // Stepping back selects the 10:00 point at the dog park, and the bar's value rises to "2".
        waitUntil(() -> "Dog Park\u9644\u8fd1".equals(place.getText().toString()));
        assertEquals("2", bar.getValue());
        assertTrue(date.getText().toString().contains(" 10:00"));

        // Gaode navigates to the chosen point, the second time to the same place as the first
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Registering this package makes the Gaode choice available in the map chooser popup.
        shadowOf(screen.getPackageManager()).installPackage(gaode);
        // Clears intents started earlier, so getNextStartedActivity below returns only the
        // navigation intents.
        shadowOf(screen).clearNextStartedActivities();
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.imgChooseMap).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtGaodeMap).performClick();
            targets.add(shadowOf(screen).getNextStartedActivity().getDataString());
        }
        // The two navigation URIs must be equal, so choosing the same point a second time sends
        // the same target.
        assertEquals(targets.get(0), targets.get(1));

        // yesterday, one row above today on the date picker, has no track
        StringScrollPicker picker = screen.findViewById(R.id.datePicker);
        // Touches one fifth of the picker's height above its centre; with a 500-pixel picker that
        // is 250 - 100 = 150.
        float y = picker.getHeight() / 2f - picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        waitUntil(() -> screen.getString(R.string.pet_no_trail).equals(place.getText().toString()));
        assertEquals(screen.getString(R.string.yesterday_str), date.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.track_point_barRel).getVisibility());
        // With no track for the day, one overlay is left on the map.
        waitUntil(() -> map.getOverlays().size() == 1);
    }

    @Test
    public void theMapTabShowsTheUsersPets() {
        register("13800000026", "secret26");
        int rex = server.addPet("13800000026", "Rex");
        int mimi = server.addPet("13800000026", "Mimi");
        server.setPetLocation(rex, 31.2377, 121.4781);
        server.setPetLocation(mimi, 31.2300, 121.4800);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // commitNow adds the fragment at once, so its map view can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MapFragment()).commitNow();
        BaiduMap map = ((MapView) host.findViewById(R.id.bmapView)).getMap();
        waitUntil(() -> map.getOverlays().size() == 2);
        List<String> pets = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            Marker marker = (Marker) overlay;
            pets.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        // Markers are listed in overlay order, Rex first; Double.toString prints 31.2300 as 31.23
        // and 121.4800 as 121.48.
        assertEquals("[Rex 31.2377,121.4781, Mimi 31.23,121.48]", pets.toString());
        // The fragment keeps the pets' details in a static list, so this count can be read from
        // the class itself.
        assertEquals(2, MapFragment.mPetDetailsModels.size());
        // the map looks at both
        assertEquals(31.23385, map.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void makesTheLostPetPosterAndPreviewsIt() throws Exception {
        PetDetailsModel pet = new PetDetailsModel();
        pet.pid = 7;
        pet.name = "Rex";
        pet.vname = "Corgi";
        pet.weight = "12";
        pet.height = "30";
        // The birthday is in seconds, three 365-day years (94,608,000 s) ago, while the lost time
        // passed to setData below is in milliseconds.
        pet.birthday = System.currentTimeMillis() / 1000 - 3 * 365 * 24 * 3600L;
        pet.location = new PointModel();
        pet.location.lat = 31.2377;
        pet.location.lng = 121.4781;
        FoundPetView poster = new FoundPetView(activity);
        // A one-element array lets the listener lambda hand back the file path, since a local it
        // captures must be effectively final.
        String[] made = new String[1];
        poster.setOnImageLoadFinishListener(() -> made[0] = poster.createNotFoundFile());
        // a picture from the album (its file's path), then the add tile, as the task page hands them
        File picture = new File(activity.getCacheDir(), "rex.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small 40 by 30 JPEG at quality 90 is enough to give the poster a real picture
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        poster.setData(new ArrayList<>(Arrays.asList(picture.getPath(), activity.getString(R.string.glide_plus_icon_string))), pet,
                "Dog Park", System.currentTimeMillis() - 3600000, "13800000027", "red collar");
        // the poster is made once the pet's picture and the map picture of the place have come
        waitUntil(() -> made[0] != null);
        assertTrue(new File(made[0]).length() > 0);
        String place = ((TextView) poster.findViewById(R.id.txtLostPlace)).getText().toString();
        // Passes the whole text as the failure message, so a mismatch shows what the poster
        // actually wrote.
        assertTrue(place, place.contains("Dog Park lost. Owner's phone: 13800000027"));

        ActivityController<FoundPetPreviewActivity> preview = Robolectric.buildActivity(FoundPetPreviewActivity.class,
                new Intent().putExtra("filePath", made[0])).setup().visible();
        ImageView shown = preview.get().findViewById(R.id.imgPreview);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > 0);
        // Ticks the share box, so the result intent below carries share set to 1 rather than the
        // default 0.
        preview.get().findViewById(R.id.cbShare).performClick();
        preview.get().findViewById(R.id.btnRight).performClick();
        assertTrue(preview.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview.get()).getResultCode());
        assertEquals(1, shadowOf(preview.get()).getResultIntent().getIntExtra("share", 0));
    }
}
