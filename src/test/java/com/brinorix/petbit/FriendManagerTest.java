/*
 * Runs friend requests, answers, refusals, deletions and refreshes through the IFriendManager from
 * ARouter, using two registered accounts, Ann and Bob. Whoever registered or logged in last is the
 * signed-in user, which is how each side is checked. A Recorder hears the manager's friend-list
 * callbacks and DeleteFriendEvent posts on the default EventBus. It is registered in twoAccounts
 * and removed in stopListening; otherwise it would stay subscribed into later tests. Beyond the
 * callbacks, the tests check the friend count in SharedPreferencesUtil, the rows in FriendsDBUtil
 * and the other side's view after a login.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.friend.moudle.IFriendManager;
import com.lanlavia.smartpaw.manager.IMManager;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.FriendRequestMsgModel;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.event.DeleteFriendEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.sqlite.FriendsDBUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FriendManagerTest extends ApiTestBase {

    private static final String ANN = "13800000501";
    private static final String BOB = "13800000502";

    /** Records each friend list the manager hands out and each friend deletion it posts. */
    public static final class Recorder implements IFriendManager.OnFriendChangeListener {
        /**
         * Each list handed to onChanged, in arrival order and kept as the same object, because the
         * failed-refresh test compares them with assertSame.
         */
        final List<List<FriendModel>> lists = new ArrayList<>();
        final List<DeleteFriendEvent> deleted = new ArrayList<>();

        @Override
        public void onChanged(List<FriendModel> friendModels) {
            lists.add(friendModels);
        }

        /**
         * EventBus delivers DeleteFriendEvent here only while the recorder is registered, from
         * twoAccounts until stopListening.
         */
        @Subscribe
        public void on(DeleteFriendEvent event) {
            deleted.add(event);
        }

        /**
         * Throws when no list has arrived yet, so callers wait for at least one first.
         */
        List<FriendModel> last() {
            return lists.get(lists.size() - 1);
        }
    }

    private IFriendManager friends;
    private final Recorder recorder = new Recorder();
    private int ann;
    private int bob;

    @Before
    public void twoAccounts() {
        ann = register(ANN, "secret1").data.user.uid;
        // Bob registers second, so he is the signed-in account when each test starts; send
        // therefore comes from Bob.
        bob = register(BOB, "secret2").data.user.uid;
        friends = ARouter.getInstance().navigation(IFriendManager.class, true);
        friends.addFriendChangeListener(recorder);
        EventBus.getDefault().register(recorder);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(recorder);
        friends.removeFriendChangeListener(recorder);
    }

    private LoginResponseModel login(String phone, String password) {
        Result<LoginResponseModel> result = new Result<>();
        // The third argument is built from the phone number, so each account logs in with its own
        // value.
        account.login(phone, password, "skey-" + phone, result);
        return result.ok();
    }

    private void send(int to) {
        Result<NetResultBaseModel> sent = new Result<>();
        // The request goes from the signed-in account to uid to, and ok() requires it to succeed.
        friends.addFriend(to, 1, "hello", sent);
        sent.ok();
    }

    private List<FriendRequestMsgModel> requests() {
        Result<com.lanlavia.smartpaw.models.FriendRequestListResponseModel> listed = new Result<>();
        friends.getFriendRequestList(listed);
        return listed.ok().data;
    }

    private static FriendModel friend(int uid, String name) {
        FriendModel model = new FriendModel();
        model.uid = uid;
        model.username = name;
        return model;
    }

    private List<FriendModel> refreshed() {
        // Counts the lists heard before the refresh and waits for a newer one, so the list
        // returned is this refresh's answer, not an older one.
        int before = recorder.lists.size();
        friends.refreshFriendList();
        waitUntil(() -> recorder.lists.size() > before);
        return recorder.last();
    }

    /** Bob asks, Ann accepts: both are friends. Ann is signed in afterwards. */
    private void makeFriends() {
        send(ann);
        login(ANN, "secret1");
        FriendRequestMsgModel request = requests().get(0);
        Result<NetResultBaseModel> answered = new Result<>();
        // The request's id and requester uid, plus a FriendModel for the new friend built locally,
        // since only uid and username are set.
        friends.answer(request.id, request.uid, friend(bob, BOB), answered);
        answered.ok();
        // Accepting makes the manager hand out a list later; waiting here leaves the recorder
        // non-empty for callers of last().
        waitUntil(() -> !recorder.lists.isEmpty());
    }

    @Test
    public void aRequestIsListedForTheOtherAccountAnsweredAndBothListEachOther() {
        send(ann);
        // Ann's login shows one new-friend badge for Bob's pending request.
        assertEquals(1, login(ANN, "secret1").data.news.new_friend_badge);
        List<FriendRequestMsgModel> listed = requests();
        assertEquals(1, listed.size());
        assertEquals(bob, listed.get(0).uid);

        Result<NetResultBaseModel> answered = new Result<>();
        friends.answer(listed.get(0).id, bob, friend(bob, BOB), answered);
        answered.ok();
        waitUntil(() -> !recorder.lists.isEmpty());
        assertEquals(bob, recorder.last().get(0).uid);
        // Accepting also stores the friend count locally: 1 after the first friend.
        assertEquals(1, SharedPreferencesUtil.getFriendNum(activity));
        // The answered request is no longer listed.
        assertTrue(requests().isEmpty());

        List<FriendModel> annFriends = refreshed();
        assertEquals(1, annFriends.size());
        assertEquals(BOB, annFriends.get(0).username);
        assertEquals(1, FriendsDBUtil.getInstance().getFriends(activity).size());

        // Bob's own login reports friends_num 1, so the friendship holds on his side too.
        assertEquals(1, login(BOB, "secret2").data.friends_num);
        List<FriendModel> bobFriends = refreshed();
        assertEquals(1, bobFriends.size());
        assertEquals(ann, bobFriends.get(0).uid);
    }

    @Test
    public void aRefusedRequestIsGoneAndCannotBeAnsweredAfter() {
        send(ann);
        login(ANN, "secret1");
        FriendRequestMsgModel request = requests().get(0);
        Result<NetResultBaseModel> refused = new Result<>();
        friends.refuseAndDelete(request.id, friend(bob, BOB), refused);
        refused.ok();
        assertTrue(requests().isEmpty());

        Result<NetResultBaseModel> answered = new Result<>();
        // The refused request is gone, so answering it fails, and no list or friends-table row
        // appears.
        friends.answer(request.id, bob, friend(bob, BOB), answered);
        answered.failed();
        assertTrue(recorder.lists.isEmpty());
        assertTrue(FriendsDBUtil.getInstance().getFriends(activity).isEmpty());
        assertTrue(refreshed().isEmpty());
    }

    @Test
    public void deletingAFriendEndsItOnBothSidesAndIsPosted() {
        makeFriends();
        Result<Boolean> deleted = new Result<>();
        // Ann deletes Bob: the answer is true, and one DeleteFriendEvent is posted with Bob's fid.
        // The list handed out becomes empty and the stored count drops to 0.
        friends.deleteFriend(bob, deleted);
        assertTrue(deleted.ok());
        assertEquals(1, recorder.deleted.size());
        assertEquals(bob, recorder.deleted.get(0).getFid());
        assertTrue(recorder.last().isEmpty());
        assertEquals(0, SharedPreferencesUtil.getFriendNum(activity));

        login(BOB, "secret2");
        // Bob's refreshed list is empty too, so the deletion reached the server.
        assertTrue(refreshed().isEmpty());
    }

    @Test
    public void deletingSomeoneWhoIsNoFriendAnswersFalse() {
        Result<Boolean> deleted = new Result<>();
        // Ann and Bob never became friends in this test, so the delete succeeds with false and
        // posts no event.
        friends.deleteFriend(ann, deleted);
        assertFalse(deleted.ok());
        assertTrue(recorder.deleted.isEmpty());
    }

    @Test
    public void aFailedRefreshLeavesTheListAndTheTablesAsTheyWere() {
        makeFriends();
        List<FriendModel> before = refreshed();
        // With the server closed, the refresh fails and no list callback comes, so the test waits
        // for IMManager's error log instead.
        server.close();
        friends.refreshFriendList();
        waitUntil(() -> ShadowLog.getLogsForTag("IMManager").stream().anyMatch(log -> log.msg.startsWith("getFriendList, onError")));
        // assertSame proves that no new list was handed out and that IMManager kept the same list
        // object, while the friends table keeps its one row.
        assertSame(before, recorder.last());
        assertSame(before, IMManager.getInstance().getFrendList());
        assertEquals(1, FriendsDBUtil.getInstance().getFriends(activity).size());
    }
}
