/*
 * Builds a letter-sectioned, single-choice list of breeds for a PinnedSectionListView, plus a
 * static search over breed models by name or pinyin. updateData gives each BreedModel a
 * first-letter abbr from the pinyin of its vname, sorts the list and optionally checks the first
 * breed. It then fills the adapter with header and row Items and records per-letter counts for
 * getSectionPosition. The checked breed is tracked through the models' checked flags, the index
 * field and lastCheckedBreedModel. It is pushed into InfoEditUtil both when a checked row is drawn
 * and when a row is clicked, and a click also reports the breed's index to the
 * OnItemClickListener.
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

import com.github.promeg.pinyinhelper.Pinyin;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.BreedModel;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.utils.comparator.BreedComparator;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

public class BreedListAdapter extends ArrayAdapter<BreedListAdapter.Item> implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final String TAG = BreedListAdapter.class.getName();

    private Context context;
    private List<BreedModel> list;
    private List<String> letters;
    /**
     * Row count per letter, in letters order; rebuilt by each updateData.
     */
    private List<Integer> listPosition = new ArrayList<>();
    /**
     * Check icon last shown, hidden on the next click.
     */
    private ImageView lastChecked;
    /**
     * Has to be set before any row is clicked, since onClick calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Maps each sorted position to its model, so a click can uncheck the earlier model by index
     * and look up the clicked model's index.
     */
    private HashMap<Integer/* index*/, BreedModel> lastCheckedBreedModel = new HashMap<>();
    /**
     * Position of the checked model in lastCheckedBreedModel; 0 until updateData or a click
     * changes it.
     */
    private int index = 0;


    /**
     * Sorts and flags the given list in place via updateData; checkitem decides whether the first
     * breed starts checked.
     */
    public BreedListAdapter(Context context, int resource, int textViewResourceId, List<BreedModel> list, boolean checkitem) {
        super(context, resource, textViewResourceId);
        this.context = context;
        this.list = list;
        updateData(list, checkitem);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<String> getLetters() {
        return ((null != letters) ? letters : new ArrayList());
    }

    /**
     * Sums the row count plus one header for every earlier section; counts [2, 5] with section 1
     * give 3, the adapter position of the second header. A section past the end yields 0.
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

    /**
     * Returns the letter's index in letters, not an adapter position (getSectionPosition turns it
     * into one), or -1 when no section has that letter.
     */
    public int getPositionForSection(String s) {
        for (int i = 0; i < letters.size(); i++) {
            String s1 = letters.get(i);
            if (letters.get(i).equals(s)) {
                return i;
            }

        }

        return -1;
    }

    /**
     * 搜索品种：单个汉字按名称匹配，其他按拼音匹配
     */
    public static List<BreedModel> getSearchModels(String key, List<BreedModel> allModels) {
        List<BreedModel> models = new ArrayList<>();
        // matches() needs the whole key to be one character in this CJK range, so only a single
        // Chinese character takes the name branch; longer keys, even all-Chinese ones, are matched
        // by pinyin.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(key);
        for (BreedModel model : allModels) {
            if (m.matches()) {
                // Single character: a plain substring test, so it finds every breed whose vname
                // contains that character.
                if (!TextUtils.isEmpty(model.vname) && model.vname.contains(key))
                    models.add(model);
            } else {
                // Both strings are converted with no separator, so the key's pinyin must appear as
                // one unbroken run inside the name's pinyin.
                String pinyin = Pinyin.toPinyin(model.vname, "");
                String keypinyin = Pinyin.toPinyin(key, "");

                // Both pinyins are upper-cased before the substring test, so Latin letters match
                // regardless of case.
                if (!TextUtils.isEmpty(pinyin) && pinyin.toUpperCase().contains(keypinyin.toUpperCase())) {
                    models.add(model);
                }
            }

        }
        return models;
    }


    /**
     * 为汉字转化为拼音
     */
    private void setFirstLetter(List<BreedModel> list) {
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                BreedModel mBreedModel = list.get(i);
                if (null != mBreedModel) {
                    if (!TextUtils.isEmpty(mBreedModel.vname)) {
                        // Only the first character is converted; pinyin4j returns null for
                        // non-Chinese characters, which leads to the Latin-letter check below.
                        String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(mBreedModel.vname.charAt(0));
                        if (null != pinyinArr && pinyinArr.length > 0) {
                            // With several readings, the first one decides the letter.
                            String pinyin = pinyinArr[0];
                            if (!TextUtils.isEmpty(pinyin)) {
                                String firstLetter = pinyin.substring(0, 1).toUpperCase();
                                if (firstLetter.matches("[A-Z]")) {
                                    mBreedModel.abbr = firstLetter;
                                } else {
                                    mBreedModel.abbr = "#";
                                }
                            } else {
                                mBreedModel.abbr = "#";
                            }
                        } else {
                            // A Latin first letter is upper-cased and kept, so "xyz" gets "X";
                            // digits and symbols get "#".
                            String firstLetter = mBreedModel.vname.substring(0, 1).toUpperCase();
                            if (firstLetter.matches("[A-Z]")) {
                                mBreedModel.abbr = firstLetter;
                            } else {
                                mBreedModel.abbr = "#";
                            }
                        }
                    } else {
                        // Empty or null names go under "#".
                        mBreedModel.abbr = "#";
                    }
                }
            }
        }
    }

    /***
     * checkitem 是否设置默认选中 第一个
     */
    public void updateData(List<BreedModel> list, boolean checkitem) {
        this.list = list;
        // abbr is written into the caller's models, and the caller's list is sorted in place by
        // BreedComparator.
        setFirstLetter(list);
        Collections.sort(list, new BreedComparator());
        List<Item> itemList = new ArrayList<>();
        letters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            letters.add(list.get(i).abbr);
            // Only position 0 can start checked, and only when its vname is non-empty; it becomes
            // the shared selection in InfoEditUtil. Every other model, and all models when
            // checkitem is false, is unchecked, so no earlier flag survives.
            if (checkitem) {
                if (!TextUtils.isEmpty(list.get(0).vname) && i == 0) {
                    list.get(i).checked = true;
                    index = i;
                    InfoEditUtil.getInstance().setBreedModel(list.get(0));
                } else {
                    list.get(i).checked = false;
                }
            } else {
                list.get(i).checked = false;
            }

            // Key i is the model's position in the sorted list, the same index onClick stores and
            // reports.
            lastCheckedBreedModel.put(i, list.get(i));
        }
        // Duplicates are removed in first-appearance order, so sections follow the sorted order.
        letters = new ArrayList<>(new LinkedHashSet<>(letters));
        listPosition.clear();
        // For each letter: one header Item before its first matching breed, one row Item per
        // match, and the match count goes to listPosition.
        for (int i = 0; i < letters.size(); i++) {
            boolean flag = true;
            int position = 0;
            for (int j = 0; j < list.size(); j++) {
                if (TextUtils.equals(letters.get(i), list.get(j).abbr)) {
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
        // With clear true the adapter's contents are replaced; with false they are appended.
        if (clear) clear();
        for (int i = 0; i < list.size(); i++) {
            add(list.get(i));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        if (null != item) {
            if (item.type == Item.SECTION) {
                String letter = (String) item.obj;
                // Headers reuse the area header layout and are inflated anew on each call.
                View view = LayoutInflater.from(context).inflate(R.layout.area_list_header, null);
                TextView txtLetter = (TextView) view.findViewById(R.id.txtLetter);
                if (!TextUtils.isEmpty(letter)) {
                    txtLetter.setText(letter);
                }
                convertView = view;
            } else if (item.type == Item.ITEM) {
                ViewHolder viewHolder = null;
                if (null == convertView) {
                    viewHolder = new ViewHolder();
                    View view = LayoutInflater.from(context).inflate(R.layout.area_list_item, null);
                    // The area row layout is reused: its arrow is hidden, and its check ImageView
                    // is held as imgArrow, given the checked icon and shown only for the checked
                    // breed.
                    view.findViewById(R.id.imgArrow).setVisibility(View.GONE);
                    viewHolder.imgArrow = (ImageView) view.findViewById(R.id.imgCheck);
                    viewHolder.imgArrow.setImageResource(R.drawable.icon_checked);
                    viewHolder.imgArrow.setVisibility(View.GONE);
                    viewHolder.lilMain = (LinearLayout) view.findViewById(R.id.lilMain);
                    viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
                    view.setTag(viewHolder);
                    convertView = view;
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                if (null != list) {
                    final BreedModel mBreedModel = (BreedModel) item.obj;
                    if (null != mBreedModel) {
                        if (!TextUtils.isEmpty(mBreedModel.vname)) {
                            viewHolder.txtName.setText(mBreedModel.vname);
                        } else {
                            viewHolder.txtName.setText("");
                        }
                        // Drawing a checked row also writes it into InfoEditUtil, so the shared
                        // selection follows the checked flag even without a click.
                        if (mBreedModel.checked) {
                            viewHolder.imgArrow.setVisibility(View.VISIBLE);
                            lastChecked = viewHolder.imgArrow;
                            //选中狗狗品种类型
                            InfoEditUtil.getInstance().setBreedModel(mBreedModel);

                        } else {
                            viewHolder.imgArrow.setVisibility(View.GONE);
                        }
                        final ViewHolder holder = viewHolder;

                        viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //选中狗狗品种类型
                                lastCheckedBreedModel.get(index).checked = false;
                                //赋值点击的index值
                                index = getBreedModelIndex(mBreedModel);
                                // By now the model at the old index has been unchecked and index
                                // replaced with the clicked breed's position, so the clicked model
                                // takes the flag.
                                lastCheckedBreedModel.get(index).checked = true;
                                InfoEditUtil.getInstance().setBreedModel(mBreedModel);

                                // Swaps the icon at once; notifyDataSetChanged below then redraws
                                // every row from the checked flags.
                                if (null != lastChecked) {
                                    lastChecked.setVisibility(View.GONE);
                                }
                                holder.imgArrow.setVisibility(View.VISIBLE);
                                lastChecked = holder.imgArrow;
                                // Reports the position in the sorted breed list, not the adapter
                                // position, which also counts headers.
                                onItemClickListener.OnItemClick(index);
                                notifyDataSetChanged();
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
        // Rows use type 0 and headers type 1, both below this count, so ListView recycles the two
        // kinds separately.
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
        // Header entries are the ones kept pinned.
        return viewType == Item.SECTION;
    }

    class ViewHolder {
        public ImageView imgArrow;
        public LinearLayout lilMain;
        public TextView txtName;
    }

    /**
     * Header entries carry the letter String in obj and row entries their BreedModel; getView
     * casts by type.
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
    }

    /**
     * Receives the clicked breed's position in the sorted list.
     */
    public interface OnItemClickListener {
        void OnItemClick(int index);
    }

    /**
     * Linear search by equals over the map's values; it returns 0, the first breed, when nothing
     * matches.
     */
    private int getBreedModelIndex(BreedModel breedModel) {
        int postion = 0;
        for (Integer integer : lastCheckedBreedModel.keySet()) {
            if (lastCheckedBreedModel.get(integer).equals(breedModel)) {
                postion = integer;
                break;
            }
        }
        return postion;
    }
}
