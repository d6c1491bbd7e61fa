/*
 * Friend and message flows on FriendActivity, run through ApiTestBase's register, signIn,
 * waitUntil and settle. register both creates an account and leaves it signed in, as the uid reads
 * right after each call show, so the order of register and signIn calls decides who sends and who
 * receives. A request is sent from the friends page and accepted on the receiver's page, and a
 * read mark governs the new-friend dot. Messages sent through SmartPawMessageImpl appear as one
 * unread recent conversation, and a left swipe with a confirmation dialog deletes it locally and
 * on the messaging service.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorix.petbit.ApiTestBase;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.fragments.FriendListFragment;
import com.lanlavia.smartpaw.fragments.MessageListFragment;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The friends and messages pages: a friend request sent, accepted, and marked read; recent conversations, unread, deleted by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest extends ApiTestBase {

    /**
     * Phone numbers for the three accounts; each test registers the ones it needs and always pairs
     * them with the same passwords.
     */
    private static final String ANN = "13800002421";
    private static final String BOB = "13800002422";
    private static final String CY = "13800002423";

    /**
     * Finds the attached fragment of the given type and returns its view; failing with the page's
     * name makes a missing page easy to spot.
     */
    private static View page(FriendActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The same fixed 480x800 layout pass as elsewhere, needed before getChildAt can return rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The account signed in asks Ann to be friends on its friends page; Ann signs in. */
    private void askAnn(int ann) {
        // The screen is opened as whichever account is signed in when askAnn is called, and that
        // account is the sender.
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().visible().get();
        View friendsPage = page(screen, FriendListFragment.class);
        ((EditText) friendsPage.findViewById(R.id.edtFriendId)).setText(String.valueOf(ann));
        // Clearing earlier toasts keeps the wait below from matching a toast left by an earlier
        // request.
        ShadowToast.reset();
        friendsPage.findViewById(R.id.btnAddFriend).performClick();
        waitUntil(() -> screen.getString(R.string.friend_request_sent_str).equals(ShadowToast.getTextOfLatestToast()));
        // The sender's screen is closed before the session switches to Ann.
        screen.finish();
        signIn(ANN, "secret1");
    }

    /** Bob asks Ann to be friends; Ann accepts. */
    private String[] becomeFriends(int[] uids) {
        // Ann's uid is stored in uids[0] and Bob's in uids[1], read right after each register
        // while that account is signed in. Bob is registered last, so Bob is the one who sends the
        // request.
        String annName = register(ANN, "secret1").data.user.username;
        uids[0] = account.getUserInfo().uid;
        String bobName = register(BOB, "secret2").data.user.username;
        uids[1] = account.getUserInfo().uid;
        askAnn(uids[0]);
        FriendActivity anns = Robolectric.buildActivity(FriendActivity.class).setup().visible().get();
        View annsPage = page(anns, FriendListFragment.class);
        LinearLayout requests = annsPage.findViewById(R.id.lilRequests);
        // The request row comes from the server's answer, so the test waits for it instead of
        // checking at once.
        waitUntil(() -> requests.getChildCount() == 1);
        assertEquals(bobName, ((TextView) requests.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        requests.getChildAt(0).findViewById(R.id.btnAccept).performClick();
        ListView friends = annsPage.findViewById(R.id.lvFriends);
        // Accepting removes the request row and leaves two entries in the friends adapter, with
        // Bob in position 1.
        waitUntil(() -> requests.getChildCount() == 0 && friends.getAdapter().getCount() == 2);
        layout(friends);
        assertEquals(bobName, ((TextView) friends.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
        anns.finish();
        return new String[]{annName, bobName};
    }

    @Test
    public void aFriendRequestIsSentAndAccepted() {
        becomeFriends(new int[2]);
    }

    @Test
    public void anIdTooLongForAUserIsNotSent() {
        register(ANN, "secret1");
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().visible().get();
        View friendsPage = page(screen, FriendListFragment.class);
        EditText id = friendsPage.findViewById(R.id.edtFriendId);
        id.setText("12345678901");
        friendsPage.findViewById(R.id.btnAddFriend).performClick();
        assertEquals("12345678901", id.getText().toString());
    }

    /** Whether a newly opened friends screen shows the new-friend dot. */
    private static int friendDot() {
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().visible().get();
        return screen.findViewById(R.id.imgFriendDot).getVisibility();
    }

    @Test
    public void aRequestSeenOnTheFriendsPageShowsNoDotAtTheNextSignInButANewOneDoes() {
        int ann = register(ANN, "secret1").data.user.uid;
        register(BOB, "secret2");
        askAnn(ann);
        // Ann is signed in at this point, so this is her dot, shown for Bob's unread request.
        assertEquals(View.VISIBLE, friendDot());
        // the read marks of Bob's page and of Ann's reach the server
        waitUntil(() -> ShadowLog.getLogsForTag("NewFriendMsgManager").stream().filter(log -> log.msg.startsWith("hasReadNewFriendMsg,onSuccess")).count() == 2);

        signIn(ANN, "secret1");
        // Once the read mark is on the server, a fresh sign-in shows no dot for the request
        // already seen.
        assertEquals(View.INVISIBLE, friendDot());
        // Registering signs in Cy, who then sends the new request, and Ann sees the dot again.
        register(CY, "secret3");
        askAnn(ann);
        assertEquals(View.VISIBLE, friendDot());
    }

    @Test
    public void recentConversationsShowUnreadAndASwipeDeletesOne() throws ReflectiveOperationException {
        int[] uids = new int[2];
        String bobName = becomeFriends(uids)[1];
        // Ann's friend list, asked for when she accepted, comes back (and is kept as hers) before Bob signs in
        settle();
        signIn(BOB, "secret2");
        // Bob sends two texts to Ann's uid. Her one conversation row shows the latest text and an
        // unread count of 2.
        SmartPawMessageImpl.getInstance().sendTextMessage(uids[0], "are you there?");
        SmartPawMessageImpl.getInstance().sendTextMessage(uids[0], "walk at six");
        signIn(ANN, "secret1");
        settle();

        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().visible().get();
        // relMessage switches the activity to the messages page; its adapter stays null until the
        // recent contacts load, hence the null check in the wait.
        screen.findViewById(R.id.relMessage).performClick();
        ListView messages = page(screen, MessageListFragment.class).findViewById(R.id.lvMessages);
        waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        layout(messages);
        View row = messages.getChildAt(0);
        assertEquals(bobName, ((TextView) row.findViewById(R.id.txtNick)).getText().toString());
        assertEquals("walk at six", ((TextView) row.findViewById(R.id.txtContent)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgRedDot).getVisibility());
        List<RecentContact> recent = new ArrayList<>();
        // The query answers through a callback, so the list is filled later and the test waits for
        // it.
        SmartPawMessageImpl.getInstance().queryRecentContacts((code, result, e) -> recent.addAll(result));
        waitUntil(() -> recent.size() == 1);
        assertEquals(2, recent.get(0).getUnreadCount());

        // a swipe to the left shows the row's delete button
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, y, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y, 0));
        // The row's first child is its swipe menu. Its first child is the delete button, and the
        // dialog's positive button confirms the deletion.
        View menu = ((ViewGroup) messages.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> messages.getAdapter().getCount() == 0);

        List<RecentContact> left = new ArrayList<>();
        // A separate flag tells an empty answer apart from no answer yet, since waiting on left
        // alone would never end when the delete worked.
        List<Boolean> answered = new ArrayList<>();
        SmartPawMessageImpl.getInstance().queryRecentContacts((code, result, e) -> {
            left.addAll(result);
            answered.add(true);
        });
        waitUntil(() -> answered.size() == 1);
        assertTrue(left.isEmpty());
    }
}
