/*
 * Checks the ranking manager against data seeded for each test: three accounts each get a pet,
 * each pet gets a walk today, and Tom gets one more ten days back. Tests log in as one account and
 * read nationwide or friends rankings, sport history and likes through helpers that fail the test
 * unless the callback succeeds. The distances asserted come from the fourth argument of
 * addActivity, summed over the period asked for.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.friend.moudle.IFriendManager;
import com.brinorix.petbit.rank.module.IRankManager;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.FriendRequestListResponseModel;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.RankingDataModel;
import com.lanlavia.smartpaw.models.RankingLikeDataModel;
import com.lanlavia.smartpaw.models.SportHistoryDataModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankManagerTest extends ApiTestBase {

    private static final String ANN = "13800000601";
    private static final String BOB = "13800000602";
    private static final String CAT = "13800000603";

    private IRankManager rank;
    private int ann;
    private int rex;
    private int fido;
    private int tom;

    /**
     * Registering the accounts in turn leaves the last one, CAT, signed in, which the friends test
     * relies on when it sends a request before any login.
     */
    @Before
    public void threeAccountsWithPets() {
        ann = register(ANN, "secret1").data.user.uid;
        register(BOB, "secret2");
        register(CAT, "secret3");
        rex = server.addPet(ANN, "Rex");
        fido = server.addPet(BOB, "Fido");
        tom = server.addPet(CAT, "Tom");
        long now = System.currentTimeMillis();
        server.addActivity(rex, now, 4000, 3000, 30, 120);
        server.addActivity(fido, now, 6500, 5000, 40, 200);
        server.addActivity(tom, now, 1300, 1000, 10, 40);
        // Ten days back in milliseconds: outside today's ranking but inside period 2, where Tom
        // totals 1000 + 9000 = 10000 and leads.
        server.addActivity(tom, now - 10 * 24L * 3600 * 1000, 12000, 9000, 90, 360);
        rank = ARouter.getInstance().navigation(IRankManager.class, true);
    }

    private void login(String phone, String password) {
        Result<LoginResponseModel> result = new Result<>();
        // Each login passes its own key string built from the phone number.
        account.login(phone, password, "skey-" + phone, result);
        result.ok();
    }

    private RankingDataModel nationwide(int type) {
        Result<RankingDataModel> listed = new Result<>();
        rank.listNationwideRank(type, listed);
        return listed.ok();
    }

    private LikeModel like(int pid, int status) {
        Result<LikeModel> liked = new Result<>();
        rank.likePet(String.valueOf(pid), status, liked);
        return liked.ok();
    }

    private List<RankingLikeDataModel.ListDataBean> likes(int pid) {
        Result<List<RankingLikeDataModel.ListDataBean>> listed = new Result<>();
        rank.listLikeList(20, pid, listed);
        return listed.ok();
    }

    @Test
    public void ranksAllPetsByTodaysDistanceWithTheAccountsOwn() {
        login(ANN, "secret1");
        // Period 0 counts today only: Fido 5000, Rex 3000, Tom 1000, so Fido heads data and mine
        // holds Rex at rank "2", a string.
        RankingDataModel today = nationwide(0);
        assertEquals(3, today.data.size());
        assertEquals("Fido", today.data.get(0).name);
        assertEquals("5000", today.data.get(0).distance);
        assertEquals(1, today.mine.size());
        assertEquals("Rex", today.mine.get(0).name);
        assertEquals("2", today.mine.get(0).rank);
    }

    @Test
    public void aLongerPeriodCountsOlderWalks() {
        RankingDataModel month = nationwide(2);
        assertEquals("Tom", month.data.get(0).name);
        assertEquals("10000", month.data.get(0).distance);
    }

    @Test
    public void ranksOnlyTheAccountsAndItsFriendsPets() {
        IFriendManager friends = ARouter.getInstance().navigation(IFriendManager.class, true);
        Result<NetResultBaseModel> sent = new Result<>();
        // Sent while CAT is signed in; ANN then logs in and accepts it, making CAT a friend of
        // ANN.
        friends.addFriend(ann, 1, "hi", sent);
        sent.ok();
        login(ANN, "secret1");
        Result<FriendRequestListResponseModel> requests = new Result<>();
        friends.getFriendRequestList(requests);
        int request = requests.ok().data.get(0).id;
        Result<NetResultBaseModel> answered = new Result<>();
        FriendModel cat = new FriendModel();
        cat.uid = server.account(CAT).uid;
        friends.answer(request, cat.uid, cat, answered);
        answered.ok();

        Result<RankingDataModel> listed = new Result<>();
        // data holds only the friends' pets, here Tom alone, while Rex comes back separately in
        // mine.
        rank.listFriendsRank(1, 30, rex, listed);
        RankingDataModel ranked = listed.ok();
        assertEquals(1, ranked.data.size());
        assertEquals("Tom", ranked.data.get(0).name);
        assertEquals("Rex", ranked.mine.get(0).name);
        assertEquals("2", ranked.mine.get(0).rank);
    }

    @Test
    public void listsAPetsSportHistoryNewestFirst() {
        Result<SportHistoryDataModel> listed = new Result<>();
        rank.listSportHistory(tom, listed);
        SportHistoryDataModel history = listed.ok();
        assertEquals("Tom", history.data.pet.vname);
        assertEquals(2, history.data.sport.size());
        // Newest first: Tom's walk from today, distance 1000, comes before the one ten days back.
        assertEquals(1000, history.data.sport.get(0).distance);
        assertTrue(history.data.sport.get(0).time > history.data.sport.get(1).time);
    }

    @Test
    public void aLikeChangesTheCountAndTheOwnerSeesWhoLikedUntilCleared() {
        login(BOB, "secret2");
        // totalCount after each like: BOB brings it to 1, CAT to 2, a repeat like by CAT leaves 2,
        // and status 0 from CAT drops it back to 1.
        assertEquals(1, like(rex, 1).totalCount);
        login(CAT, "secret3");
        assertEquals(2, like(rex, 1).totalCount);
        assertEquals(2, like(rex, 1).totalCount);
        // Rex is second in today's ranking, so index 1 is Rex, and i_like is "1" for CAT while its
        // like stands.
        assertEquals("1", nationwide(0).data.get(1).i_like);
        assertEquals(1, like(rex, 0).totalCount);

        login(ANN, "secret1");
        // Only BOB remains among the likers since CAT withdrew.
        List<RankingLikeDataModel.ListDataBean> likers = likes(rex);
        assertEquals(1, likers.size());
        assertEquals(BOB, likers.get(0).username);
        Result<NetResultBaseModel> cleared = new Result<>();
        rank.clearLikeList(cleared);
        cleared.ok();
        assertTrue(likes(rex).isEmpty());
        // Clearing empties the owner's liker list but leaves Rex's like count at 1.
        assertEquals("1", nationwide(0).data.get(1).like_count);
    }

    @Test
    public void aFailedLikeListIsReportedAsAnError() {
        Result<List<RankingLikeDataModel.ListDataBean>> listed = new Result<>();
        // The server is closed before the call so the request cannot succeed, and that must reach
        // the callback as a failure.
        server.close();
        rank.listLikeList(20, rex, listed);
        listed.failed();
    }
}
