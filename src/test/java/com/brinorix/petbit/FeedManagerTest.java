/*
 * Checks the feed manager's three server calls for one registered account that owns Rex, with a
 * food registered on the server under id FOOD. feedSettings reads a pet's setting, and its data
 * stays null until feedupdate saves a count, moving mode and food id. feedQuery judges a food for
 * an age, with no pet involved. Each call answers through a Result, and the tests use ok() or
 * failed() to insist on success or refusal. The last test also signs in a second account to show
 * that one user cannot read or change another user's pet.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.feed.moudle.IFeedManager;
import com.lanlavia.smartpaw.models.FeedAnalysisDateModel;
import com.lanlavia.smartpaw.models.FeedAnalysisResponseModel;
import com.lanlavia.smartpaw.models.FeedModel;
import com.lanlavia.smartpaw.models.FeedResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedManagerTest extends ApiTestBase {

    private static final String PHONE = "13800001201";
    /**
     * The id given to addFood in signIn. The refusal test uses 99, an id that is never added.
     */
    private static final int FOOD = 7;
    private IFeedManager feed;
    private int rex;

    @Before
    public void signIn() {
        register(PHONE, "secret1");
        feed = ARouter.getInstance().navigation(IFeedManager.class, true);
        rex = server.addPet(PHONE, "Rex");
        server.addFood(FOOD, "New Zealand", 12, 20, 40);
    }

    @Test
    public void savesAPetsFeedSettingsAndReadsThemBack() {
        Result<FeedResponseModel> none = new Result<>();
        feed.feedSettings(rex, none);
        // Before any update, the read succeeds but carries no data.
        assertNull(none.ok().data);

        Result<NetResultBaseModel> saved = new Result<>();
        feed.feedupdate(rex, 3, 2, FOOD, saved);
        // A ret of "0" is what the test accepts as a saved update.
        assertEquals("0", saved.ok().ret);

        Result<FeedResponseModel> read = new Result<>();
        feed.feedSettings(rex, read);
        FeedModel model = read.ok().data;
        assertEquals(3, model.settings.count);
        assertEquals(2, model.settings.movingMode);
        assertEquals(FOOD, model.settings.foodId);
        assertEquals("New Zealand", model.location);
        // The 20 matches the second figure passed to addFood and is compared as a double with zero
        // tolerance.
        assertEquals(20, model.protein, 0);
        assertEquals(1, model.analysis.protein.state);
    }

    @Test
    public void aFoodIsJudgedByThePetsAge() {
        Result<FeedAnalysisResponseModel> puppy = new Result<>();
        // The same food at ages 120 and 800 gets different judgments: protein state goes from 0 to
        // 1 and fat state from 1 to 2.
        feed.feedQuery(120, FOOD, puppy);
        FeedAnalysisDateModel young = puppy.ok().data;
        assertEquals("New Zealand", young.location);
        assertEquals(0, young.analysis.protein.state);
        assertEquals(1, young.analysis.fat.state);

        Result<FeedAnalysisResponseModel> grown = new Result<>();
        feed.feedQuery(800, FOOD, grown);
        assertEquals(1, grown.ok().data.analysis.protein.state);
        // value is read directly because ok() already ran on the line above.
        assertEquals(2, grown.value.data.analysis.fat.state);
    }

    @Test
    public void anUnknownFoodOrAnotherUsersPetIsRefused() {
        Result<NetResultBaseModel> unknownFood = new Result<>();
        feed.feedupdate(rex, 3, 2, 99, unknownFood);
        unknownFood.failed();
        Result<FeedResponseModel> unchanged = new Result<>();
        // The refused update must leave the setting unset, which this read confirms.
        feed.feedSettings(rex, unchanged);
        assertNull(unchanged.ok().data);
        Result<FeedAnalysisResponseModel> query = new Result<>();
        feed.feedQuery(800, 99, query);
        query.failed();

        // Registering signs the new account in, so Rex now belongs to another user, and both
        // reading and updating its settings must fail.
        register("13800001202", "secret1");
        Result<FeedResponseModel> notMine = new Result<>();
        feed.feedSettings(rex, notMine);
        notMine.failed();
        Result<NetResultBaseModel> updateNotMine = new Result<>();
        feed.feedupdate(rex, 1, 1, FOOD, updateNotMine);
        updateNotMine.failed();
    }
}
