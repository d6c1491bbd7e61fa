/*
 * Builds a sectioned, single-choice friend list. updateData fills in missing usernames and gives
 * each friend an uppercase initial, taken from the pinyin of the first character, from the
 * character itself, or "#". It then sorts the friends and flattens them into header and friend
 * Items, which become the ArrayAdapter's contents. listPosition and letters keep per-section
 * counts and letters so headers can be located. Tapping a friend row moves the checkmark and
 * records chooseUid, which getChooseUid returns.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.comparator.FriendListPinyinComparator;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ChooseFriendListAdapter extends ArrayAdapter<ChooseFriendListAdapter.Item> implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private Context context = null;
	/**
	 * Check icon currently ticked, kept so the next tap can untick it directly without rebinding
	 * the list.
	 */
	private ImageView lastCheckView;
	private List<FriendModel> list;
	/**
	 * Distinct section letters in display order, one per header row.
	 */
	private List<String> letters;
	/**
	 * Friend count of each section, index-aligned with letters; rebuilt by every updateData call.
	 */
	private List<Integer> listPosition = new ArrayList<Integer>();
	/**
	 * Uid of the selected friend; 0 means nothing chosen, and getView never ticks a row while it
	 * is 0.
	 */
	private int chooseUid;

	public ChooseFriendListAdapter(Context context, int resource, int textViewResourceId, List<FriendModel> list) {
		super(context, resource, textViewResourceId);
		this.context = context;
		this.list = list;
		// updateData sorts and iterates the list, so the constructor needs a non-null list.
		updateData(list);
	}
	
	public List<String> getLetters() {
		return letters != null ? letters : new ArrayList<String>();
	}
	
	/* things about section */

	// Adapter position of the header of the given section
	public int getSectionPosition(int section) {
		// Each earlier section takes its friend count plus one header row: with counts [2, 3],
		// section 1's header is at 2 + 1 = 3. A section index past the last section returns 0.
		int j = 0;
		if (section < listPosition.size()) {
			for (int i = 0; i < section; i++) {
				j = j + listPosition.get(i) + 1;
			}
		}
		return j;

	}

	private void setFirstLetter(List<FriendModel> list) {

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				FriendModel mFriendModel = list.get(i);
				if (mFriendModel != null) {
					UserDetailsModel userDetailsModel = mFriendModel.data;

					// Copies the nested username up so the initial and the sort can use it.
					if (TextUtils.isEmpty(mFriendModel.username) &&
							userDetailsModel != null &&
							!TextUtils.isEmpty(userDetailsModel.username)) {
						mFriendModel.username = userDetailsModel.username;
					}

					if (!TextUtils.isEmpty(mFriendModel.username)) {
						// PinyinHelper yields null for non-Chinese characters, which sends the
						// name to the plain-character branch below.
						String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(mFriendModel.username.charAt(0));
						if (pinyinArr != null && pinyinArr.length > 0) {
							String pinyin = pinyinArr[0];
							if (!TextUtils.isEmpty(pinyin)) {
								// A reading such as "zhang1" gives "Z"; anything outside A–Z
								// becomes "#".
								String firstLetter = pinyin.substring(0, 1).toUpperCase();
								if (firstLetter.matches("[A-Z]")) {
									mFriendModel.sortLetters = firstLetter;
								} else {
									mFriendModel.sortLetters = "#";
								}
							} else {
								mFriendModel.sortLetters = "#";
							}
						} else {
							// Latin names use their own first letter, so "bob" gives "B"; digits
							// and symbols give "#".
							String firstLetter = mFriendModel.username.substring(0, 1).toUpperCase();
							if (firstLetter.matches("[A-Z]")) {
								mFriendModel.sortLetters = firstLetter;
							} else {
								mFriendModel.sortLetters = "#";
							}
						}
					} else {
						mFriendModel.sortLetters = "#";
					}
				}
			}
		}
	}

	public void updateData(List<FriendModel> list) {

		this.list = list;
		setFirstLetter(list);
		// Section order follows this sort, because letters keeps each letter's first appearance in
		// the sorted list.
		Collections.sort(list, new FriendListPinyinComparator());

		List<ChooseFriendListAdapter.Item> itemList = new ArrayList<ChooseFriendListAdapter.Item>();
		letters = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			letters.add(list.get(i).sortLetters);
		}

		// LinkedHashSet drops repeats but keeps first-seen order, e.g. [A, A, B, #] becomes [A, B,
		// #].
		letters = new ArrayList<String>(new LinkedHashSet<String>(
				letters));
		listPosition.clear();
		// Each letter came from the list, so every section matches at least one friend and gets
		// exactly one header, added before its first friend.
		for (int i = 0; i < letters.size(); i++) {
			boolean flag = true;
			int countInSection = 0;
			for (int j = 0; j < list.size(); j++) {
				if (TextUtils.equals(letters.get(i), list.get(j).sortLetters)) {
					if (flag) {
						flag = false;
						itemList.add(new ChooseFriendListAdapter.Item(
								ChooseFriendListAdapter.Item.SECTION,letters.get(i)));
					}
					itemList.add(new ChooseFriendListAdapter.Item(
							ChooseFriendListAdapter.Item.ITEM, list.get(j)));
					countInSection++;
				}
			}
			listPosition.add(countInSection);
		}

		// Replaces all adapter rows with the rebuilt header and friend sequence.
		generateDataset(itemList, true);
	}


	public void generateDataset(List<ChooseFriendListAdapter.Item> list,
								boolean clear) {
		// With clear false the items are appended after the existing rows.
		if (clear) {
			clear();
		}

		// Add the data to the internal structures
		for (int i = 0; i < list.size(); i++) {
			add(list.get(i));
		}
	}

	class ViewHolder {
		public CircleImageView imgIcon;
		public TextView txtName;
		public LinearLayout lilMain;
		public ImageView imgCheck;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		final ChooseFriendListAdapter.Item i = getItem(position);
		if (i != null) {
			// Header rows are inflated fresh on every call rather than recycled.
			if (i.type == ChooseFriendListAdapter.Item.SECTION) {

				String letter = (String) i.obj;

				view = LayoutInflater.from(context).inflate(
						R.layout.area_list_header, null);
				TextView txtLetter = (TextView) view
						.findViewById(R.id.txtLetter);
				if (!TextUtils.isEmpty(letter)) {
					txtLetter.setText(letter);
				}

			} else if (i.type == ChooseFriendListAdapter.Item.ITEM) {
				final ChooseFriendListAdapter.ViewHolder viewHolder;

				if (convertView == null) {
					viewHolder = new ChooseFriendListAdapter.ViewHolder();
					view = LayoutInflater.from(context).inflate(
							R.layout.choose_friend_list_item, null);
					viewHolder.imgIcon = (CircleImageView) view
							.findViewById(R.id.imgIcon);
					viewHolder.lilMain = (LinearLayout) view
							.findViewById(R.id.lilMain);
					viewHolder.txtName = (TextView) view
							.findViewById(R.id.txtName);
					viewHolder.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);

					view.setTag(viewHolder);

				} else {
					view = convertView;
					viewHolder = (ChooseFriendListAdapter.ViewHolder) view.getTag();
				}

				if (list != null) {
					FriendModel mFriendModel = (FriendModel) i.obj;
					final UserDetailsModel mUserModel = mFriendModel.data;
					if (mUserModel != null) {
						if (!TextUtils.isEmpty(mUserModel.username)) {
							viewHolder.txtName.setText(mUserModel.username);
						} else {
							viewHolder.txtName.setText("");
						}
						ImageLoader.getInstance().displayImage(
								mUserModel.icon,
								viewHolder.imgIcon,
								ImageLoaderUtil
										.createImageOptions(R.drawable.me_avatar));

						// Ticks the row of the stored selection and remembers its icon for the
						// next tap.
						if (chooseUid != 0 && chooseUid == mUserModel.uid) {
							viewHolder.imgCheck.setImageResource(R.drawable.icon_checked);
							lastCheckView = viewHolder.imgCheck;
						} else {
							viewHolder.imgCheck.setImageResource(R.drawable.icon_not_check);
						}

						// Unticks the previous icon, ticks this one and stores the uid, changing
						// views in place without notifying the adapter.
						viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (lastCheckView != null) {
									lastCheckView.setImageResource(R.drawable.icon_not_check);
								}
								viewHolder.imgCheck.setImageResource(R.drawable.icon_checked);
								lastCheckView = viewHolder.imgCheck;
								chooseUid = mUserModel.uid;
							}
						});
					} else {
						// Resets a recycled row to defaults; cancelDisplayTask stops a pending
						// load from overwriting the placeholder avatar.
						viewHolder.txtName.setText("");
						ImageLoader.getInstance().cancelDisplayTask(viewHolder.imgIcon);
						viewHolder.imgIcon.setImageResource(R.drawable.me_avatar);
						viewHolder.imgCheck.setImageResource(R.drawable.icon_not_check);
						viewHolder.lilMain.setOnClickListener(null);
					}
				}
			}
		}

		return view;
	}

	public int getChooseUid() {
		return chooseUid;
	}

	@Override
	public int getViewTypeCount() {
		// ITEM is 0 and SECTION is 1, so getItemViewType stays within this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	public void getSelection(int section) {
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Header rows are the type PinnedSectionListView keeps pinned at the top.
		return viewType == ChooseFriendListAdapter.Item.SECTION;
	}

	class Item {

		public final int type;
		public final Object obj;

		public static final int SECTION = 1;
		public static final int ITEM = 0;

		public int sectionPosition;
		public int listPosition;

		public Item(int type, Object obj) {
			this.type = type;
			this.obj = obj;
		}

		@Override
		public String toString() {
			return obj.toString();
		}

	}
}
