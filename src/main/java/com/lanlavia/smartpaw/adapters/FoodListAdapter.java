/*
 * Builds an alphabetised, sectioned list of pet foods for a pinned-section list view. updateData
 * gives each food a letter in abbr from the pinyin of its first character, sorts the foods with
 * FoodComparator, then emits one SECTION row per distinct letter followed by that letter's foods.
 * The count of foods under each letter goes into listPosition, which getSectionPosition uses to
 * turn a section index into a row index. getView draws headers and food rows. A row click moves
 * the single check mark, tracked by index, lastCheckedBreedModel and lastChecked, and reports the
 * food to the listener. getSearchModels is a static filter that uses none of this state.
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
import com.lanlavia.smartpaw.models.PetFoodModel;
import com.lanlavia.smartpaw.utils.comparator.FoodComparator;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

public class FoodListAdapter extends ArrayAdapter<FoodListAdapter.Item> implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String TAG = FoodListAdapter.class.getName();
    private Context context;
    private List<PetFoodModel> list;

    //不同字母下的数据量
    private List<Integer> listPosition = new ArrayList<>();
    /**
     * Distinct section letters in the order they first appear in the sorted list; entry k matches
     * entry k of listPosition.
     */
    private List<String> letters;

    /**
     * Key is a food's index in the sorted food list, not its row index (rows also include
     * headers); filled by updateData and read by the click handler.
     */
    private HashMap<Integer, PetFoodModel> lastCheckedBreedModel = new HashMap<>();//按下标存放数据
    /**
     * Check image last shown for a checked row; hidden when another row is clicked.
     */
    private ImageView lastChecked;//记录check
    /**
     * Sorted-list index of the checked food, used as the key into lastCheckedBreedModel; starts at
     * 0.
     */
    private int index = 0;// 记录 点击项所在位置的下标


    /**
     * The resource ids go only to ArrayAdapter; the rows themselves come from updateData, and
     * checkitem asks for the first food to start checked.
     */
    public FoodListAdapter(Context context, int resource, int textViewResourceId, List<PetFoodModel> list, boolean checkitem) {
        super(context, resource, textViewResourceId);
        this.context = context;
        this.list = list;
        updateData(list, checkitem);
    }

    /**
     * Receives the food id and its index in the sorted food list, not the row position.
     */
    public interface OnItemClickListener {
        void OnItemClick(int id, int position);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Set this before any row can be clicked, since the row click handler calls the listener
     * directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Gives an empty list instead of null when no letters have been built.
     */
    public List<String> getLetters() {
        return this.letters != null ? this.letters : new ArrayList<>();
    }

    /**
     * 获取索引位置
     */
    public int getSectionPosition(int section) {
        // Header row of a section is the sum, over earlier sections, of their food count plus one
        // header row each; e.g. counts [2,3,1] give section 2 at (2+1)+(3+1)=7. An out-of-range
        // section gives 0.
        int pos = 0;
        if (section < listPosition.size()) {
            for (int i = 0; i < section; i++) {
                pos += listPosition.get(i) + 1;
            }
        }
        return pos;
    }

    public void getSelection(int position) {
    }

    /**
     * 根据字母找到其在字母列表中的位置
     */
    public int getPositionForSection(String s) {
        // Linear scan of the section letters; -1 means no section has that letter.
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            if (letters.get(i).equals(s)) {
                return i;
            }
        }

        return -1;
    }

    /**
     *
     * @param sType  搜索的内容
     * @param sLists 数据源
     * @return 搜索过滤
     */
    public static List<PetFoodModel> getSearchModels(String sType, List<PetFoodModel> sLists) {
        // Matches keep the order of sLists; the input list is not changed.
        List<PetFoodModel> mllPetBreedModels = new ArrayList<>();
        // The pattern covers one CJK character and matches() tests the whole query, so only a
        // one-character Chinese query uses the plain name-contains branch; any longer or mixed
        // query is compared by pinyin instead.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]"); //判断是否为汉字
        Matcher m = p.matcher(sType);
        for (PetFoodModel mPetBreedModel : sLists) {
            if (m.matches()) {//汉字
                if (!TextUtils.isEmpty(mPetBreedModel.name) && mPetBreedModel.name.contains(sType)) {
                    mllPetBreedModels.add(mPetBreedModel);
                }
            } else {//非汉字，拼音
                // Both name and query become pinyin joined with no separator, so a pinyin query
                // can match across syllables.
                String pinyin = Pinyin.toPinyin(mPetBreedModel.name, "");
                String sspinyin = Pinyin.toPinyin(sType, "");
                // Both the name's and the query's pinyin are upper-cased before the contains test.
                if (!TextUtils.isEmpty(pinyin) && pinyin.toUpperCase().contains(sspinyin.toUpperCase())) {
                    mllPetBreedModels.add(mPetBreedModel);
                }
            }
        }
        return mllPetBreedModels;
    }

    /**
     * Writes abbr on each non-null food: the first letter of the first pinyin reading of a Chinese
     * first character, otherwise that character upper-cased if it is A to Z, otherwise "#"; an
     * empty name also gives "#". For example "royal" gives "R" and "3x" gives "#".
     */
    private void setFirstLetter(List<PetFoodModel> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PetFoodModel petFoodModel = list.get(i);
                if (petFoodModel != null) {
                    if (!TextUtils.isEmpty(petFoodModel.name)) {
                        // pinyin4j returns null for characters without a Hanyu reading; for a
                        // character with several readings only the first is used.
                        String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(petFoodModel.name.charAt(0));
                        if (pinyinArr == null || pinyinArr.length <= 0) {
                            String pinyin = petFoodModel.name.substring(0, 1).toUpperCase();
                            if (pinyin.matches("[A-Z]")) {
                                petFoodModel.abbr = pinyin;
                            } else {
                                petFoodModel.abbr = "#";
                            }
                        } else {
                            String pinyin = pinyinArr[0];
                            if (!TextUtils.isEmpty(pinyin)) {
                                String firstLetter = pinyin.substring(0, 1).toUpperCase();
                                if (firstLetter.matches("[A-Z]")) {
                                    petFoodModel.abbr = firstLetter;
                                } else {
                                    petFoodModel.abbr = "#";
                                }
                            } else {
                                petFoodModel.abbr = "#";
                            }
                        }
                    } else {
                        petFoodModel.abbr = "#";
                    }
                }
            }
        }
    }

    /**
     * Sorts and changes the caller's list in place, so the list and its elements must be non-null.
     * setFirstLetter runs first because both the letter list and the grouping below read abbr.
     */
    public void updateData(List<PetFoodModel> list, boolean checkitem) {
        this.list = list;
        listPosition.clear();
        //ABCD字母生成
        setFirstLetter(list);
        //排序
        Collections.sort(list, new FoodComparator());
        List<Item> listData = new ArrayList<>();
        letters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            letters.add(list.get(i).abbr);
            // With checkitem only the first food is checked, and only if its name is non-empty;
            // every other food, and all foods when checkitem is false, is unchecked, which clears
            // earlier checks.
            if (checkitem == true) {
                if (!TextUtils.isEmpty(list.get(0).name) && i == 0) {
                    list.get(i).checked = true;
                    index = i;
                } else {
                    list.get(i).checked = false;
                }
            } else {
                list.get(i).checked = false;
            }

            // Key i is the same sorted index later passed to the listener on a click.
            lastCheckedBreedModel.put(i, list.get(i));
        }
        // LinkedHashSet drops repeats but keeps first-seen order, so abbr values A, A, B, # give
        // [A, B, #].
        letters = new ArrayList<>(new LinkedHashSet<String>(letters));
        // For each letter the whole list is scanned: a header is added before the first match,
        // then every matching food, and inx counts them. For foods A, A, B this gives rows [A, a1,
        // a2, B, b1] and listPosition [2, 1].
        for (int k = 0; k < letters.size(); k++) {
            int inx = 0;
            boolean bTitle = true;
            for (int j = 0; j < list.size(); j++) {
                if (TextUtils.equals(letters.get(k), list.get(j).abbr)) {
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
        // animate is true so the adapter's old rows are cleared before the new ones are added.
        generateDataset(listData, true);
    }

    /**
     * animate only decides whether existing rows are removed first; false appends to them.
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
                // Header views are inflated fresh each time and convertView is ignored for them.
                convertView = LayoutInflater.from(context).inflate(com.lanlavia.smartpaw.R.layout.area_list_header, null);
                TextView txtLetter = convertView.findViewById(com.lanlavia.smartpaw.R.id.txtLetter);
                if (!TextUtils.isEmpty(title)) {
                    txtLetter.setText(title);
                }
            } else if (item.type == Item.ITEM) {
                ViewHolder holder;
                // getViewTypeCount and getItemViewType keep header views and food views apart, so
                // a recycled convertView here is always a food row carrying a ViewHolder tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(com.lanlavia.smartpaw.R.layout.area_list_item, null);
                    convertView.findViewById(com.lanlavia.smartpaw.R.id.imgArrow).setVisibility(View.GONE);
                    // The arrow view is hidden, and the imgCheck view is kept in holder.imgArrow
                    // to serve as the check mark.
                    holder.imgArrow = convertView.findViewById(com.lanlavia.smartpaw.R.id.imgCheck);
                    holder.imgArrow.setImageResource(com.lanlavia.smartpaw.R.drawable.icon_checked);
                    holder.imgArrow.setVisibility(View.GONE);
                    holder.lilMain = convertView.findViewById(com.lanlavia.smartpaw.R.id.lilMain);
                    holder.txtName = convertView.findViewById(com.lanlavia.smartpaw.R.id.txtName);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (list != null) {
                    PetFoodModel petFoodModel = (PetFoodModel) item.obj;
                    if (petFoodModel != null) {
                        if (!TextUtils.isEmpty(petFoodModel.name)) {
                            // Shows the name followed by apply_range in parentheses; with an empty
                            // name the row text is blank and the range is not shown.
                            holder.txtName.setText(petFoodModel.name + "( " + petFoodModel.apply_range + " ）");
                        } else {
                            holder.txtName.setText("");
                        }

                        // Visibility is set in both cases because a recycled view keeps the last
                        // row's state.
                        if (petFoodModel.checked == true) {
                            holder.imgArrow.setVisibility(View.VISIBLE);
                            lastChecked = holder.imgArrow;
                        } else {
                            holder.imgArrow.setVisibility(View.GONE);
                        }
                        final ViewHolder holder1 = holder;
                        // Set again on each bind so the handler holds this row's food. It unchecks
                        // the old food by index, finds the new index, checks it, and swaps the
                        // visible check image at once. It then tells the listener and calls
                        // notifyDataSetChanged so recycled rows redraw from the flags.
                        holder.lilMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lastCheckedBreedModel.get(index).checked = false;
                                // getBreedModelIndex gives 0 when no stored food matches.
                                index = getBreedModelIndex(petFoodModel);
                                lastCheckedBreedModel.get(index).checked = true;
                                if (lastChecked != null) {
                                    lastChecked.setVisibility(View.GONE);
                                }
                                holder1.imgArrow.setVisibility(View.VISIBLE);
                                lastChecked = holder1.imgArrow;
                                onItemClickListener.OnItemClick(petFoodModel.id, index);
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
        // Two view types, ITEM 0 and SECTION 1; getItemViewType returns the type as is, so the
        // values must stay below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only letter headers stick to the top of the PinnedSectionListView.
        return viewType == Item.SECTION;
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
     * Cached in the view tag of food rows so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView txtName;
        public ImageView imgArrow;
        public LinearLayout lilMain;
    }

    /**
     * Linear search over the map using PetFoodModel.equals; stops at the first match in HashMap
     * iteration order and gives 0 when nothing matches.
     */
    private int getBreedModelIndex(PetFoodModel petFoodModel) {
        int postion = 0;
        for (Integer integer : lastCheckedBreedModel.keySet()) {
            if (lastCheckedBreedModel.get(integer).equals(petFoodModel)) {
                postion = integer;
                break;
            }
        }
        return postion;
    }
}
