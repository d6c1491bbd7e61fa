/*
 * Mirrors the friend list and the system accounts into two local tables through one shared
 * instance. Writers insert one row per model without looking for existing rows, and readers
 * rebuild models from the rows. Each call fetches the writable database from the SmartPawDBHelper
 * singleton, so no connection is held here. To replace a copy, remove all its rows first, then add
 * the new list.
 */
package com.lanlavia.smartpaw.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.models.SystemFriendModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the friend list and of the system accounts, as the last friend-list answer
 * gave them.
 */
public class FriendsDBUtil {

    /**
     * Created on the first getInstance call; the class keeps no other state, so the instance only
     * shares access.
     */
    private static FriendsDBUtil mFriendsDBUtil;

    private FriendsDBUtil() {
    }

    public static synchronized FriendsDBUtil getInstance() {
        if (mFriendsDBUtil == null) {
            mFriendsDBUtil = new FriendsDBUtil();
        }
        return mFriendsDBUtil;
    }

    /**
     * Called for every operation; the helper keeps the opened database, so repeated calls reuse
     * one connection.
     */
    private SQLiteDatabase db(Context context) {
        return SmartPawDBHelper.getInstance(context).getWritableDatabase();
    }

    public void addFriend(Context context, List<FriendModel> list) {
        // A null context or list stores nothing.
        if (context == null || list == null) {
            return;
        }
        for (FriendModel friend : list) {
            ContentValues values = new ContentValues();
            values.put("uid", friend.uid);
            values.put("name", friend.username);
            values.put("icons", friend.icon);
            values.put("gender", friend.gender);
            values.put("lv", friend.lv);
            // No key on uid, so adding a friend that is already present stores a second row; each
            // insert stands alone, and a row that fails returns -1 while the rest still go in.
            db(context).insert(SmartPawDBHelper.TABLE_FRIENDS, null, values);
        }
    }

    public List<FriendModel> getFriends(Context context) {
        List<FriendModel> list = new ArrayList<FriendModel>();
        // Ordered by id, so friends come back in the order they were inserted.
        Cursor cursor = db(context).query(SmartPawDBHelper.TABLE_FRIENDS, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            FriendModel friend = new FriendModel();
            friend.uid = cursor.getInt(cursor.getColumnIndex("uid"));
            friend.username = cursor.getString(cursor.getColumnIndex("name"));
            friend.icon = cursor.getString(cursor.getColumnIndex("icons"));
            friend.gender = cursor.getInt(cursor.getColumnIndex("gender"));
            friend.lv = cursor.getInt(cursor.getColumnIndex("lv"));
            // the friend lists' rows show the friend's user details
            friend.data = new UserDetailsModel();
            friend.data.uid = friend.uid;
            friend.data.username = friend.username;
            friend.data.icon = friend.icon;
            friend.data.gender = friend.gender;
            list.add(friend);
        }
        cursor.close();
        return list;
    }

    public void removeFriendForFuid(Context context, int fuid) {
        // Deletes every row with that uid, duplicates included; an unknown uid deletes nothing.
        db(context).delete(SmartPawDBHelper.TABLE_FRIENDS, "uid=?", new String[]{String.valueOf(fuid)});
    }

    public void removeAllFriend(Context context) {
        db(context).delete(SmartPawDBHelper.TABLE_FRIENDS, null, null);
    }

    public void addSystemFriend(Context context, List<SystemFriendModel> list) {
        if (context == null || list == null) {
            return;
        }
        for (SystemFriendModel friend : list) {
            ContentValues values = new ContentValues();
            values.put("uid", friend.uid);
            values.put("name", friend.username);
            values.put("icons", friend.icon);
            values.put("gender", friend.gender);
            values.put("lv", friend.lv);
            // Stored as 1 or 0; getSystemFriend reads any non-zero value back as true.
            values.put("is_friend", friend.is_friend ? 1 : 0);
            values.put("happen_date", friend.happenDate);
            db(context).insert(SmartPawDBHelper.TABLE_SYSTEM_FRIEND, null, values);
        }
    }

    /**
     * The system account with this contact id, or null.
     */
    public SystemFriendModel getSystemFriend(Context context, String uid) {
        SystemFriendModel friend = null;
        // uid is a text column in this table, unlike the friends table, and only the first
        // matching row is read when several share it.
        Cursor cursor = db(context).query(SmartPawDBHelper.TABLE_SYSTEM_FRIEND, null, "uid=?",
                new String[]{String.valueOf(uid)}, null, null, null);
        if (cursor.moveToFirst()) {
            friend = new SystemFriendModel();
            friend.id = cursor.getInt(cursor.getColumnIndex("id"));
            friend.uid = cursor.getString(cursor.getColumnIndex("uid"));
            friend.username = cursor.getString(cursor.getColumnIndex("name"));
            friend.icon = cursor.getString(cursor.getColumnIndex("icons"));
            friend.gender = cursor.getInt(cursor.getColumnIndex("gender"));
            friend.lv = cursor.getInt(cursor.getColumnIndex("lv"));
            friend.is_friend = cursor.getInt(cursor.getColumnIndex("is_friend")) != 0;
            friend.happenDate = cursor.getLong(cursor.getColumnIndex("happen_date"));
        }
        cursor.close();
        return friend;
    }

    public void removeAllSystemFriend(Context context) {
        // Clears only the system accounts; the friends table is untouched.
        db(context).delete(SmartPawDBHelper.TABLE_SYSTEM_FRIEND, null, null);
    }
}
