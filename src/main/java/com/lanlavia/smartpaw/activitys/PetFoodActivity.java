/*
 * Lets the user pick a pet food from a locally stored list, optionally narrowed to one brand
 * passed in the launching intent, and broadcasts the choice. initWidgets reads the intent extras,
 * filters the list with getPetFoodList, and wires the adapter, letter strip, side bar and search
 * box to one adapter. The filtered list is kept in petFoodModelArrayList so clearing a search can
 * restore it. Tapping a row records food_id and reveals the title bar's right button. Its click in
 * onClick sends the brand and food ids, asks the application to close the brand screen and
 * finishes this one.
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
import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.adapters.FoodListAdapter;
import com.lanlavia.smartpaw.listeners.EditPetProxy;
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.models.PetFoodModel;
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

public class PetFoodActivity extends ActivityBase implements EditPetInfoView {
    private static final String TAG = PetFoodActivity.class.getSimpleName();
    private FoodListAdapter adapter;
    private PinnedSectionListView list;
    private LinearLayout lilLetters;
    private TextView dialog;
    private SideBar sideBar;
    private ArrayList<PetFoodModel> petFoodModelArrayList;
    private boolean bowlAdd = false;
    private SearchView searchView;
    private EditPetInfoIndicator indicator;

    /**
     * -1 means no brandId extra was passed; getPetFoodList filters by it only when it is above
     * zero.
     */
    private int brandId = -1;
    private PetFoodBrandModel petFoodBrandModel;
    private EditPetProxy mEditPetProxy;

    /**
     * Set by the adapter's item callback; stays -1 until a row is tapped.
     */
    public int food_id = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pet_food;
    }

    @Override
    protected void initWidgets() {
        // The extras must be read before the list is built, because getPetFoodList filters by both
        // the brand model and brandId.
        bowlAdd = getIntent().getBooleanExtra("bowlAdd", false);
        petFoodBrandModel = getIntent().getParcelableExtra("petFoodBrandModel");
        brandId = getIntent().getIntExtra("brandId", -1);
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getTitleView().setText(R.string.pet_staple_food_formula_str);

        list = (PinnedSectionListView) findViewById(R.id.list);
        // The right button starts hidden and is shown only by the item callback below, so
        // confirming needs a tapped row first.
        mTitleBar.getRightButton().setVisibility(View.GONE);
        mTitleBar.getRightButton().setText(R.string.confirm_str);
        lilLetters = (LinearLayout) findViewById(R.id.lilLetters);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);

        petFoodModelArrayList = getPetFoodList(petFoodBrandModel, brandId);
        adapter = new FoodListAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, android.R.id.text1, petFoodModelArrayList, bowlAdd);
        list.setAdapter(adapter);

        adapter.setOnItemClickListener(new FoodListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int foodid, int postion) {
                // Each tap overwrites food_id, so the last tapped row wins; the visibility check
                // matters only on the first tap.
                if (mTitleBar.getRightButton().getVisibility() == View.GONE) {
                    mTitleBar.getRightButton().setVisibility(View.VISIBLE);
                }
                food_id = foodid;
            }
        });

        initLetters(adapter.getLetters());

        indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter is turned into a section by the adapter and then into a list
                // row for setSelection.
                int position = adapter.getPositionForSection(s);
                list.setSelection(adapter.getSectionPosition(position));
            }
        });

        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnTextChangedListener(new SearchView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // A non-empty query shows the adapter's search result drawn from the full filtered
                // list; empty text puts that list back, with the flag set to true only in that
                // case.
                if (!TextUtils.isEmpty(text)) {
                    adapter.updateData(adapter.getSearchModels(text, petFoodModelArrayList), false);
                } else {
                    adapter.updateData(petFoodModelArrayList, true);
                }
            }
        });

        initDatas();
        // In create-pet mode the indicator shows the current step with 3 as the second argument.
        // Otherwise it is hidden but still given the step, with 1 when the edit source is 1 and 0
        // for any other source.
        if (InfoEditUtil.getInstance().isCreatePet()) {
            indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 3);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
            // Outside create-pet mode and when not adding to a bowl, the right button is
            // relabelled save and stays hidden until a row is tapped.
            if (bowlAdd == false) {
                mTitleBar.getRightButton().setText(R.string.save_str);
                mTitleBar.getRightButton().setVisibility(View.GONE);
            }
            if (InfoEditUtil.getInstance().getEditSource() == 1) {
                indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 1);
            } else {
                indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(), 0);
            }
        }
        mEditPetProxy = new EditPetProxy(this, this);

    }

    private void initDatas() {
        sideBar.setTextView(dialog);

    }

    /**
     * Rebuilds the letter strip: one small blue TextView per letter, each jumping the list to the
     * section with the same index. The loop index is copied into a final local so the click
     * listener can capture it. A null list leaves the strip empty.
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
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnRight:

                // When the brand came only as a model, the model's id is sent. food_id is -1 if
                // nothing was tapped.
                Intent intent = new Intent("com.lanlavia.smartpaw.action_food_choice");
                // Example: opened from the brand list with a model of id 7 and no brandId extra,
                // brandId is -1, so 7 is sent. An explicit brandId is sent as is, even when a
                // model is also present.
                intent.putExtra("brandId", brandId == -1 && petFoodBrandModel != null ? petFoodBrandModel.id : brandId);
                intent.putExtra("food_id", food_id);
                sendBroadcast(intent);

                // The brand screen is closed along with this one, so the user goes back past both
                // selection steps.
                SmartPawApplication.getInstance().finishActivity(PetFoodBrandActivity.class);

                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Starts from the whole local food list and narrows it in place, first to the model's brand,
     * then to brandId when above zero. When both are given only foods matching both survive; with
     * neither, the full list is returned. Example: model id 7 and brandId 0 keep only foods whose
     * brandId is 7.
     */
    private ArrayList<PetFoodModel> getPetFoodList(PetFoodBrandModel petFoodBrandModel, int brandId) {
        ArrayList<PetFoodModel> petFoodModelArrayList = PetUtil.getFoodListFromLocal(PetFoodActivity.this);
        if (petFoodBrandModel != null) {
            ArrayList<PetFoodModel> tempFoodModelArrayList = new ArrayList<>();
            for (int i = 0; i < petFoodModelArrayList.size(); i++) {
                if (petFoodBrandModel.id == petFoodModelArrayList.get(i).brandId) {
                    tempFoodModelArrayList.add(petFoodModelArrayList.get(i));
                }
            }
            petFoodModelArrayList.clear();
            petFoodModelArrayList.addAll(tempFoodModelArrayList);
        }

        if (brandId > 0) {
            ArrayList<PetFoodModel> tempFoodModelArrayList = new ArrayList<>();
            for (int i = 0; i < petFoodModelArrayList.size(); i++) {
                if (brandId == petFoodModelArrayList.get(i).brandId) {
                    tempFoodModelArrayList.add(petFoodModelArrayList.get(i));
                }
            }
            petFoodModelArrayList.clear();
            petFoodModelArrayList.addAll(tempFoodModelArrayList);
        }
        return petFoodModelArrayList;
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
