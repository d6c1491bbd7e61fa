/*
 * Serves the user-info table over content URIs: a UriMatcher maps each path to a code, and each
 * ContentProvider method accepts only its own path and throws IllegalArgumentException for any
 * other. All calls go to the database of the SmartPawDBHelper singleton, the same one
 * FriendsDBUtil writes through. mHelper is set in onCreate, which the system runs before any other
 * call. Selections pass straight to SQLite, except for the {uid, user} shortcut applied in query
 * and delete.
 */
package com.lanlavia.smartpaw.sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * The user-info table for {@link UserInfoDBUtil}, at content://com.android.smartpaw.datacontentprovider.
 * get_user_info: every row, or with the arguments {uid, user} and no selection, that user's row;
 * get_user_info_uids_for_names: the selection is a whole select statement with its arguments;
 * update_user_info: selection and arguments as given; remove_user_info: {uid, user} as for get,
 * or every row without arguments; add_user_info: inserts.
 */
public class DataContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.smartpaw.datacontentprovider";

    private static final int ADD_USER_INFO = 1;
    private static final int GET_USER_INFO = 2;
    private static final int GET_USER_INFO_UIDS_FOR_NAMES = 3;
    private static final int UPDATE_USER_INFO = 4;
    private static final int REMOVE_USER_INFO = 5;

    private static final String UID_AND_USER = "uid=? and user=?";

    /**
     * NO_MATCH makes unregistered paths, and the bare authority, match -1, so they fall to the
     * error branches.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "add_user_info", ADD_USER_INFO);
        MATCHER.addURI(AUTHORITY, "get_user_info", GET_USER_INFO);
        MATCHER.addURI(AUTHORITY, "get_user_info_uids_for_names", GET_USER_INFO_UIDS_FOR_NAMES);
        MATCHER.addURI(AUTHORITY, "update_user_info", UPDATE_USER_INFO);
        MATCHER.addURI(AUTHORITY, "remove_user_info", REMOVE_USER_INFO);
    }

    private SmartPawDBHelper mHelper;

    @Override
    public boolean onCreate() {
        // Reuses the process-wide helper, so this provider and FriendsDBUtil work on one database;
        // returning true reports a successful start.
        mHelper = SmartPawDBHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case GET_USER_INFO:
                // With arguments but no selection, the arguments are taken as {uid, user} in that
                // order, e.g. {"12", name} selects the rows with uid 12 and that user; with
                // neither, every row is returned.
                if (selection == null && selectionArgs != null) {
                    selection = UID_AND_USER;
                }
                return mHelper.getReadableDatabase().query(SmartPawDBHelper.TABLE_USER_INFO, projection,
                        selection, selectionArgs, null, null, sortOrder);
            case GET_USER_INFO_UIDS_FOR_NAMES:
                // The selection holds the whole statement, so projection and sortOrder are ignored
                // on this path.
                return mHelper.getReadableDatabase().rawQuery(selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != ADD_USER_INFO) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        long id = mHelper.getWritableDatabase().insert(SmartPawDBHelper.TABLE_USER_INFO, null, values);
        // SQLite reports a failed insert as -1, which becomes null; otherwise the new row id is
        // appended, e.g. id 7 gives .../add_user_info/7.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != UPDATE_USER_INFO) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // Returns the number of rows changed; a null selection changes every row.
        return mHelper.getWritableDatabase().update(SmartPawDBHelper.TABLE_USER_INFO, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != REMOVE_USER_INFO) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // Same {uid, user} shortcut as query; with neither selection nor arguments, every
        // user-info row is deleted.
        if (selection == null && selectionArgs != null) {
            selection = UID_AND_USER;
        }
        return mHelper.getWritableDatabase().delete(SmartPawDBHelper.TABLE_USER_INFO, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any path.
        return null;
    }
}
