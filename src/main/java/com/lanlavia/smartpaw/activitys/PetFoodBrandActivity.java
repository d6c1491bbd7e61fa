/*
 * Shows the locally stored pet food brands in a sectioned, searchable list and opens the food list
 * for a tapped brand. initWidgets loads the brands once into petFoodBrandModelArrayList, and the
 * letter strip, side bar and search box all drive the same adapter. Tapping a brand starts
 * PetFoodActivity with the brand model. That screen asks the application to finish this one after
 * a food is confirmed, and startActivity is used, so no result comes back here. Only the back
 * image is acted on in onClick.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.FoodBrandListAdapter;
import com.lanlavia.smartpaw.listeners.EditPetProxy;
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;
import com.lanlavia.smartpaw.widgets.EditPetInfoView;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;
import com.lanlavia.smartpaw.widgets.SearchView;
import com.lanlavia.smartpaw.widgets.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PetFoodBrandActivity extends ActivityBase implements EditPetInfoView {
    private static final String TAG = PetFoodBrandActivity.class.getSimpleName();
    private FoodBrandListAdapter adapter;
    private PinnedSectionListView list;
    private LinearLayout lilLetters;
    private TextView dialog;
    private SideBar sideBar;
    private ArrayList<PetFoodBrandModel> petFoodBrandModelArrayList;
    private boolean bowlAdd = false;

    private SearchView searchView;
    private EditPetInfoIndicator indicator;

    private EditPetProxy mEditPetProxy;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pet_food_brand;
    }

    @Override
    protected void initWidgets() {
        bowlAdd = getIntent().getBooleanExtra("bowlAdd", false);
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getTitleView().setText(R.string.pet_staple_food_brand_str);
        mTitleBar.getRightButton().setVisibility(View.GONE);
        list = (PinnedSectionListView) findViewById(R.id.list);
        lilLetters = (LinearLayout) findViewById(R.id.lilLetters);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);

        petFoodBrandModelArrayList = getPetFoodBrandList();
        adapter = new FoodBrandListAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, android.R.id.text1, petFoodBrandModelArrayList, bowlAdd);
        list.setAdapter(adapter);

        adapter.setOnItemClickListener(new FoodBrandListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(PetFoodBrandModel petFoodBrandModel, int postion) {
                // Only the brand model is passed, so PetFoodActivity filters by the model's id and
                // sends that id in its broadcast. bowlAdd is not forwarded, so the food screen
                // reads false.
                Intent intent = new Intent(getBaseContext(), PetFoodActivity.class);
                intent.putExtra("petFoodBrandModel", petFoodBrandModel);
                startActivity(intent);
            }
        });

        initLetters(adapter.getLetters());

        indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter is mapped by the adapter to a section and then to a list row
                // for setSelection.
                int position = adapter.getPositionForSection(s);
                list.setSelection(adapter.getSectionPosition(position));
            }
        });

        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnTextChangedListener(new SearchView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {

                // Whitespace is stripped before the emptiness check, so a query of only spaces
                // restores the full list. Inner spaces are dropped from the search term as well.
                String findtext = replaceBlank(text);
                if (!TextUtils.isEmpty(findtext)) {
                    adapter.updateData(adapter.getSearchModels(findtext, petFoodBrandModelArrayList), false);
                } else {
                    adapter.updateData(petFoodBrandModelArrayList, true);
                }
            }
        });

        initDatas();
        // When adding to a bowl the indicator is shown with the current edit step and 3. Otherwise
        // it is hidden and the right button, relabelled save, stays hidden.
        if (bowlAdd) {
            indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 3);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
            if (bowlAdd == false) {
                mTitleBar.getRightButton().setText(R.string.save_str);
                mTitleBar.getRightButton().setVisibility(View.GONE);
            }
        }
        mEditPetProxy = new EditPetProxy(this, this);

    }

    /**
     * Removes every tab, carriage return, newline and other whitespace from src; the \s*
     * alternative matches whitespace runs and its empty matches replace nothing. Example: " ab
     * c\n" becomes "abc". Null input gives an empty string.
     */
    public String replaceBlank(String src) {
        String dest = "";
        if (src != null) {
            Pattern pattern = Pattern.compile("\t|\r|\n|\\s*");
            Matcher matcher = pattern.matcher(src);
            dest = matcher.replaceAll("");
        }
        return dest;
    }

    private void initDatas() {
        sideBar.setTextView(dialog);

    }

    /**
     * One small blue TextView per letter, each jumping the list to the section with the same
     * index. The loop index is copied to a final local for the listener to capture. A null list
     * leaves the strip empty.
     */
    private void initLetters(List<String> letters) {
        lilLetters.removeAllViews();
        if (letters != null) {
            for (int i = 0; i < letters.size(); i++) {
                final int index = i;
                TextView tv = new TextView(this);
                tv.setTextColor(ContextCompat.getColor(this, R.color.color_0072ff));
                tv.setTextSize(12);
                tv.setText("" + letters.get(i));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        list.setSelection(adapter.getSectionPosition(index));
                    }
                });
                lilLetters.addView(tv);
            }
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getRightButton().setOnClickListener(this);

    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The right button is registered in initListens but reaches the default case and does
        // nothing.
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Brands come from local storage through PetUtil with no filtering.
     */
    private ArrayList<PetFoodBrandModel> getPetFoodBrandList() {
        return PetUtil.getFoodBrandListFromLocal(PetFoodBrandActivity.this);
    }


    @Override
    public void onSuccess() {
        // Reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
