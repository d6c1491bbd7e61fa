/*
 * Builds an alphabetically sectioned, single-choice list of pet food brands for a
 * PinnedSectionListView. updateData sets each brand's section letter from its pinyin and sorts the
 * brands with FoodBrandComparator. It then flattens them into Items: one SECTION header per
 * distinct letter, each followed by an ITEM per brand, and it records section sizes in
 * listPosition and brands by sorted index in lastCheckedBreedModel. getView draws headers and
 * rows, and a row tap moves the checked flag and checkmark to that brand and reports it to the
 * OnItemClickListener. getPositionForSection and getSectionPosition turn a letter into a section
 * index and then a row offset, and the static getSearchModels filters brands by a typed key.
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
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.utils.comparator.FoodBrandComparator;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FoodBrandListAdapter extends ArrayAdapter<FoodBrandListAdapter.Item> implements
        PinnedSectionListView.PinnedSectionListAdapter{

    private static final String TAG = FoodBrandListAdapter.class.getName();

    private Context context;

    /**
     * Brands in sorted order once updateData has run; getView only checks that it is non-null and
     * takes the brand from the Item itself.
     */
    private List<PetFoodBrandModel> list;
    /**
     * Distinct section letters, in order of first appearance in the sorted list.
     */
    private List<String> letters;
    private OnItemClickListener onItemClickListener;
    /**
     * Number of brands in each section, in the same order as letters.
     */
    private List<Integer> listPosition = new ArrayList<Integer>();
    /**
     * Checkmark view of the row last drawn or tapped as checked; it is hidden when another row is
     * tapped.
     */
    private ImageView lastChecked;
    /**
     * Maps each sorted index to its brand; index is the key of the brand currently checked.
     */
    private HashMap<Integer, PetFoodBrandModel> lastCheckedBreedModel = new HashMap<Integer, PetFoodBrandModel>();
    /**
     * Key in lastCheckedBreedModel of the checked brand; it starts at 0.
     */
    private int index = 0;

    public FoodBrandListAdapter(Context context, int layoutResourceId,
                          int textViewResourceId, List<PetFoodBrandModel> list,boolean checkitem) {
        super(context, layoutResourceId, textViewResourceId);
        this.context = context;
        this.list = list;
        updateData(list,checkitem);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<String> getLetters() {
        return letters != null ? letters : new ArrayList<String>();
    }

    /**
     * 返回指定分组在列表中的起始位置
     */
    public int getSectionPosition(int section) {
        // Each earlier section adds its brand count plus one header row. Example: section sizes
        // [3, 2, 4] and section 2 give (3+1)+(2+1) = 7. A section index at or past the end returns
        // 0.
        int position = 0;
        if (section < listPosition.size()) {
            for (int i = 0; i < section; i++) {
                position += listPosition.get(i).intValue() + 1;
            }
        }
        return position;
    }

    /**
     * Returns the section index of letter s, not a row position, or -1 when no section has that
     * letter; passing the result to getSectionPosition gives the row offset.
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

    public void getSelection(int section) {
    }

    /**
     * 传入输入的文字进行匹配
     */
    public static List<PetFoodBrandModel> getSearchModels(String key,
                                                  List<PetFoodBrandModel> allModels) {
        List<PetFoodBrandModel> models = new ArrayList<PetFoodBrandModel>();

        // matches() requires the whole key to be one character of this range, so only a
        // one-character key takes the contains branch; longer keys, even in the same script, are
        // compared through pinyin.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]"); // 判断是否为汉字的正则
        Matcher m = p.matcher(key);
        // Keeps the order of allModels and returns a new list, which is empty when nothing
        // matches.
        for (PetFoodBrandModel petAreaModel : allModels) {
            if (m.matches()) { // 为汉字时
                if (!TextUtils.isEmpty(petAreaModel.name)
                        && petAreaModel.name.contains(key)) {
                    models.add(petAreaModel);
                }
            } else { // 为英文
                // The upper-cased pinyin of the name must contain the upper-cased pinyin of the
                // key, so Latin letters match regardless of case.
                String pinyin = Pinyin.toPinyin(petAreaModel.name, ""); // 名称的拼音
                String keypinyin = Pinyin.toPinyin(key, ""); // 输入文字的拼音
                if (!TextUtils.isEmpty(pinyin)
                        && pinyin.toUpperCase().contains(keypinyin.toUpperCase())) {
                    models.add(petAreaModel);
                }
            }
        }
        return models;
    }

    /**
     * 填充首字母
     *
     * @param list
     */
    private void setFirstLetter(List<PetFoodBrandModel> list) {
        // A null list is skipped, and null entries are left without an abbr.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PetFoodBrandModel areaModel = list.get(i);
                if (areaModel != null) {
                    if (!TextUtils.isEmpty(areaModel.name)) {
                        // Takes the first character of pinyin, so a brand with a non-empty name
                        // needs a non-empty pinyin; a first character outside A–Z, such as a
                        // digit, puts the brand under "#", as does an empty name.
                        String firstLetter = areaModel.pinyin.substring(0, 1)
                                .toUpperCase();
                        if (firstLetter.matches("[A-Z]")) {// 如果是大写字母
                            areaModel.abbr = firstLetter;
                        } else {
                            areaModel.abbr = "#";
                        }
                    } else {
                        areaModel.abbr = "#";
                    }
                }
            }
        }
    }

    /**
     * 填充拼音区的letter
     */
    public void updateData(List<PetFoodBrandModel> list,boolean checkitem) {
        this.list = list;
        setFirstLetter(list); // 填充首字母
        // Sorting follows setFirstLetter, so abbr is already filled when the comparator runs and
        // when the letters are read below.
        Collections.sort(list, new FoodBrandComparator()); // 排序一下，相当于分组

        List<Item> listview = new ArrayList<Item>();

        letters = new ArrayList<String>();
        listPosition.clear();
        for (int i = 0; i < list.size(); i++) {
            letters.add(list.get(i).abbr);
            // With checkitem, only the brand at index 0 starts checked, and only when its name is
            // non-empty, in which case index becomes 0; otherwise every brand starts unchecked and
            // index keeps its earlier value.
            if(checkitem){
                if(TextUtils.isEmpty(list.get(0).name) || i!=0){
                    list.get(i).checked = false;
                }else{
                    list.get(i).checked = true;
                    index = i;
                }
            }else{
                list.get(i).checked = false;
            }
            // Keyed by sorted index, the same key that index and getBreedModelIndex use.
            lastCheckedBreedModel.put(i, list.get(i));
        }

        // LinkedHashSet drops repeated letters but keeps first-seen order, e.g. [A, A, B, #]
        // becomes [A, B, #].
        letters = new ArrayList<String>(new LinkedHashSet<String>(letters));

        // For each letter the header is added only before its first matching brand, and position
        // counts that letter's brands so listPosition stays aligned with letters.
        for (int i = 0; i < letters.size(); i++) {
            boolean flag = true;
            int position = 0;
            for (int j = 0; j < list.size(); j++) {
                if (TextUtils.equals(letters.get(i), list.get(j).abbr)) {
                    if (flag) {
                        Item item = new Item(Item.SECTION, letters.get(i));
                        listview.add(item);
                        flag = false;
                    }
                    Item item = new Item(Item.ITEM, list.get(j));
                    listview.add(item);
                    position++;
                }
            }
            listPosition.add(position);
        }

        // Replaces the adapter's rows with the newly built ones.
        generateDataset(listview, true);

    }

    public void generateDataset(List<Item> list, boolean clear) {
        // With clear false the new rows are appended after the existing ones.
        if (clear) {
            this.clear();
        }

        for (int i = 0; i < list.size(); i++) {
            this.add(list.get(i));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Item item = getItem(position);
        if(item!=null) {
            // Header rows are inflated fresh on every call and never reuse convertView.
            if (item.type == Item.SECTION) {
                String header = (String) item.obj;
                View view = LayoutInflater.from(context).inflate(R.layout.area_list_header, null);

                TextView txtLetter = (TextView) view.findViewById(R.id.txtLetter);
                if (!TextUtils.isEmpty(header))
                    txtLetter.setText(header);
                v = view;
            } else if (item.type == Item.ITEM) {
                ViewHolder viewHolder;
                // A recycled convertView for an item row comes from the same view type, since
                // getItemViewType keeps headers apart, so its tag holds a ViewHolder.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    View view = LayoutInflater.from(context).inflate(R.layout.area_list_item, null);
                    View imgArrow = view.findViewById(R.id.imgArrow);
                    imgArrow.setVisibility(View.GONE);
                    // The imgCheck view is stored under the imgArrow name and shows the checked
                    // icon, while the layout's own arrow is hidden.
                    viewHolder.imgArrow = (ImageView) view.findViewById(R.id.imgCheck);
                    viewHolder.imgArrow.setImageResource(R.drawable.icon_checked);
                    viewHolder.imgArrow.setVisibility(View.GONE);
                    viewHolder.lilMain = (LinearLayout) view.findViewById(R.id.lilMain);
                    viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
                    view.setTag(viewHolder);
                    v = view;

                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                if (list != null) {
                    final PetFoodBrandModel petFoodBrandModel = (PetFoodBrandModel) item.obj;
                    if (petFoodBrandModel != null) {
                        if (!TextUtils.isEmpty(petFoodBrandModel.name))
                            viewHolder.txtName.setText(petFoodBrandModel.name);
                        else
                            viewHolder.txtName.setText("");

                        // The model's checked flag, not the view, decides the mark, so a recycled
                        // row shows only its own brand's state.
                        if (petFoodBrandModel.checked) {
                            viewHolder.imgArrow.setVisibility(View.VISIBLE);
                            lastChecked = viewHolder.imgArrow;
                        } else {
                            viewHolder.imgArrow.setVisibility(View.GONE);
                        }
                        final ViewHolder holder = viewHolder;
                        viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Unchecks the previous brand, finds the tapped brand's index by
                                // equals, checks it and swaps the visible checkmark; the listener
                                // is then called without a null check, so one must be set before
                                // rows can be tapped.
                                lastCheckedBreedModel.get(index).checked = false;
                                index = getBreedModelIndex(petFoodBrandModel);
                                lastCheckedBreedModel.get(index).checked = true;
                                if (lastChecked != null) {
                                    lastChecked.setVisibility(View.GONE);
                                }
                                holder.imgArrow.setVisibility(View.VISIBLE);
                                lastChecked = holder.imgArrow;
                                onItemClickListener.OnItemClick(petFoodBrandModel, index);
                                // Redraws so every visible row reflects the new checked flags.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching the ITEM = 0 and SECTION = 1 values that getItemViewType
        // returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Section headers are the rows the pinned list keeps stuck at the top while scrolling.
        return viewType == Item.SECTION;
    }

    /**
     * One row of the flat list: obj is the letter String for a SECTION and the PetFoodBrandModel
     * for an ITEM.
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

    public interface OnItemClickListener {
        void OnItemClick(PetFoodBrandModel petFoodBrandModel, int position);
    }

    class ViewHolder {
        public TextView txtName;
        public ImageView imgArrow;
        public LinearLayout lilMain;
    }

    /**
     * Linear search for the first map entry equal to the brand; it returns 0 when none matches.
     */
    private int getBreedModelIndex(PetFoodBrandModel petFoodBrandModel) {
        int postion = 0;
        for (Integer key : lastCheckedBreedModel.keySet()) {
            if (lastCheckedBreedModel.get(key).equals(petFoodBrandModel)) {
                postion = key;
                break;
            }
        }
        return postion;
    }
}
