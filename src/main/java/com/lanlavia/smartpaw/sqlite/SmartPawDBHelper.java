/*
 * Opens the single local database file and creates its three tables on first use. One instance per
 * process comes from getInstance, and the table-name constants here are what the provider and
 * FriendsDBUtil pass to SQLite.
 */
package com.lanlavia.smartpaw.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the user-info table (read and written through
 * {@link DataContentProvider}), the friends and the system accounts.
 */
public class SmartPawDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "smartpaw.db";
    public static final String TABLE_USER_INFO = "table_user_info";
    public static final String TABLE_FRIENDS = "table_friends";
    public static final String TABLE_SYSTEM_FRIEND = "table_system_friend";

    private static SmartPawDBHelper instance;

    public static synchronized SmartPawDBHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the shared instance never holds on to an activity
            // that passed itself in.
            instance = new SmartPawDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private SmartPawDBHelper(Context context) {
        // Schema version 1; onCreate runs only when the file is new, so an installed database
        // keeps its old columns until this version number changes.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_USER_INFO + " (id integer primary key autoincrement, uid integer,"
                + " user text default '', name text, icons text, birthday integer, gender integer, sign text,"
                + " happen_date integer, exp integer, lv integer, news text, location text)");
        db.execSQL("create table " + TABLE_FRIENDS + " (id integer primary key autoincrement, uid integer,"
                + " name text, icons text, gender integer, lv integer)");
        db.execSQL("create table " + TABLE_SYSTEM_FRIEND + " (id integer primary key autoincrement, uid text,"
                + " name text, icons text, gender integer, lv integer, is_friend integer, happen_date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
