/*
 * Drives the feed page presenter from ARouter through a recording Page, for a registered account
 * that owns one pet, Rex, on the test server. signIn loads the account's pets into the pet manager
 * first, so the tests can look Rex up with getPet. Each test then picks the current pet, attaches
 * the page with setPage and asks for a range of feed history. It waits only where the presenter
 * answers later. The cases are a pet with a feed setting and one feeding, a pet with no setting,
 * and no current pet at all.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;
import com.brinorix.petbit.data.presenter.IFeedDataPresenter;
import com.brinorix.petbit.data.ui.IFeedDataPage;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedDataPresenterTest extends ApiTestBase {

    private static final String PHONE = "13800000721";

    /** What the presenter showed on the feed page. */
    static final class Page implements IFeedDataPage {
        /**
         * Callback names in the order they arrived. Tests check the last entry or look for a
         * specific "history refresh type" string, which encodes the arguments the presenter
         * passed.
         */
        final List<String> calls = new ArrayList<>();
        PetDetailsModel pet;
        FeedRecommendHistoryBean history;

        @Override
        public void updatePetInfo(PetDetailsModel upPetInfo) {
            calls.add("pet");
            pet = upPetInfo;
        }

        @Override
        public void updateFeedRecommendHistoryData(boolean refresh, int type, FeedRecommendHistoryBean value) {
            calls.add("history " + refresh + " " + type);
            history = value;
        }

        @Override
        public int getDataType() {
            return 1;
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
    private IFeedDataPresenter presenter;
    private IPetManager petManager;
    private int rex;

    @Before
    public void signIn() {
        register(PHONE, "secret1");
        rex = server.addPet(PHONE, "Rex");
        petManager = ARouter.getInstance().navigation(IPetManager.class, true);
        presenter = ARouter.getInstance().navigation(IFeedDataPresenter.class);
        Result<PetListResponseModel> listed = new Result<>();
        // The listing must finish here, before any test calls getPet(rex), which reads the pets
        // the manager has loaded.
        petManager.listMyPets(listed, true);
        listed.ok();
    }

    @Test
    public void showsTheCurrentPetAndItsFeedHistory() {
        server.setFeedSetting(rex, 2, 2, 101);
        // One feeding of 55 recorded now, which is what realFeed holds for range 1 below.
        server.addFeeding(rex, System.currentTimeMillis(), 55);
        petManager.setCurrentPetModel(petManager.getPet(rex));

        // setPage pushes the current pet to the page at once, so page.pet can be read without
        // waiting.
        presenter.setPage(page);
        assertEquals("Rex", page.pet.name);
        assertEquals("Rex", presenter.getCurrentPet().name);

        presenter.loadFeedRecommendHistory(1, true);
        // The history answer comes back later, so the test waits for the bean before reading it.
        waitUntil(() -> page.history != null);
        assertEquals("history true 1", page.calls.get(page.calls.size() - 1));
        assertArrayEquals(new int[]{83, 83}, page.history.getData().getMinRecommend());
        assertArrayEquals(new int[]{55}, page.history.getData().getRealFeed());

        // Range 3 with refresh false: the test expects 30 realFeed entries here, against the
        // single entry for range 1.
        presenter.loadFeedRecommendHistory(3, false);
        waitUntil(() -> page.calls.contains("history false 3"));
        assertEquals(30, page.history.getData().getRealFeed().length);
    }

    @Test
    public void aPetWithoutAFeedSettingGetsNoHistory() {
        petManager.setCurrentPetModel(petManager.getPet(rex));
        presenter.setPage(page);
        presenter.loadFeedRecommendHistory(2, true);
        waitUntil(() -> page.calls.contains("history true 2"));
        // The callback still fires with refresh true and type 2, but its bean is null.
        assertNull(page.history);
    }

    @Test
    public void withoutACurrentPetThePageGetsNoPetAndNoHistory() {
        petManager.setCurrentPetModel(null);
        presenter.setPage(page);
        // With no current pet, the history callback runs before the call returns and is the only
        // call made: size 1 proves that updatePetInfo never ran.
        presenter.loadFeedRecommendHistory(1, true);
        assertTrue(page.calls.contains("history true 1"));
        assertEquals(1, page.calls.size());
        assertNull(page.history);
    }
}
