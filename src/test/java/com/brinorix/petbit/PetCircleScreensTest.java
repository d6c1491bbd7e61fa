/*
 * Drives the pet circle screens in Robolectric with a signed-in account, the API test server and
 * an OssServer that is started and stopped around each test. Blogs are set up on the server or
 * published through IBlogManager. PetCircleTabFragment is then attached to a plain
 * FragmentActivity, or reached through MainActivity's tab bar, and its four tabs are read row by
 * row through rows. A viewer that a click opens is checked by taking the Intent the host started
 * and building that activity from it. The add-button test passes album and camera results through
 * MainActivity into PublishBlogActivity.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.DetailsGIFImageActivity;
import com.lanlavia.smartpaw.activitys.DetailsImageActivity;
import com.lanlavia.smartpaw.activitys.MainActivity;
import com.lanlavia.smartpaw.activitys.PublishBlogActivity;
import com.lanlavia.smartpaw.adapters.PetCirclePagerAdapter;
import com.lanlavia.smartpaw.fragments.PetCircleTabFragment;
import com.lanlavia.smartpaw.listeners.PCallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.widgets.tabbar.TabbarView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.OssServer;

/** The older app's pet circle, signed in, against the API and OSS stand-ins: the circle's tabs, its publish button and the viewers. */
@RunWith(RobolectricTestRunner.class)
public class PetCircleScreensTest extends ApiTestBase {

