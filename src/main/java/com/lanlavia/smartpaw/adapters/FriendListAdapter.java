/*
 * Builds an alphabetised, sectioned friend list for a pinned-section list view. updateData fills
 * in a missing username from the friend's data, derives sortLetters from the pinyin of the name's
 * first character, and sorts with FriendListPinyinComparator. It then emits one SECTION row per
 * distinct letter followed by that letter's friends, keeping per-letter counts in listPosition for
 * getSectionPosition. getView draws headers and friend rows; a friend row shows the avatar and
 * name from the user details, and a click opens UserInfoActivity for that user's uid.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.UserInfoActivity;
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

public class FriendListAdapter extends ArrayAdapter<FriendListAdapter.Item> implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * The list last passed to updateData, sorted in place there.
     */
    private List<FriendModel> list;

    //不同字母下的数据量
    private List<Integer> listPosition = new ArrayList<>();
    /**
     * Distinct sortLetters in sorted order; entry k matches entry k of listPosition.
     */
    private List<String> letters;

    /**
     * The resource ids go only to ArrayAdapter; rows come from updateData.
     */
    public FriendListAdapter(Context context, int resource, int textViewResourceId, List<FriendModel> list) {
        super(context, resource, textViewResourceId);
        this.context = context;
        this.list = list;
        updateData(list);
    }

    /**
     * Gives an empty list instead of null when no letters have been built.
     */
    public List<String> getLetters() {
        return this.letters != null ? this.letters : new ArrayList<>();
    }

    /**
     * Index of the letter among the section letters, or -1 when no section has it.
     */
    public int getPositionForSection(String s) {
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            if (letters.get(i).equals(s)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 获取索引位置
     */
    public int getSectionPosition(int section) {
        // Header row of a section is the sum, over earlier sections, of their friend count plus
        // one header row each; e.g. counts [1,4] give section 1 at row 2. An out-of-range section
        // gives 0.
        int pos = 0;
        if (section < listPosition.size()) {
            for (int i = 0; i < section; i++) {
                pos += listPosition.get(i) + 1;
            }
        }
        return pos;
    }

    /**
     * Changes the models: an empty username is first filled from data.username, so the letter and
     * the later sort both use that name. The letter rule is pinyin initial, else Latin initial A
     * to Z, else "#".
     */
    private void setFirstLetter(List<FriendModel> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FriendModel mFriendModel = list.get(i);
                if (mFriendModel != null) {
                    UserDetailsModel userDetailsModel = mFriendModel.data;
                    if (TextUtils.isEmpty(mFriendModel.username) && userDetailsModel != null && !TextUtils.isEmpty(userDetailsModel.username)) {
                        mFriendModel.username = userDetailsModel.username;
                    }
                    if (!TextUtils.isEmpty(mFriendModel.username)) {
                        // pinyin4j returns null for characters without a Hanyu reading; otherwise
                        // the first reading's first letter is used.
                        String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(mFriendModel.username.charAt(0));
                        if (pinyinArr == null || pinyinArr.length <= 0) {
                            String pinyin = mFriendModel.username.substring(0, 1).toUpperCase();
                            if (pinyin.matches("[A-Z]")) {
                                mFriendModel.sortLetters = pinyin;
                            } else {
                                mFriendModel.sortLetters = "#";
                            }
                        } else {
                            String pinyin = pinyinArr[0];
                            if (!TextUtils.isEmpty(pinyin)) {
                                String firstLetter = pinyin.substring(0, 1).toUpperCase();
                                if (firstLetter.matches("[A-Z]")) {
                                    mFriendModel.sortLetters = firstLetter;
                                } else {
                                    mFriendModel.sortLetters = "#";
                                }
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

    /**
     * Sorts the caller's list in place, so the list and its elements must be non-null;
     * setFirstLetter runs before the sort because the letters are read afterwards.
     */
    public void updateData(List<FriendModel> list) {
        this.list = list;
        listPosition.clear();
        //ABCD字母生成
        setFirstLetter(list);
        //排序
        Collections.sort(list, new FriendListPinyinComparator());
        List<Item> listData = new ArrayList<>();
        letters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            letters.add(list.get(i).sortLetters);
        }
        // Duplicates are removed but first-seen order is kept, so the sections follow the sorted
        // order.
        letters = new ArrayList<>(new LinkedHashSet<String>(letters));
        // For each letter the whole list is scanned: one header before the first match, then each
        // matching friend; inx is that letter's count for listPosition.
        for (int k = 0; k < letters.size(); k++) {
            int inx = 0;
            boolean bTitle = true;
            for (int j = 0; j < list.size(); j++) {
                if (TextUtils.equals(letters.get(k), list.get(j).sortLetters)) {
                    if (bTitle) {
                        listData.add(new Item(Item.SECTION, letters.get(k)));
                        bTitle = false;
                    }
                    listData.add(new Item(Item.ITEM, list.get(j)));
                    inx++;
                }
            }
            listPosition.add(inx);
        }
        // animate is true so the previous rows are cleared before the new ones are added.
        generateDataset(listData, true);
    }

    /**
     * animate only decides whether existing rows are removed first; false appends.
     */
    public void generateDataset(List<Item> clear, boolean animate) {
        if (animate) {
            clear();
        }
        for (int i = 0; i < clear.size(); i++) {
            add(clear.get(i));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        if (item != null) {
            if (item.type == Item.SECTION) {
                String title = (String) item.obj;
                // Header views are inflated fresh and convertView is not reused for them.
                convertView = LayoutInflater.from(context).inflate(com.lanlavia.smartpaw.R.layout.area_list_header, null);
                TextView txtLetter = convertView.findViewById(com.lanlavia.smartpaw.R.id.txtLetter);
                if (!TextUtils.isEmpty(title)) {
                    txtLetter.setText(title);
                }
            } else if (item.type == Item.ITEM) {
                ViewHolder holder;
                // The two view types keep header views out of this branch, so a recycled
                // convertView here carries a ViewHolder tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_item, null);
                    holder.imgIcon = convertView.findViewById(R.id.imgIcon);
                    holder.lilMain = convertView.findViewById(R.id.lilMain);
                    holder.txtName = convertView.findViewById(R.id.txtName);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (list != null) {
                    // The item of an ITEM row always holds a FriendModel, which must be non-null.
                    FriendModel mFriendModel = (FriendModel) item.obj;
                    // The row shows data.username, not the model's own username, and the row is
                    // cleared when data is null.
                    final UserDetailsModel mUserModel = mFriendModel.data;
                    if (mUserModel != null) {
                        if (!TextUtils.isEmpty(mUserModel.username)) {
                            holder.txtName.setText(mUserModel.username);
                        } else {
                            holder.txtName.setText("");
                        }
                        // Universal Image Loader loads the icon into the view asynchronously, with
                        // options built around the me_avatar drawable.
                        ImageLoader.getInstance().displayImage(mUserModel.icon, holder.imgIcon,
                                ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));

                        holder.lilMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UserInfoActivity.class);
                                intent.putExtra("uid", mUserModel.uid);
                                // NEW_TASK lets the start succeed even when context is not an
                                // Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.txtName.setText("");
                        // Cancels any load still pending for this recycled image view so another
                        // row's avatar cannot land here, then shows the default avatar and removes
                        // the old click handler.
                        ImageLoader.getInstance().cancelDisplayTask(holder.imgIcon);
                        holder.imgIcon.setImageResource(R.drawable.me_avatar);
                        holder.lilMain.setOnClickListener(null);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One type for food rows and one for headers; the type values 0 and 1 are returned
        // directly by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only letter headers stay pinned at the top of the list.
        return viewType == Item.SECTION;
    }

    public void getSelection(int section) {
    }

    /**
     * ListView的子项
     */
    class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;

        public final int type;
        public final Object obj;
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

    /**
     * Stored in the tag of friend rows so recycled rows skip findViewById.
     */
    class ViewHolder {
        public CircleImageView imgIcon;
        public TextView txtName;
        public LinearLayout lilMain;
    }
}
