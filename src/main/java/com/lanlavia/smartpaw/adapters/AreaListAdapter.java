/*
 * Builds an alphabetical, sectioned list of areas for a PinnedSectionListView. Each AreaModel gets
 * a first-letter key from the pinyin of its name, and the models are sorted. The adapter is then
 * filled with one header Item per letter, followed by that letter's area rows. updateData drives
 * this and also records per-letter row counts, which getSectionPosition turns into adapter
 * positions for jumping to a letter. getView draws headers and rows and marks rows whose name
 * appears in checkedArea; a click either opens EditAreaActivity with the area's child list or
 * broadcasts the finished area path.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.EditAreaActivity;
import com.lanlavia.smartpaw.models.AreaModel;
import com.lanlavia.smartpaw.utils.comparator.PinyinComparator;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AreaListAdapter extends ArrayAdapter<AreaListAdapter.Item> implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    /**
     * Models last passed to updateData, which sorts them in place and writes their sortLetters.
     */
    private List<AreaModel> list;
    /**
     * Distinct section letters in the order they first appear in the sorted list.
     */
    private List<String> letters;
    /**
     * Number of area rows under each letter, in the same order as letters. getSectionPosition
     * reads it. Each updateData call rebuilds it with one count per letter.
     */
    private List<Integer> listPosition = new ArrayList<Integer>();
    /**
     * Path of areas chosen on earlier screens, empty at the top level; a click joins it to the
     * clicked name with two spaces, so "X" and "Y" give "X  Y".
     */
    private String area = "";
    /**
     * A row shows its check mark when this string contains the row's name as a substring; it is
     * also passed on unchanged to the next EditAreaActivity.
     */
    private String checkedArea = "";
    /**
     * Check-mark view last shown, kept so a click can hide it before showing the new one.
     */
    private ImageView lastChecked;
    /**
     * Whole-name substitutions applied before the first character is converted to pinyin; filled
     * once in the constructor.
     */
    private HashMap<String, String> sameHanziMap = null;

    /**
     * initSameHanziArrayList must run before updateData, because setFirstLetter looks names up in
     * sameHanziMap.
     */
    public AreaListAdapter(Context context, int resource, int textViewResourceId, List<AreaModel> list) {
        super(context, resource, textViewResourceId);
        initSameHanziArrayList();
        this.context = context;
        this.list = list;
        updateData(list);
    }

    public void setCheckedArea(String checkedArea) {
        this.checkedArea = checkedArea;
        // Redraws so getView checks every row's name against the new string.
        notifyDataSetChanged();
    }

    public void setArea(String area) {
        // No redraw here, since area is read only when a row is clicked.
        this.area = area;
    }

    public List<String> getLetters() {
        // Gives an empty list instead of null.
        return ((null != letters) ? letters : new ArrayList());
    }

    /**
     * Adds each earlier section's row count plus one for its header. With counts [3, 2, 4],
     * section 2 gives (3+1)+(2+1) = 7, the adapter position of the third header (headers sit at 0,
     * 4 and 7). A section at or past the number of letters yields 0.
     */
    public int getSectionPosition(int section) {
        int position = 0;
        if (section < listPosition.size()) {
            for (int i = 0; i < section; i++) {
                position = position + listPosition.get(i) + 1;
            }
        }
        return position;
    }

    public void getSelection(int section) {

    }

    /**
     * 为汉字转化为拼音  
     */
    private void setFirstLetter(List<AreaModel> list) {
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                AreaModel mAreaModel = list.get(i);
                if (null != mAreaModel) {
                    if (!TextUtils.isEmpty(mAreaModel.name)) {
                        // The whole name is first swapped through sameHanziMap, then only its
                        // first character is converted; pinyin4j returns null for characters with
                        // no Hanyu pinyin reading, which sends Latin- or digit-led names to the
                        // else branch below.
                        String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(filterSameHanzi(mAreaModel.name).charAt(0));
                        if (null != pinyinArr && pinyinArr.length > 0) {
                            // A character with several readings yields several entries and only
                            // the first is used, which is why some names are substituted first.
                            String pinyin = pinyinArr[0];
                            if (!TextUtils.isEmpty(pinyin)) {
                                String firstLetter = pinyin.substring(0, 1).toUpperCase();
                                if (firstLetter.matches("[A-Z]")) {
                                    mAreaModel.sortLetters = firstLetter;
                                } else {
                                    mAreaModel.sortLetters = "#";
                                }
                            } else {
                                mAreaModel.sortLetters = "#";
                            }
                        } else {
                            // Non-Chinese first character: a Latin letter is upper-cased and kept,
                            // so "abc" gets "A"; a digit or symbol gets "#".
                            String firstLetter = mAreaModel.name.substring(0, 1).toUpperCase();
                            if (firstLetter.matches("[A-Z]")) {
                                mAreaModel.sortLetters = firstLetter;
                            } else {
                                mAreaModel.sortLetters = "#";
                            }
                        }
                    } else {
                        // Empty or null names go under "#".
                        mAreaModel.sortLetters = "#";
                    }
                }
            }
        }
    }

    /**
     * 处理多音字  
     */
    private void initSameHanziArrayList() {
        // Keys are complete names, both with and without the trailing character, because
        // filterSameHanzi matches only the whole name.
        sameHanziMap = new HashMap<String, String>();
        sameHanziMap.put("长沙市", "常沙市");
        sameHanziMap.put("重庆市", "崇庆市");
        //重庆-崇庆
        sameHanziMap.put("长沙", "常沙");
        sameHanziMap.put("重庆", "崇庆");
    }

    /**
     * 将多音字转化为现在一个标准的拼音,以实现全拼排序 
     */
    private String filterSameHanzi(String sameHanzi) {
        // Exact lookup; a name that is not a key comes back unchanged.
        String pinyin = sameHanziMap.get(sameHanzi);
        if (null != pinyin) {
            return pinyin;
        } else {
            return sameHanzi;
        }
    }

    public void updateData(List<AreaModel> list) {
        this.list = list;
        // Changes the caller's models and sorts the caller's list in place.
        setFirstLetter(list);
        Collections.sort(list, new PinyinComparator());
        List<Item> itemList = new ArrayList<Item>();
        letters = new ArrayList<String>();
        // Cleared so counts from an earlier call cannot shift section positions.
        listPosition.clear();
        for (int i = 0; i < list.size(); i++) {
            letters.add(list.get(i).sortLetters);
        }
        // LinkedHashSet drops duplicates but keeps first-appearance order, so sections follow the
        // sorted order of the models.
        letters = new ArrayList<String>(new LinkedHashSet<String>(letters));
        // For each letter the whole list is scanned: the first match emits a header Item, every
        // match emits a row Item, and the match count is stored in listPosition.
        for (int i = 0; i < letters.size(); i++) {
            boolean flag = true;
            int position = 0;
            for (int j = 0; j < list.size(); j++) {
                if (TextUtils.equals(letters.get(i), list.get(j).sortLetters)) {
                    if (flag) {
                        itemList.add(new Item(Item.SECTION, letters.get(i)));
                        flag = false;
                    }
                    itemList.add(new Item(Item.ITEM, list.get(j)));
                    position++;
                }
            }
            listPosition.add(position);
        }
        generateDataset(itemList, true);
    }

    public void generateDataset(List<Item> list, boolean clear) {
        // With clear true the adapter's items are replaced; with false the new items are appended.
        if (clear) clear();
        for (int i = 0; i < list.size(); i++) {
            add(list.get(i));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        if (null != item) {
            if (item.type == Item.SECTION) {
                String letter = (String) item.obj;
                // Header views are inflated anew on each call instead of being recycled.
                View view = LayoutInflater.from(context).inflate(R.layout.area_list_header, null);
                TextView txtLetter = (TextView) view.findViewById(R.id.txtLetter);
                if (!TextUtils.isEmpty(letter)) {
                    txtLetter.setText(letter);
                }
                convertView = view;
            } else if (item.type == Item.ITEM) {
                ViewHolder viewHolder = null;
                // Row views are reused; because getItemViewType separates headers from rows, a
                // recycled convertView here is a row view carrying a ViewHolder tag.
                if (null == convertView) {
                    viewHolder = new ViewHolder();
                    View view = LayoutInflater.from(context).inflate(R.layout.area_list_item, null);
                    viewHolder.imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
                    viewHolder.lilMain = (LinearLayout) view.findViewById(R.id.lilMain);
                    viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
                    viewHolder.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
                    view.setTag(viewHolder);
                    convertView = view;
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                if (null != list) {
                    AreaModel mAreaModel = (AreaModel) item.obj;
                    if (null != mAreaModel) {
                        if (!TextUtils.isEmpty(mAreaModel.name)) {
                            viewHolder.txtName.setText(mAreaModel.name);
                        } else {
                            viewHolder.txtName.setText("");
                        }
                        // The arrow shows only for areas with children, the same test the click
                        // uses to open EditAreaActivity.
                        if (null != mAreaModel.list && mAreaModel.list.size() > 0) {
                            viewHolder.imgArrow.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.imgArrow.setVisibility(View.GONE);
                        }
                        // Substring test, so every row whose name occurs in checkedArea is
                        // checked, and lastChecked ends up as the last such row drawn.
                        if (!TextUtils.isEmpty(checkedArea)) {
                            if (checkedArea.contains(mAreaModel.name)) {
                                viewHolder.imgCheck.setVisibility(View.VISIBLE);
                                lastChecked = viewHolder.imgCheck;
                            } else {
                                viewHolder.imgCheck.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.imgCheck.setVisibility(View.GONE);
                        }
                        // Final copy so the click listener can reach this row's views.
                        final ViewHolder holder = viewHolder;
                        viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != lastChecked) {
                                    lastChecked.setVisibility(View.GONE);
                                }
                                holder.imgCheck.setVisibility(View.VISIBLE);
                                lastChecked = holder.imgCheck;
                                if (null != mAreaModel.list && mAreaModel.list.size() > 0) {
                                    Intent intent = new Intent(context, EditAreaActivity.class);
                                    intent.putParcelableArrayListExtra("data", mAreaModel.list);
                                    // context is not necessarily an Activity, and starting an
                                    // activity from a non-Activity context needs this flag.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (TextUtils.isEmpty(area)) {
                                        intent.putExtra("area", mAreaModel.name);
                                    } else {
                                        intent.putExtra("area", area + "  " + mAreaModel.name);
                                    }
                                    intent.putExtra("checkedArea", checkedArea);
                                    context.startActivity(intent);
                                } else {
                                    // Leaf area: no new screen opens; the full path is broadcast
                                    // with this action instead.
                                    Intent intent = new Intent("com.lanlavia.smartpaw.action_edit_area_complete");
                                    if (TextUtils.isEmpty(area)) {
                                        intent.putExtra("area", mAreaModel.name);
                                    } else {
                                        intent.putExtra("area", area + "  " + mAreaModel.name);
                                    }
                                    context.sendBroadcast(intent);
                                }
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Rows use type 0 (Item.ITEM) and headers type 1 (Item.SECTION), both below this count, so
        // ListView recycles the two kinds separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header entries are the ones the list keeps pinned at the top.
        return viewType == Item.SECTION;
    }

    class ViewHolder {
        public ImageView imgArrow;
        public LinearLayout lilMain;
        public TextView txtName;
        public ImageView imgCheck;
    }

    /**
     * One adapter entry: a header whose obj is its letter String, or a row whose obj is its
     * AreaModel; getView casts obj according to type.
     */
    class Item {
        public static final int SECTION = 1;
        public static final int ITEM = 0;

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
    };
}
