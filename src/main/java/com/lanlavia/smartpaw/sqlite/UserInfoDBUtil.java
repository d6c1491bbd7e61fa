/*
 * Reads and writes per-contact user records through a content provider, addressed by fixed content
 * URIs for add, get, update and remove. Most operations are scoped to the account returned by
 * SharedPreferencesUtil.getUser. The addUserInfo overloads call isExist to query by uid and
 * current account, then either update, filtered by "uid=? and user=?", or add, which inserts. Two
 * record shapes are accepted: FriendModel writes only basic fields (uid, level, name, icon,
 * gender), while UserDetailsModel also writes birthday, signature, experience, location and a Gson
 * JSON copy of its news. Reads build UserDetailsModel objects column by column and keep the news
 * column as a raw string.
 */
package com.lanlavia.smartpaw.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDBUtil {
	private static final String TAG = UserInfoDBUtil.class.getSimpleName();
	/**
	 * Shared instance, created lazily by getInstance; it is public and can be reassigned from
	 * outside.
	 */
	public static UserInfoDBUtil mUserInfoDBUtil;

	private UserInfoDBUtil() {
	}

	/**
	 * Returns the single shared instance, creating it on the first call.
	 */
	public static UserInfoDBUtil getInstance() {
		if (mUserInfoDBUtil == null) {
			synchronized (UserInfoDBUtil.class) {
				mUserInfoDBUtil = new UserInfoDBUtil();
			}
		}
		return mUserInfoDBUtil;
	}

	/**
	 * Each operation parses one of these URIs; the provider behind the authority decides what each
	 * path does, so these paths must stay in step with it.
	 */
	private static final String ADD_USER_INFO_URL = "content://com.android.smartpaw.datacontentprovider/add_user_info";
	private static final String GET_USER_INFO_URL = "content://com.android.smartpaw.datacontentprovider/get_user_info";
	private static final String GET_USER_INFO_UIDS_FOR_NAMES_URL = "content://com.android.smartpaw.datacontentprovider/get_user_info_uids_for_names";
	private static final String UPDATE_USER_INFO_URL = "content://com.android.smartpaw.datacontentprovider/update_user_info";
	private static final String REMOVE_USER_INFO_URL = "content://com.android.smartpaw.datacontentprovider/remove_user_info";

	/**
	 * 根据多个name（以","分隔）获取uid，以","分隔
	 */
	public String getUidsForNames(Context context, String names) {
		// Result is built here and stays empty if context is null, names is empty, or nothing
		// matches.
		StringBuffer uids = new StringBuffer();
		if (context != null && !TextUtils.isEmpty(names)) {
			String user = SharedPreferencesUtil.getUser(context);
			// split drops trailing empty strings, so "a,b," yields two names, while "a,,b" yields
			// three, the middle one empty and matched as name="".
			String[] strNames = names.split(",");

			if (strNames != null && strNames.length > 0) {
				Uri uri = Uri.parse(GET_USER_INFO_UIDS_FOR_NAMES_URL);
				StringBuffer sql = new StringBuffer();
				// Example: names "a,b" builds "select * from table_user_info where user=? and
				// (name=? or name=?)" with args {user, "a", "b"}; args[0] must stay the account
				// because the user=? placeholder comes first.
				sql.append("select * from table_user_info " + "where " + "user=? and");

				// One slot per name plus the leading account, so offset runs from 1 to
				// strNames.length and fills every slot.
				String[] args = new String[strNames.length + 1];
				args[0] = user;
				int offset = 1;
				for (String name : strNames) {
					// The first name opens the parenthesis so the OR chain is grouped; the closing
					// parenthesis is appended after the loop.
					if (offset == 1) {
						sql.append(" (name=?");
					} else {
						sql.append(" or name=?");
					}
					args[offset] = TextUtils.isEmpty(name) ? "" : name;
					offset++;
				}
				// keep the user condition applied to every name
				sql.append(")");
				Log.e(TAG, "getUidsForNames,sql=" + sql.toString());
				// The whole statement goes in as the selection argument; how it is executed is up
				// to the provider behind the names URI.
				Cursor cursor = context.getContentResolver().query(uri, null, sql.toString(), args, null);
				if (cursor != null && cursor.getCount() > 0) {
					int i = 0;
					while (cursor.moveToNext()) {
						// Commas go only between entries, so rows with uid 12 and 34 give "12,34",
						// in whatever order the cursor returns them.
						if (i > 0) {
							uids.append(",");
						}
						uids.append(cursor.getInt(cursor.getColumnIndex("uid")));
						i++;
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return uids.toString();
	}

	private String list2Strings(List<String> list) {
		StringBuffer str = new StringBuffer();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				str.append(list.get(i));
				if (i != list.size() - 1) {
					str.append(",");
				}
			}
		}
		return str.toString();
	}

	private List<String> strings2List(String str) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(str)) {
			String[] strs = str.split(",");
			if (strs != null && strs.length > 0) {
				for (String tempStr : strs) {
					list.add(tempStr);
				}
			}
		}
		return list;
	}

	/**
	 * Reads every row the get URI returns, with no selection or arguments, so unlike the other
	 * reads it passes neither account nor uid. Returns an empty list when the cursor is null or
	 * empty.
	 */
	public List<UserDetailsModel> getUserInfo(Context context) {
		List<UserDetailsModel> list = new ArrayList<UserDetailsModel>();
		Uri uri = Uri.parse(GET_USER_INFO_URL);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				UserDetailsModel mUserInfoModel = new UserDetailsModel();
				mUserInfoModel.id = cursor.getInt(cursor.getColumnIndex("id"));
				mUserInfoModel.uid = cursor.getInt(cursor.getColumnIndex("uid"));
				mUserInfoModel.username = cursor.getString(cursor.getColumnIndex("name"));
				mUserInfoModel.icon = cursor.getString(cursor.getColumnIndex("icons"));
				mUserInfoModel.birthday = cursor
						.getInt(cursor.getColumnIndex("birthday"));
				mUserInfoModel.gender = cursor.getInt(cursor.getColumnIndex("gender"));
				mUserInfoModel.signature = cursor
						.getString(cursor.getColumnIndex("sign"));
				mUserInfoModel.happenDate = cursor
						.getInt(cursor.getColumnIndex("happen_date"));
				mUserInfoModel.exp = cursor.getInt(cursor.getColumnIndex("exp"));
				mUserInfoModel.lv = cursor.getInt(cursor.getColumnIndex("lv"));
				// news stays the stored JSON text; it is not parsed back into the news field.
				mUserInfoModel.newsString = cursor.getString(cursor.getColumnIndex("news"));
				mUserInfoModel.location = cursor
						.getString(cursor.getColumnIndex("location"));

				list.add(mUserInfoModel);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Queries by uid and current account, passed only as selection arguments {uid, user} with a
	 * null selection, so their order must match what the provider expects. Returns null for an
	 * empty uid or when nothing matches; with several rows the loop keeps the last one.
	 */
	public UserDetailsModel getUserInfo(Context context, String uid) {
		UserDetailsModel mUserInfoModel = null;
		String user = SharedPreferencesUtil.getUser(context);
		if (!TextUtils.isEmpty(uid)) {
			Uri uri = Uri.parse(GET_USER_INFO_URL);
			Cursor cursor = context.getContentResolver().query(uri, null, null, new String[] { uid, user }, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					mUserInfoModel = new UserDetailsModel();
					mUserInfoModel.id = cursor.getInt(cursor.getColumnIndex("id"));
					mUserInfoModel.uid = cursor.getInt(cursor.getColumnIndex("uid"));
					mUserInfoModel.username = cursor
							.getString(cursor.getColumnIndex("name"));
					mUserInfoModel.icon = cursor.getString(cursor.getColumnIndex("icons"));
					mUserInfoModel.birthday = cursor
							.getInt(cursor.getColumnIndex("birthday"));
					mUserInfoModel.gender = cursor
							.getInt(cursor.getColumnIndex("gender"));
					mUserInfoModel.signature = cursor
							.getString(cursor.getColumnIndex("sign"));
					mUserInfoModel.happenDate = cursor
							.getInt(cursor.getColumnIndex("happen_date"));
					mUserInfoModel.exp = cursor.getInt(cursor.getColumnIndex("exp"));
					mUserInfoModel.lv = cursor.getInt(cursor.getColumnIndex("lv"));
					mUserInfoModel.newsString = cursor
							.getString(cursor.getColumnIndex("news"));
					mUserInfoModel.location = cursor
							.getString(cursor.getColumnIndex("location"));
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return mUserInfoModel;
	}

	/**
	 * Deletes by uid and account, again as arguments only. Returns false without calling the
	 * provider when uid is 0 or negative. Otherwise returns true only if at least one row is
	 * reported deleted.
	 */
	public boolean removeUserInfoForId(Context context, int uid) {
		boolean isSuccess = false;
		String user = SharedPreferencesUtil.getUser(context);
		if (uid > 0) {
			Uri uri = Uri.parse(REMOVE_USER_INFO_URL);
			int raw = context.getContentResolver().delete(uri, null, new String[] { String.valueOf(uid), user });
			if (raw > 0) {
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * Calls the remove URI with no arguments, so what gets removed depends on the provider.
	 * Returns true when any row was deleted.
	 */
	public boolean removeAll(Context context) {
		boolean isSuccess = false;
		Uri uri = Uri.parse(REMOVE_USER_INFO_URL);
		int raw = context.getContentResolver().delete(uri, null, null);
		if (raw > 0) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Uses the same uid and account argument pair as getUserInfo(context, uid); any returned row
	 * counts as existing.
	 */
	public boolean isExist(Context context, int uid) {
		boolean isExist = false;
		if (uid > 0) {
			String user = SharedPreferencesUtil.getUser(context);
			Uri uri = Uri.parse(GET_USER_INFO_URL);
			Cursor cursor = context.getContentResolver().query(uri, null, null,
					new String[] { String.valueOf(uid), user }, null);
			if (cursor != null && cursor.getCount() > 0) {
				Log.e(TAG, "userInfo isExist count=" + cursor.getCount());
				isExist = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Insert-or-update keyed on uid for the current account. uid must be positive or nothing is
	 * written.
	 */
	public void addUserInfo(Context context, UserDetailsModel mUserInfoModel) {
		if (mUserInfoModel != null && mUserInfoModel.uid > 0) {
			if (isExist(context, mUserInfoModel.uid)) {
				update(context, mUserInfoModel);
			} else {
				add(context, mUserInfoModel);
			}
		}
	}

	/**
	 * Writes the FriendModel fields over the row matching uid and account, and returns true if at
	 * least one row changed.
	 */
	public boolean update(Context context, FriendModel mFriendModel) {
		boolean isSuccess = false;
		if (context != null && mFriendModel != null) {
			String user = SharedPreferencesUtil.getUser(context);
			ContentValues values = new ContentValues();

			String uid = String.valueOf(mFriendModel.uid);
			if (!TextUtils.isEmpty(uid)) {
				values.put("uid", uid);
				if (!TextUtils.isEmpty(user)) {
					values.put("user", user);
				}
				// lv is written only when positive, so a zero level leaves the stored level
				// untouched on update and unset on insert.
				if (mFriendModel.lv > 0) {
					values.put("lv", Integer.valueOf(mFriendModel.lv));
				}
				String username = mFriendModel.username;
				// name is skipped only when null, so an empty name does overwrite the stored one;
				// icon, by contrast, needs a non-empty value.
				if (username != null) {
					values.put("name", username);
				}
				String icon = mFriendModel.icon;
				if (!TextUtils.isEmpty(icon)) {
					values.put("icons", icon);
				}

				values.put("gender", Integer.valueOf(mFriendModel.gender));
				// happen_date is refreshed with DateUtil.getDate() on every write, whether add or
				// update.
				values.put("happen_date", Long.valueOf(DateUtil.getDate()));
				Uri uri = Uri.parse(UPDATE_USER_INFO_URL);
				int raw = context.getContentResolver().update(uri, values, "uid=? and user=?",
						new String[] { uid, user });
				if (raw > 0) {
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Public insert with the same fields as update(Context, FriendModel). It does not check for an
	 * existing row, so use addUserInfo when duplicates matter.
	 */
	public void add(Context context, FriendModel mFriendModel) {
		if (context != null && mFriendModel != null) {
			String user = SharedPreferencesUtil.getUser(context);
			ContentValues values = new ContentValues();
			String uid = String.valueOf(mFriendModel.uid);
			if (!TextUtils.isEmpty(uid)) {
				values.put("uid", uid);
				if (!TextUtils.isEmpty(user)) {
					values.put("user", user);
				}
				if (mFriendModel.lv > 0) {
					values.put("lv", Integer.valueOf(mFriendModel.lv));
				}
				String username = mFriendModel.username;
				if (username != null) {
					values.put("name", username);
				}
				String icon = mFriendModel.icon;
				if (!TextUtils.isEmpty(icon)) {
					values.put("icons", icon);
				}

				values.put("gender", Integer.valueOf(mFriendModel.gender));
				values.put("happen_date", Long.valueOf(DateUtil.getDate()));

				Uri uri = Uri.parse(ADD_USER_INFO_URL);
				context.getContentResolver().insert(uri, values);
			}
		}
	}

	/**
	 * Applies the FriendModel insert-or-update to each element in order, so each element costs one
	 * query plus one write; a null or empty list does nothing.
	 */
	public void addUserInfo(Context context, List<FriendModel> list) {
		if (context != null && list != null && list.size() > 0) {
			for (FriendModel mFriendModel : list) {
				addUserInfo(context, mFriendModel);
			}
		}
	}

	public void addUserInfo(Context context, FriendModel mFriendModel) {
		if (mFriendModel != null && context != null && mFriendModel.uid > 0) {
			if (isExist(context, mFriendModel.uid)) {
				update(context, mFriendModel);
			} else {
				add(context, mFriendModel);
			}
		}
	}

	/**
	 * Unlike the FriendModel version, birthday, exp and location are always written, even when
	 * zero or null, and user is not put into values; the row is still matched by "uid=? and
	 * user=?".
	 */
	private boolean update(Context context, UserDetailsModel mUserInfoModel) {
		boolean isSuccess = false;
		if (mUserInfoModel != null) {
			String user = SharedPreferencesUtil.getUser(context);
			ContentValues values = new ContentValues();
			if (mUserInfoModel.uid > 0) {
				values.put("uid", Integer.valueOf(mUserInfoModel.uid));
				if (!TextUtils.isEmpty(mUserInfoModel.username)) {
					values.put("name", mUserInfoModel.username);
				}
				if (!TextUtils.isEmpty(mUserInfoModel.icon)) {
					values.put("icons", mUserInfoModel.icon);
				}
				values.put("birthday", Long.valueOf(mUserInfoModel.birthday));
				values.put("gender", Integer.valueOf(mUserInfoModel.gender));
				if (!TextUtils.isEmpty(mUserInfoModel.signature)) {
					values.put("sign", mUserInfoModel.signature);
				}
				if (mUserInfoModel.lv > 0) {
					values.put("lv", Integer.valueOf(mUserInfoModel.lv));
				}
				values.put("exp", Integer.valueOf(mUserInfoModel.exp));
				// location is put even when null, which clears the stored value.
				values.put("location", mUserInfoModel.location);
				Gson gson = new Gson();
				// Gson serializes the news object to JSON; a null news becomes the text "null",
				// and that text is what getUserInfo later returns in newsString.
				String news = gson.toJson(mUserInfoModel.news);
				MyLog.e(TAG, "update,news =" + news);
				values.put("news", news);
				values.put("happen_date", Long.valueOf(DateUtil.getDate()));
				Uri uri = Uri.parse(UPDATE_USER_INFO_URL);
				int raw = context.getContentResolver().update(uri, values, "uid=? and user=?",
						new String[] { String.valueOf(mUserInfoModel.uid), user });
				if (raw > 0) {
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Insert counterpart of the private update. Here lv is always written, including 0, and user
	 * is added to values when non-empty, so the row can later be found by uid and account.
	 */
	private void add(Context context, UserDetailsModel mUserInfoModel) {
		if (mUserInfoModel != null) {
			String user = SharedPreferencesUtil.getUser(context);
			ContentValues values = new ContentValues();
			if (mUserInfoModel.uid > 0) {
				values.put("uid", Integer.valueOf(mUserInfoModel.uid));
				if (!TextUtils.isEmpty(mUserInfoModel.username)) {
					values.put("name", mUserInfoModel.username);
				}
				if (!TextUtils.isEmpty(mUserInfoModel.icon)) {
					values.put("icons", mUserInfoModel.icon);
				}
				values.put("birthday", Long.valueOf(mUserInfoModel.birthday));
				values.put("gender", Integer.valueOf(mUserInfoModel.gender));
				if (!TextUtils.isEmpty(mUserInfoModel.signature)) {
					values.put("sign", mUserInfoModel.signature);
				}
				values.put("lv", Integer.valueOf(mUserInfoModel.lv));
				values.put("exp", Integer.valueOf(mUserInfoModel.exp));
				values.put("location", mUserInfoModel.location);
				Gson gson = new Gson();
				String news = gson.toJson(mUserInfoModel.news);
				MyLog.e(TAG, "add,news =" + news);
				values.put("news", news);
				if (!TextUtils.isEmpty(user)) {
					values.put("user", user);
				}
				values.put("happen_date", Long.valueOf(DateUtil.getDate()));

				Uri uri = Uri.parse(ADD_USER_INFO_URL);
				context.getContentResolver().insert(uri, values);
			}
		}
	}

}
