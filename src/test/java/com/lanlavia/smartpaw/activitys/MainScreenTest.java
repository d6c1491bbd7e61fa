/*
 * MainActivity tests run against ApiTestBase's server after a registered account is signed in.
 * open() builds the activity and waits until the account uid is known, and every test reaches tabs
 * through the TabbarView items. The tests check that each of the five tabs brings up its pager
 * page and that the "me" tab's rows start their activities. They also check that likes and
 * comments on the user's blog show as a red dot on the "me" tab and a count badge on its page.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.ApiTestBase;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.data.ui.SportDataFragment;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.fragments.DeviceFragment;
import com.lanlavia.smartpaw.fragments.MapFragment;
import com.lanlavia.smartpaw.fragments.MeFragment;
import com.lanlavia.smartpaw.fragments.PetCircleTabFragment;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.widgets.tabbar.TabbarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older app's main screen: its five tabs, and the "me" tab's pages and badge, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ApiTestBase {

    private static final String PHONE = "13800000262";

    /**
     * The screen counts as ready once the signed-in account's uid is above zero.
     */
    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> account.getUID() > 0);
        return main;
    }

    private static TabbarView tabs(MainActivity main) {
        return (TabbarView) main.findViewById(R.id.tabbarView);
    }

    @Test
    public void everyTabIsShownWhenTapped() {
        register(PHONE, "secret1");
        MainActivity main = open();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // The pager opens on position 2, the MapFragment entry in pages.
        assertEquals(2, pager.getCurrentItem());
        Class<?>[] pages = {DeviceFragment.class, SportDataFragment.class, MapFragment.class, PetCircleTabFragment.class, MeFragment.class};
        for (int i = 0; i < pages.length; i++) {
            tabs(main).getItem(i).performClick();
            // A final copy of i is needed for the lambda below.
            int tab = i;
            waitUntil(() -> pager.getCurrentItem() == tab);
            // Each page must be of the expected class, resumed, given a view and marked visible to
            // the user once its tab is tapped.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isResumed() && page.getView() != null && page.getUserVisibleHint());
        }
    }

    @Test
    public void theMeTabLeadsToItsPages() {
        register(PHONE, "secret1");
        MainActivity main = open();
        tabs(main).getItem(4).performClick();
        // rows and pages run in parallel, so the row at index i must start pages[i].
        // getNextStartedActivity removes each intent it returns, so every pass sees only the
        // activity its own click started.
        int[] rows = {R.id.txtName, R.id.lilPet, R.id.lilSetting, R.id.lilTask, R.id.lilreminder, R.id.lilFirmwareUpgrade};
        Class<?>[] pages = {EditUserInfoActivity.class, PetListActivity.class, SettingActivity.class, TaskListActivity.class,
                ReminderListActivity.class, OTAListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
        }
    }

    /**
     * A callback that drops both outcomes; the test checks the server's count instead.
     */
    private static <T> CallBack<T> ignored() {
        return new CallBack<T>() {
            @Override
            public void onSuccess(T result) {
            }

            @Override
            public void onError(String message) {
            }
        };
    }

    @Test
    public void unreadBlogMessagesShowOnTheAlbumsBadgeAndTheMeTab() {
        register(PHONE, "secret1");
        // The blog belongs to PHONE. Registering a second number signs it in, so the like and the
        // comment come from that account and give PHONE 2 unread messages.
        int blog = server.addBlog(PHONE, "Rex at the lake");
        register("13800000263", "secret1");
        IBlogManager blogs = ARouter.getInstance().navigation(IBlogManager.class, true);
        blogs.like(blog, 1, 1, ignored());
        blogs.commentBlog(blog, "Lovely", 0, ignored());
        waitUntil(() -> server.unreadBlogMessages(PHONE) == 2);
        // The session goes back to PHONE before the main screen opens, so the badge counts PHONE's
        // unread messages.
        signIn(PHONE, "secret1");

        MainActivity main = open();
        View meDot = tabs(main).getItem(4).findViewById(R.id.redDot);
        waitUntil(() -> meDot.getVisibility() == View.VISIBLE);
        tabs(main).getItem(4).performClick();
        // The count is the second child of the frame that holds badgeTxt, and it reads "2" for the
        // one like plus the one comment.
        View album = main.findViewById(R.id.badgeTxt);
        ViewGroup frame = (ViewGroup) album.getParent();
        TextView badge = (TextView) frame.getChildAt(1);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }
}
