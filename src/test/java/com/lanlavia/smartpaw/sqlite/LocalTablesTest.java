/*
 * Checks the phone-side friend, system-account and user-info stores through their singleton
 * helpers, using the Robolectric application as context. A signed-in user is saved before every
 * test, because user-info rows belong to whichever user SharedPreferencesUtil holds; the third
 * test switches that user partway through and then switches back. Each test writes rows, reads
 * them back field by field, then removes them all, so the next test starts with empty tables.
 */
package com.lanlavia.smartpaw.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.SystemFriendModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The friend list kept on the phone (friends, system accounts) and the user-info table behind
 * the content provider, as the friend screens and the chat list read them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This must run before any table call, because user-info lookups are scoped to the saved
        // user; the user switch in the third test depends on this.
        SharedPreferencesUtil.saveUser(app, "13800000000", "pwd");
    }

    /**
     * Fixed icon, gender and level let the read-back compare every column; the icon embeds the
     * uid, so uid 7 gives an icon ending in 7.png.
     */
    private static FriendModel friend(int uid, String name) {
        FriendModel f = new FriendModel();
        f.uid = uid;
        f.username = name;
        f.icon = "http://127.0.0.1/" + uid + ".png";
        f.gender = 1;
        f.lv = 3;
        return f;
    }

    @Test
    public void friendsWrittenAreReadBackAndRemovedOneByOneOrAll() {
        FriendsDBUtil db = FriendsDBUtil.getInstance();
        // The second name contains an apostrophe, so the write and the read must carry a quote
        // character through unchanged.
        db.addFriend(app, Arrays.asList(friend(7, "Ann"), friend(9, "O'Neil")));
        List<FriendModel> friends = db.getFriends(app);
        assertEquals(2, friends.size());
        // Reading by index expects rows back in insertion order, uid 7 then uid 9.
        assertEquals(7, friends.get(0).uid);
        assertEquals("Ann", friends.get(0).username);
        assertEquals("http://127.0.0.1/7.png", friends.get(0).icon);
        assertEquals(1, friends.get(0).gender);
        assertEquals(3, friends.get(0).lv);
        assertEquals("O'Neil", friends.get(1).username);

        // Removing uid 7 leaves exactly one row, uid 9, so the delete matches on the uid alone.
        db.removeFriendForFuid(app, 7);
        assertEquals(1, db.getFriends(app).size());
        assertEquals(9, db.getFriends(app).get(0).uid);
        db.removeAllFriend(app);
        assertTrue(db.getFriends(app).isEmpty());
    }

    @Test
    public void systemAccountIsFoundByItsContactId() {
        SystemFriendModel system = new SystemFriendModel();
        system.uid = "sys_1";
        system.username = "Petbit";
        system.is_friend = true;
        system.happenDate = 1600000000L;
        FriendsDBUtil.getInstance().addSystemFriend(app, Collections.singletonList(system));

        SystemFriendModel read = FriendsDBUtil.getInstance().getSystemFriend(app, "sys_1");
        assertEquals("Petbit", read.username);
        assertTrue(read.is_friend);
        assertEquals(1600000000L, read.happenDate);
        // The lookup gives null when no row has the given contact id, and that includes an id made
        // of quotes and an or-clause.
        assertNull(FriendsDBUtil.getInstance().getSystemFriend(app, "' or '1'='1"));

        FriendsDBUtil.getInstance().removeAllSystemFriend(app);
        assertNull(FriendsDBUtil.getInstance().getSystemFriend(app, "sys_1"));
    }

    @Test
    public void userInfoGoesThroughTheProviderKeyedByUidAndTheSignedInUser() {
        UserInfoDBUtil db = UserInfoDBUtil.getInstance();
        db.addUserInfo(app, Arrays.asList(friend(7, "Ann"), friend(9, "O'Neil")));
        assertTrue(db.isExist(app, 7));
        // Comma-separated names map to comma-separated uids in the same order, so two names give
        // "7,9".
        assertEquals("7,9", db.getUidsForNames(app, "Ann,O'Neil"));

        // a second write of the same uid updates the row
        db.addUserInfo(app, friend(7, "Anna"));
        // The count stays at 2 after uid 7 is written again under a new name, so a repeat write
        // replaces the row rather than adding one.
        assertEquals(2, db.getUserInfo(app).size());
        UserDetailsModel ann = db.getUserInfo(app, "7");
        assertEquals("Anna", ann.username);
        assertEquals(3, ann.lv);

        // another signed-in user sees none of these rows
        SharedPreferencesUtil.saveUser(app, "13900000000", "pwd");
        // Under a different signed-in user, uid 7 is neither found nor returned, although its row
        // was never removed.
        assertFalse(db.isExist(app, 7));
        assertNull(db.getUserInfo(app, "7"));
        // The first user is restored so that the removals below act on the rows written above.
        SharedPreferencesUtil.saveUser(app, "13800000000", "pwd");

        assertTrue(db.removeUserInfoForId(app, 9));
        // With uid 9 gone, a name that matches nothing yields an empty string rather than null.
        assertEquals("", db.getUidsForNames(app, "O'Neil"));
        assertTrue(db.removeAll(app));
        assertTrue(db.getUserInfo(app).isEmpty());
    }
}
