/*
 * Drives RankingListActivity against ApiTestBase's server. Two users each get one pet with one
 * activity record. The screen is opened as the user who registered last. The test likes the other
 * user's pet on the nationwide tab and switches to the friends tab. It then signs in as the pet's
 * owner and checks RankLikeListActivity. Lists fill asynchronously, so every read follows a
 * waitUntil on the adapter.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.brinorix.petbit.ApiTestBase;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.fragments.RankingListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ranking: its two tabs, a like on another's pet, and the owner seeing who liked it. */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest extends ApiTestBase {

    /**
     * Phone numbers used as account names; the passwords given at register are reused at signIn.
     */
    private static final String ANN = "13800002401";
    private static final String BOB = "13800002402";

    /** The list laid out as on a phone; its rows' text, by row. */
    static String rows(ListView list, int id) {
        // Measuring and laying out makes the ListView create its child views, so only rows that
        // fit in 800 px are read. Each row's text for the given view id is followed by '|'.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append('|');
        }
        return rows.toString();
    }

    /**
     * Searches the attached fragments for the RankingListFragment whose "isNationwide" argument
     * equals the wanted flag. It throws AssertionError when no such page has been created yet.
     */
    private static ListView tab(RankingListActivity screen, boolean nationwide) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RankingListFragment && fragment.getArguments().getBoolean("isNationwide") == nationwide) {
                return (ListView) fragment.getView().findViewById(R.id.rankList);
            }
        }
        throw new AssertionError("no tab");
    }

    @Test
    public void theRankingsTabsALikeAndWhoLikedIt() {
        String annName = register(ANN, "secret1").data.user.username;
        int rex = server.addPet(ANN, "Rex");
        // BOB registers last, so the screen opened below runs as BOB. The own-entry row depends on
        // that.
        String bobName = register(BOB, "secret2").data.user.username;
        int fido = server.addPet(BOB, "Fido");
        long now = System.currentTimeMillis();
        server.addActivity(rex, now, 4000, 3000, 30, 120);
        server.addActivity(fido, now, 6500, 5000, 40, 200);

        RankingListActivity screen = Robolectric.buildActivity(RankingListActivity.class,
                new android.content.Intent().putExtra("pid", fido)).setup().visible().get();
        ListView nationwide = tab(screen, true);
        // Three rows: BOB's own entry, then the two ranked pets.
        waitUntil(() -> nationwide.getAdapter().getCount() == 3);
        // Bob's own entry first, then the ranking
        assertEquals("Fido|Fido|Rex|", rows(nationwide, R.id.txtName));

        // Child 2 is Rex's row, ANN's pet, liked from BOB's screen.
        nationwide.getChildAt(2).findViewById(R.id.txtLike).performClick();
        // The count is polled because the like reaches the server asynchronously; the last row's
        // like text ends with "♥ 1|" once it is counted.
        waitUntil(() -> rows(nationwide, R.id.txtLike).endsWith("♥ 1|"));

        ((RadioButton) screen.findViewById(R.id.txtFriendsRanking)).setChecked(true);
        // Checking the friends button must move the ViewPager to page 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        ListView friends = tab(screen, false);
        waitUntil(() -> friends.getAdapter().getCount() > 0);
        // Only BOB's own pet appears, as his entry and as his ranking row; ANN's Rex is absent.
        assertEquals("Fido|Fido|", rows(friends, R.id.txtName));

        // RankLikeListActivity is built after ANN signs in, so it loads the likes on ANN's pets.
        signIn(ANN, "secret1");
        RankLikeListActivity likes = Robolectric.buildActivity(RankLikeListActivity.class).setup().visible().get();
        ListView likers = likes.findViewById(R.id.likeList);
        waitUntil(() -> likers.getAdapter() != null);
        // BOB's username appears exactly once, in the simple_list rows' text1.
        assertEquals(bobName + "|", rows(likers, android.R.id.text1));
    }
}