    /** A 1x1 GIF. */
    public static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x21, (byte) 0xf9, 4, 0, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0,
            2, 2, 0x44, 1, 0, 0x3b};

    @Before
    public void startOss() throws IOException {
        // Started for each test here and stopped in stopOss, so no server outlives its test.
        OssServer.start(activity);
    }

    @After
    public void stopOss() {
        OssServer.stop();
    }

    /**
     * Writes the GIF bytes under the given name in the cache directory, so the .png names still
     * hold the same image bytes.
     */
    private File picture(String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(GIF);
        }
        return file;
    }

    /** What the rows of a tab's list show, in order. */
    private static List<String> rows(Fragment tab) {
        // A tab whose fragment has no view yet counts as empty, so waitUntil keeps polling instead
        // of failing on null.
        if (tab.getView() == null) {
            return Collections.emptyList();
        }
        ListView list = (ListView) tab.getView().findViewById(R.id.lvList);
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, with no recycled view, and its txtContent
            // text is read.
            View row = list.getAdapter().getView(i, null, list);
            contents.add(((TextView) row.findViewById(R.id.txtContent)).getText().toString());
        }
        return contents;
    }

    private static void turnTo(ViewGroup tabStrip, int tab) {
        // Clicks the tab's own view in the strip; the wait that follows has a condition that is
        // always true.
        tabStrip.getChildAt(tab).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void blogsShowInTheirTabsAndTheirPicturesOpenFullScreen() throws IOException {
        register("13800002301", "secret1");
        int far = server.addBlog("13800002301", "Walk by the river");
        register("13800002302", "secret1");
        // The saved location equals the 30.2, 120.1 the blog is created with below.
        SharedPreferencesUtil.saveLocation(activity, "30.2", "120.1");
        IBlogManager blogs = ARouter.getInstance().navigation(IBlogManager.class, true);
        Published published = new Published();
        // The second account, signed in last, publishes a blog with two picture paths; Published
        // turns the progress callback into a Result.
        blogs.createBlog(30.2, 120.1, "Rex at the lake", 0,
                new ArrayList<>(Arrays.asList(picture("a.png").getPath(), picture("b.png").getPath())), null, false, published);
        published.ok();
        Result<?> liked = new Result<>();
        // The raw cast lets the wildcard Result serve as the callback of like.
        blogs.like(far, 1, 1, (Result) liked);
        liked.ok();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PetCircleTabFragment circle = new PetCircleTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        ViewPager pager = (ViewPager) circle.getView().findViewById(R.id.viewPagerBlog);
        // The strip's tab views are the first child of viewpagertab; the first one carries the
        // first tab's title.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) circle.getView().findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals("最新", ((TextView) tabStrip.getChildAt(0)).getText().toString());

        PetCirclePagerAdapter tabs = (PetCirclePagerAdapter) pager.getAdapter();
        // Tab 0 lists the newest first, while tab 1 puts the earlier blog first; tabs 2 and 3 hold
        // only the blog of the signed-in account.
        waitUntil(() -> rows(tabs.getItem(0)).equals(Arrays.asList("Rex at the lake", "Walk by the river")));
        turnTo(tabStrip, 1);
        waitUntil(() -> rows(tabs.getItem(1)).equals(Arrays.asList("Walk by the river", "Rex at the lake")));
        turnTo(tabStrip, 2);
        waitUntil(() -> rows(tabs.getItem(2)).equals(Collections.singletonList("Rex at the lake")));
        turnTo(tabStrip, 3);
        Fragment friends = tabs.getItem(3);
        waitUntil(() -> rows(friends).equals(Collections.singletonList("Rex at the lake")));
        // Clicking the strip also moves the pager, so it ends on the last tab.
        assertEquals(3, pager.getCurrentItem());
        // asking for more when all are shown: the list says so and stays as it is
        SmartRefreshLayout refresh = (SmartRefreshLayout) friends.getView().findViewById(R.id.smartRefreshLayout);
        // The footer is clicked only once the refresh layout is idle, after its first load has
        // ended.
        waitUntil(() -> refresh.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
        friends.getView().findViewById(R.id.srl_footer).performClick();
        waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("Rex at the lake"), rows(friends));

        // the first picture of the blog full screen, then the next one
        ListView list = (ListView) friends.getView().findViewById(R.id.lvList);
        View row = list.getAdapter().getView(0, null, list);
        List<View> photos = new ArrayList<>();
        // Each picture of the blog is its own blogPhoto view somewhere in the row, so the whole
        // tree is searched; two pictures give two views.
        collect(row, R.id.blogPhoto, photos);
        assertEquals(2, photos.size());
        photos.get(0).performClick();
        // The click only records an Intent on the host; building the viewer from it shows that it
        // opens on picture 0 of 2.
        Intent opened = shadowOf(host).getNextStartedActivity();
        DetailsImageActivity viewer = Robolectric.buildActivity(DetailsImageActivity.class, opened).setup().get();
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        pages.setCurrentItem(1);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aGifOfABlogOpensInTheGifViewer() {
        register("13800002303", "secret1");
        String url = server.putFile("jump.gif", GIF);
        Map<String, Object> media = new HashMap<>();
        // A media entry of type 1 whose url points at the GIF; this is the entry the test expects
        // to open the GIF viewer.
        media.put("type", 1);
        media.put("url", url);
        server.addBlog("13800002303", "Jumping", Collections.singletonList(media));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PetCircleTabFragment circle = new PetCircleTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        // The first tab of the circle, read without switching tabs.
        Fragment newest = ((PetCirclePagerAdapter) ((ViewPager) circle.getView().findViewById(R.id.viewPagerBlog)).getAdapter()).getItem(0);
        waitUntil(() -> rows(newest).size() == 1);
        ListView list = (ListView) newest.getView().findViewById(R.id.lvList);
        List<View> photos = new ArrayList<>();
        collect(list.getAdapter().getView(0, null, list), R.id.blogPhoto, photos);
        photos.get(0).performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailsGIFImageActivity.class.getName(), opened.getComponent().getClassName());
        DetailsGIFImageActivity gif = Robolectric.buildActivity(DetailsGIFImageActivity.class, opened).setup().get();
        View wheel = gif.findViewById(R.id.progress_wheel);
        // The progress wheel is gone once the GIF has loaded, and the photo view then has a
        // drawable.
        waitUntil(() -> wheel.getVisibility() == View.GONE);
        assertNotNull(((ImageView) gif.findViewById(R.id.gif_photo_view)).getDrawable());
    }

    @Test
    public void theCircleKeepsItsFourTabsWhenItComesBack() {
        register("13800002304", "secret1");
        server.addBlog("13800002304", "Rex in the snow");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PetCircleTabFragment circle = new PetCircleTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        // Detaching and attaching rebuilds the fragment's view; the pager must still have four
        // tabs, and the first must load again.
        host.getSupportFragmentManager().beginTransaction().detach(circle).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(circle).commitNow();
        PetCirclePagerAdapter tabs = (PetCirclePagerAdapter) ((ViewPager) circle.getView().findViewById(R.id.viewPagerBlog)).getAdapter();
        assertEquals(4, tabs.getCount());
        waitUntil(() -> rows(tabs.getItem(0)).equals(Collections.singletonList("Rex in the snow")));
    }

    /** The add button's sheet: a choice opens the album or the camera, whose answer opens the publish screen. */
    private static Intent pick(MainActivity main, int choice, int resultCode, Intent result) {
        main.findViewById(R.id.imgTakePic).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // Delivers the given result for the picker's own request, after which MainActivity is
        // expected to start the publish screen.
        shadowOf(main).receiveResult(picker, resultCode, result);
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishBlogActivity.class.getName(), publish.getComponent().getClassName());
        return publish;
    }

    @Test
    public void theAddButtonPublishesFromTheAlbumOrTheCameraAndTheNewTabShowsItFirst() throws IOException {
        register("13800002304", "secret1");
        server.addBlog("13800002304", "Walk by the river");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ((TabbarView) main.findViewById(R.id.tabbarView)).getItem(3).performClick();
        // Index 3 of the main pager is the circle, the same index as the tab bar item just
        // clicked.
        Fragment circle = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(3);
        Fragment newest = ((PetCirclePagerAdapter) ((ViewPager) circle.getView().findViewById(R.id.viewPagerBlog)).getAdapter()).getItem(0);
        waitUntil(() -> rows(newest).equals(Collections.singletonList("Walk by the river")));

        List<String> pictures = Arrays.asList(picture("a.png").getPath(), picture("b.png").getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : pictures) {
            // Each picked item uses its own path as its compressed path, and the publish screen
            // gets these paths under "images".
            LocalMedia media = new LocalMedia(path, 0, 1, "image/png");
            media.setCompressPath(path);
            picked.add(media);
        }
        Intent album = pick(main, R.id.lilTakePicFromGallery, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        assertEquals(pictures, album.getStringArrayListExtra("images"));
        PublishBlogActivity publish = Robolectric.buildActivity(PublishBlogActivity.class, album).setup().get();
        ((EditText) publish.findViewById(R.id.edtContent)).setText("Rex at the lake");
        // btnRight sends the blog, and the rows change only after the first tab reloads.
        publish.findViewById(R.id.btnRight).performClick();
        // main screens of earlier tests reload too, so only the first row is sure
        waitUntil(() -> rows(newest).size() > 1 && rows(newest).get(0).equals("Rex at the lake"));

        String photo = picture("c.png").getPath();
        // The camera answer uses result code 10001 and carries the photo path in the "path" extra,
        // which reaches the publish screen as a one-item list.
        Intent camera = pick(main, R.id.lilCapture, 10001, new Intent().putExtra("path", photo));
        assertEquals(Collections.singletonList(photo), camera.getStringArrayListExtra("images"));
        // Destroyed here, so this main screen does not keep running into later tests.
        screen.destroy();
    }

    private static void collect(View view, int id, List<View> into) {
        // Depth-first, checking the view before its children, so matches come in layout order.
        if (view.getId() == id) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    /**
     * Adapts the PCallBack that createBlog needs to a Result: progress reports are dropped, and
     * success or error is passed through.
     */
    private static final class Published implements PCallBack<NetResultBaseModel> {
        final Result<NetResultBaseModel> result = new Result<>();

        @Override
        public void onProgress(String operation, float cur, float total, float percent) {
        }

        @Override
        public void onSuccess(NetResultBaseModel data) {
            result.onSuccess(data);
        }

        @Override
        public void onError(String error) {
            result.onError(error);
        }

        NetResultBaseModel ok() {
            return result.ok();
        }
    }
}
