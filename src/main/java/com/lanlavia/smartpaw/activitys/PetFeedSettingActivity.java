/*
 * Shows and edits a pet's feeding settings: feedings per day, daily exercise level and staple food
 * (brand and formula), plus the food's fat, protein and carbohydrate share with an analysis in
 * three expandable sections. On setup it requests the saved settings from
 * iFeedManager.feedSettings and draws them through setDate. Picker choices write count and
 * movingMode, and a food chosen elsewhere arrives as a broadcast, which triggers feedQuery and
 * redraws through setDate. The fields count, movingMode, food_id, brandId and feedResponseModel
 * are the shared state that every path reads and writes. Leaving by the back arrow or back key
 * saves them with feedupdate.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.view.WheelOptions;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FeedAnalysisDateModel;
import com.lanlavia.smartpaw.models.FeedAnalysisResponseModel;
import com.lanlavia.smartpaw.models.FeedModel;
import com.lanlavia.smartpaw.models.FeedResponseModel;
import com.lanlavia.smartpaw.models.FeedSettingsModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.models.PetFoodModel;
import com.lanlavia.smartpaw.models.event.UpdateFeedSettingEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.yf.expandablelib.ExpandChildMode;
import com.yf.expandablelib.ExpandParentMode;
import com.yf.expandablelib.ExpandableLayout;
import com.yf.expandablelib.Section;
import com.brinorix.petbit.feed.moudle.IFeedManager;
import com.brinorix.petbit.pet.module.IPetManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class PetFeedSettingActivity extends ActivityBase {
    private static final String TAG = PetFeedSettingActivity.class.getSimpleName();
    private Context mContext;
    private LinearLayout lilpetfeed,lilDailyExercise,lilstaple_food_brand,lilstaple_food_formula;
    private TextView fd_times,txt_daily_exercise,txt_staple_food_brand,txt_staple_food_producing_area,txt_pet_crude_fat,txt_crude_protein,txt_carbohydrate_protein
            ,txt_staple_food_formula;
    /**
     * Label text of the last picker selection, written in the picker callbacks.
     */
    private String feedtimes,dailyexercise;
    private PetDetailsModel petDetailsModel;
    /**
     * Loaded from resources in initWidgets. Feedarr is indexed by count - 1, DailyExercisearr by
     * movingMode - 1, and stancelarr by an analysis state value.
     */
    String[] Feedarr,DailyExercisearr,stancelarr;
    /**
     * Food and brand lists read from local storage once in initWidgets. getFoodName and
     * getFoodBrandName search them linearly by id.
     */
    private ArrayList<PetFoodModel> petFoodModelArrayList;
    private ArrayList<PetFoodBrandModel> petFoodBrandModelArrayList;
    /**
     * Section titles in a fixed order: index 0 is fat, 1 is protein, 2 is carbohydrate, matching
     * the getFatSection, getProteinSection and getcarbohydrateSection calls.
     */
    String[] parents = null;
    private ExpandableLayout crude_fat_content_section_LinearLayout,
            crude_protein_content_section_LinearLayout,
            carbohydrate_content_section_LinearLayout;
    /**
     * Each nutrient has one Section with one parent model and one child model, created once in
     * initSection and changed in place by the get...Section methods.
     */
    private Section<ExpandParentMode, ExpandChildMode> crude_fat_content_section_section;
    private ExpandParentMode crude_fat_content_section_expandParentMode;
    private ExpandChildMode crude_fat_content_expandChildMode;
    private Section<ExpandParentMode, ExpandChildMode> crude_protein_content_section_section;
    private ExpandParentMode crude_protein_content_sectionexpandParentMode;
    private ExpandChildMode crude_protein_content_expandChildMode;
    private Section<ExpandParentMode, ExpandChildMode> carbohydrate_contentsection;
    private ExpandParentMode carbohydrate_content_expandParentMode;
    private ExpandChildMode carbohydrate_content_expandChildMode;
    /**
     * Feedings per day as a 1-based position in Feedarr. 0 means not chosen, and the label is then
     * left unset.
     */
    private int count = 0;
    /**
     * Exercise level as a 1-based position in DailyExercisearr. 0 means not chosen.
     */
    private int movingMode = 0;
    /**
     * Set as a side effect of getFoodName or from the food-choice broadcast. The formula row opens
     * only when it is positive.
     */
    public int brandId = -1;
    /**
     * Chosen food id. Filled from the server settings in setDate or from the broadcast, and sent
     * with feedupdate.
     */
    public int food_id = -1;
    public String foodName = "";
    public String foodBrandName = "";
    /**
     * Working copy of the settings, nutrient values and analysis. The feedSettings callback
     * replaces it, and the pickers (through ensureSettings), the receiver and feedQuery change it.
     */
    public FeedModel feedResponseModel = new FeedModel();

    /**
     * Taken from hasBindDevice(1) in initWidgets. When false, the exercise picker opens on its
     * second entry and reports selection limits with a toast.
     */
    boolean isBindTracker = false;


    /**
     * initWidgets dereferences both managers, so they must be set before it runs.
     */
    @Autowired
    protected IPetManager iPetManager;
    @Autowired
    protected IFeedManager iFeedManager;
    /**
     * Rewrites the fat section's title, status and only child text, then marks it collapsed.
     * Nothing is redrawn here; the caller must add the section to its layout afterwards. With an
     * empty status, for example getFatSection(parents[0], "", ""), the renderer uses the standard
     * colour and hides the arrow.
     */
    public void getFatSection(String parentstr, String status, String childstr) {
        crude_fat_content_section_expandParentMode.setName(parentstr);
        crude_fat_content_section_expandParentMode.setStatus(status);
        crude_fat_content_section_section.parent = crude_fat_content_section_expandParentMode;
        crude_fat_content_expandChildMode.setName(childstr);
        crude_fat_content_section_section.children.clear();
        crude_fat_content_section_section.children.add(crude_fat_content_expandChildMode);
        crude_fat_content_section_section.expanded = false;
    }

    /**
     * Same in-place rewrite for the protein section: the children list is cleared so it holds
     * exactly one child, and the section is reset to collapsed.
     */
    public void getProteinSection(String parentstr, String status, String childstr) {
        crude_protein_content_sectionexpandParentMode.setName(parentstr);
        crude_protein_content_sectionexpandParentMode.setStatus(status);
        crude_protein_content_section_section.parent = crude_protein_content_sectionexpandParentMode;
        crude_protein_content_expandChildMode.setName(childstr);
        crude_protein_content_section_section.children.clear();
        crude_protein_content_section_section.children.add(crude_protein_content_expandChildMode);
        crude_protein_content_section_section.expanded = false;
    }

    /**
     * Same in-place rewrite for the carbohydrate section. The layout shows the change only after
     * addSection is called again.
     */
    public void getcarbohydrateSection(String parentstr, String status, String childstr) {
        carbohydrate_content_expandParentMode.setName(parentstr);
        carbohydrate_content_expandParentMode.setStatus(status);
        carbohydrate_contentsection.parent = carbohydrate_content_expandParentMode;
        carbohydrate_content_expandChildMode.setName(childstr);
        carbohydrate_contentsection.children.clear();
        carbohydrate_contentsection.children.add(carbohydrate_content_expandChildMode);
        carbohydrate_contentsection.expanded = false;
    }

    /**
     * Creates the three sections and their parent and child models. Must run before any
     * get...Section call, since those dereference these fields without checks.
     */
    public void initSection() {
        crude_fat_content_section_section = new Section<ExpandParentMode, ExpandChildMode>();
        crude_protein_content_section_section = new Section<ExpandParentMode, ExpandChildMode>();
        carbohydrate_contentsection = new Section<ExpandParentMode, ExpandChildMode>();

        crude_fat_content_section_expandParentMode = new ExpandParentMode();
        crude_protein_content_sectionexpandParentMode = new ExpandParentMode();
        carbohydrate_content_expandParentMode = new ExpandParentMode();

        crude_fat_content_expandChildMode = new ExpandChildMode();
        crude_protein_content_expandChildMode = new ExpandChildMode();
        carbohydrate_content_expandChildMode = new ExpandChildMode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pet_feed_setting;
    }

    /**
     * Runs in order: bind views, load arrays and local food lists, build sections and renderers,
     * start the settings request, add the default empty sections, then register the food-choice
     * receiver. The food lists must be loaded before setDate can run, since getFoodName reads
     * them.
     */
    @Override
    protected void initWidgets() {
        mContext = this;
        lilpetfeed = findViewById(R.id.lilpetfeed);
        lilDailyExercise = findViewById(R.id.lilDailyExercise);
        lilstaple_food_brand = findViewById(R.id.lilstaple_food_brand);
        lilstaple_food_formula = findViewById(R.id.lilstaple_food_formula);
        fd_times = findViewById(R.id.fd_times);
        txt_daily_exercise = findViewById(R.id.txt_daily_exercise);
        txt_staple_food_brand = findViewById(R.id.txt_staple_food_brand);
        txt_staple_food_brand = findViewById(R.id.txt_staple_food_brand);
        txt_staple_food_producing_area = findViewById(R.id.txt_staple_food_producing_area);
        txt_pet_crude_fat = findViewById(R.id.txt_pet_crude_fat);
        txt_crude_protein = findViewById(R.id.txt_crude_protein);
        txt_carbohydrate_protein = findViewById(R.id.txt_carbohydrate_protein);
        txt_staple_food_formula = findViewById(R.id.txt_staple_food_formula);

        // Resource arrays must have at least as many entries as the largest count or movingMode
        // the server returns, because setDate indexes them with that value minus one.
        Feedarr = mContext.getResources().getStringArray(R.array.feed_times_arrlist);
        DailyExercisearr = mContext.getResources().getStringArray(R.array.DailyExercise_arrlist);
        stancelarr = mContext.getResources().getStringArray(R.array.standel);

        petFoodBrandModelArrayList =PetUtil.getFoodBrandListFromLocal(this);
        petFoodModelArrayList = PetUtil.getFoodListFromLocal(this);
        if(feedResponseModel==null){
            feedResponseModel=new FeedModel();
        }

        mTitleBar.getTitleView().setText(R.string.pet_feed_setting_str);
        // Titles are resolved once here and passed again each time setDate rebuilds the sections.
        parents = new String[]{
                mContext.getString(R.string.pet_crude_fat_content_str),
                mContext.getString(R.string.pet_crude_protein_content_str),
                mContext.getString(R.string.pet_carbohydrate_content_str)};
        // Must come before the setRenderer calls below, because their listeners read the section
        // fields.
        initSection();
        crude_fat_content_section_LinearLayout = findViewById(R.id.el_crude_fat_content);
        crude_protein_content_section_LinearLayout = findViewById(R.id.el_crude_protein_content);
        carbohydrate_content_section_LinearLayout = findViewById(R.id.el_carbohydrate_content);
        // Colour rule for the fat header: an empty status or the standard string gives the
        // standard colour and hides the arrow. The high string gives the high colour, and any
        // other text gives the low colour with an arrow. For the fat section, the divider follows
        // the section's expanded flag in both cases.
        crude_fat_content_section_LinearLayout.setRenderer(new ExpandableLayout.Renderer<ExpandParentMode, ExpandChildMode>() {

            @Override
            public void renderParent(View view, ExpandParentMode model, boolean isExpanded, int parentPosition) {

                MyLog.e(TAG, "isExpanded = " + isExpanded + "    parentPosition " + parentPosition);
                TextView fat_pareentName = view.findViewById(R.id.tvParent);
                TextView fat_status = view.findViewById(R.id.status);
                TextView fat_driver = view.findViewById(R.id.driver);
                ImageView imageView = view.findViewById(R.id.arrow_up);
                fat_status.setText(model.status);
                fat_pareentName.setText(model.name);
                // status comes from stancelarr[state] in setDate, so this compares against the
                // resource strings. An empty status occurs before any analysis has arrived.
                if (TextUtils.isEmpty(model.status) || TextUtils.equals(model.status, mContext.getResources().getString(R.string.pet_content_stande))) {
                    fat_status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_stande));
                    imageView.setVisibility(View.GONE);
                    fat_driver.setVisibility(crude_fat_content_section_section.expanded ? View.VISIBLE : View.GONE);

                } else {
                    if (TextUtils.equals(model.status, mContext.getResources().getString(R.string.pet_content_high))) {
                        fat_status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_high));
                    } else {
                        fat_status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_low));
                    }
                    imageView.setBackgroundResource(crude_fat_content_section_section.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
                    fat_driver.setVisibility(crude_fat_content_section_section.expanded ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void renderChild(View view, ExpandChildMode model, int parentPosition, int childPosition) {
                TextView textView = view.findViewById(R.id.tvChild);
                textView.setText(model.name);
            }
        });
        // The arrow image and divider are recomputed from the expanded flag whenever the library
        // reports an expand. The collapse listener below does the same.
        crude_fat_content_section_LinearLayout.setExpandListener((parentIndex, parent, view) -> {
            view.findViewById(R.id.arrow_up).setBackgroundResource(crude_fat_content_section_section.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
            ((TextView) view.findViewById(R.id.driver)).setVisibility(crude_fat_content_section_section.expanded ? View.VISIBLE : View.GONE);
        });

        crude_fat_content_section_LinearLayout.setCollapseListener((parentIndex, parent, view) -> {
            view.findViewById(R.id.arrow_up).setBackgroundResource(crude_fat_content_section_section.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
            ((TextView) view.findViewById(R.id.driver)).setVisibility(crude_fat_content_section_section.expanded ? View.VISIBLE : View.GONE);
        });
        // Same status-to-colour rule as the fat header. When the status is standard or empty, both
        // the arrow and the divider are hidden outright.
        crude_protein_content_section_LinearLayout.setRenderer(new ExpandableLayout.Renderer<ExpandParentMode, ExpandChildMode>() {

            @Override
            public void renderParent(View view, ExpandParentMode model, boolean isExpanded, int parentPosition) {
                ((TextView) view.findViewById(R.id.tvParent)).setText(model.name);
                TextView status = view.findViewById(R.id.status);
                status.setText(model.status);
                if (TextUtils.isEmpty(model.status) || TextUtils.equals(model.status, mContext.getResources().getString(R.string.pet_content_stande))) {
                    status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_stande));
                    view.findViewById(R.id.arrow_up).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.driver)).setVisibility(View.GONE);

                } else {
                    if (TextUtils.equals(model.status, mContext.getResources().getString(R.string.pet_content_high))) {
                        status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_high));
                    } else {
                        status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_low));
                    }
                    view.findViewById(R.id.arrow_up).setBackgroundResource(crude_fat_content_section_section.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
                    ((TextView) view.findViewById(R.id.driver)).setVisibility(crude_fat_content_section_section.expanded ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void renderChild(View view, ExpandChildMode model, int parentPosition, int childPosition) {
                // An empty analysis description hides the child text instead of showing a blank
                // row.
                if (!TextUtils.isEmpty(model.name)) {
                    ((TextView) view.findViewById(R.id.tvChild)).setText(model.name);
                } else {
                    ((TextView) view.findViewById(R.id.tvChild)).setVisibility(View.GONE);
                }
            }
        });
        // Expand and collapse listeners for protein swap the arrow and divider from the protein
        // section's expanded flag.
        crude_protein_content_section_LinearLayout.setExpandListener((parentIndex, parent, view) -> {
            view.findViewById(R.id.arrow_up).setBackgroundResource(crude_protein_content_section_section.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
            ((TextView) view.findViewById(R.id.driver)).setVisibility(crude_protein_content_section_section.expanded ? View.VISIBLE : View.GONE);
        });

        crude_protein_content_section_LinearLayout.setCollapseListener((parentIndex, parent, view) -> {
            view.findViewById(R.id.arrow_up).setBackgroundResource(crude_protein_content_section_section.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
            ((TextView) view.findViewById(R.id.driver)).setVisibility(crude_protein_content_section_section.expanded ? View.VISIBLE : View.GONE);
        });

        // Carbohydrate header uses the same colour rule. Its arrow and divider follow
        // carbohydrate_contentsection.expanded.
        carbohydrate_content_section_LinearLayout.setRenderer(new ExpandableLayout.Renderer<ExpandParentMode, ExpandChildMode>() {

            @Override
            public void renderParent(View view, ExpandParentMode model, boolean isExpanded, int parentPosition) {

                ((TextView) view.findViewById(R.id.tvParent)).setText(model.name);
                TextView status = view.findViewById(R.id.status);
                status.setText(model.status);
                if (TextUtils.isEmpty(model.status) || TextUtils.equals(model.status, mContext.getResources().getString(R.string.pet_content_stande))) {
                    status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_stande));
                    view.findViewById(R.id.arrow_up).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.driver)).setVisibility(View.GONE);

                } else {
                    if (TextUtils.equals(model.status, mContext.getResources().getString(R.string.pet_content_high))) {
                        status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_high));
                    } else {
                        status.setTextColor(mContext.getResources().getColor(R.color.color_pet_fedd_low));
                    }
                    view.findViewById(R.id.arrow_up).setBackgroundResource(carbohydrate_contentsection.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
                    ((TextView) view.findViewById(R.id.driver)).setVisibility(carbohydrate_contentsection.expanded ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void renderChild(View view, ExpandChildMode model, int parentPosition, int childPosition) {
                TextView textView = view.findViewById(R.id.tvChild);
                textView.setText(model.name);
            }
        });
        // Expand and collapse listeners for carbohydrate mirror the renderer's arrow and divider
        // logic.
        carbohydrate_content_section_LinearLayout.setExpandListener((parentIndex, parent, view) -> {
            view.findViewById(R.id.arrow_up).setBackgroundResource(carbohydrate_contentsection.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
            ((TextView) view.findViewById(R.id.driver)).setVisibility(carbohydrate_contentsection.expanded ? View.VISIBLE : View.GONE);
        });
        carbohydrate_content_section_LinearLayout.setCollapseListener((parentIndex, parent, view) -> {
            view.findViewById(R.id.arrow_up).setBackgroundResource(carbohydrate_contentsection.expanded ? R.drawable.arrow_pet_up : R.drawable.arrow_pet_down);
            ((TextView) view.findViewById(R.id.driver)).setVisibility(carbohydrate_contentsection.expanded ? View.VISIBLE : View.GONE);
        });

        // The current pet is dereferenced right away, so the pet manager must already hold one
        // when this screen opens.
        petDetailsModel = iPetManager.getCurrentPetModel();
        isBindTracker=petDetailsModel.hasBindDevice(1);

        // Both outcomes end in setDate. On failure, the model held in feedResponseModel is drawn,
        // so the screen still shows any local values.
        iFeedManager.feedSettings(petDetailsModel.pid, new CallBack<FeedResponseModel>() {
            @Override
            public void onSuccess(FeedResponseModel result) {
                new NetResultBaseModel();
                // A response without data falls back to an empty FeedModel, so setDate still runs
                // and fills in defaults.
                feedResponseModel = result.data;
                if(feedResponseModel==null){
                    feedResponseModel=new FeedModel();
                }
                if(feedResponseModel!=null) {
                    setDate( feedResponseModel);
                }
            }

            @Override
            public void onError(String errorStr) {
                if(feedResponseModel==null){
                    feedResponseModel=new FeedModel();
                }
                if(feedResponseModel!=null){
                    setDate( feedResponseModel);
                }
            }
        });
        // Adds the sections with empty status and description, so the layouts show their titles
        // before any analysis arrives. setDate rebuilds them once data is present.
        getFatSection(parents[0], "", "");
        getProteinSection(parents[1], "", "");
        getcarbohydrateSection(parents[2], "", "");

        crude_fat_content_section_LinearLayout.addSection(crude_fat_content_section_section);
        crude_protein_content_section_LinearLayout.addSection(crude_protein_content_section_section);
        carbohydrate_content_section_LinearLayout.addSection(carbohydrate_contentsection);
        // The receiver registered here is unregistered in onDestroy. This is the only shown path
        // by which a food choice reaches this screen.
        register();
    }

    /**
     * Activity results are ignored. Food choices are applied only in receiver.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    /**
     * Draws a FeedModel onto the screen and copies its settings into the fields. Missing settings
     * are created from the current count and movingMode. Then count, movingMode and food_id are
     * taken from the model, so server values replace local ones. For example, settings.count = 3
     * shows Feedarr[2]. The analysis states pick the status texts from stancelarr.
     */
    public void setDate( FeedModel feedResponseModel) {
        if(feedResponseModel!=null){
            if(feedResponseModel.settings==null){
                feedResponseModel.settings=new FeedSettingsModel();
                feedResponseModel.settings.count=0;
                feedResponseModel.settings.movingMode=0;
                // Keeps picker choices made before the response arrived, since only positive local
                // values are copied into the new settings.
                if(count>0){
                    feedResponseModel.settings.count=count;
                }
                if(movingMode>0){
                    feedResponseModel.settings.movingMode=movingMode;
                }

            }
            if(feedResponseModel.settings!=null){
                // food_id is overwritten even when the model holds 0, which then skips the food
                // labels below.
                count= feedResponseModel.settings.count;
                movingMode = feedResponseModel.settings.movingMode;
                food_id= feedResponseModel.settings.foodId;
                if(count>0){
                    fd_times.setText(Feedarr[count - 1]);
                }
                if(movingMode>0){
                    txt_daily_exercise.setText(DailyExercisearr[movingMode - 1]);
                }

            }
            // getFoodName sets brandId as a side effect, so it must run before getFoodBrandName.
            // For example, food 12 with brandId 4 fills both labels.
            if(food_id>0){
                foodName=getFoodName(food_id);
                foodBrandName=getFoodBrandName(brandId);
                txt_staple_food_brand.setText(foodBrandName);
                txt_staple_food_formula.setText(foodName);
            }
            if(!TextUtils.isEmpty(feedResponseModel.location)){
                txt_staple_food_producing_area.setText(feedResponseModel.location);
            }
            // Each nutrient value is shown with a percent sign appended; for example, fat 12.5
            // shows "12.5%".
            txt_pet_crude_fat.setText( String.valueOf(feedResponseModel.fat)+"%");
            txt_crude_protein.setText(String.valueOf(feedResponseModel.protein)+"%");
            txt_carbohydrate_protein.setText(String.valueOf(feedResponseModel.carbohydrate)+"%");
            // Each layout is emptied before its rebuilt section is added back, so the new status
            // and description replace the defaults.
            if(feedResponseModel.analysis!=null&&feedResponseModel.analysis!=null){
                crude_fat_content_section_LinearLayout.removeAllViews();
                crude_protein_content_section_LinearLayout.removeAllViews();
                carbohydrate_content_section_LinearLayout.removeAllViews();
                // The state value indexes stancelarr directly, so it must lie within that array's
                // bounds.
                getFatSection(parents[0], stancelarr[feedResponseModel.analysis.fat.state], feedResponseModel.analysis.fat.desc);
                getProteinSection(parents[1], stancelarr[feedResponseModel.analysis.protein.state], feedResponseModel.analysis.protein.desc);
                getcarbohydrateSection(parents[2], stancelarr[feedResponseModel.analysis.carbohydrate.state], feedResponseModel.analysis.carbohydrate.desc);

                crude_fat_content_section_LinearLayout.addSection(crude_fat_content_section_section);
                crude_protein_content_section_LinearLayout.addSection(crude_protein_content_section_section);
                carbohydrate_content_section_LinearLayout.addSection(carbohydrate_contentsection);
            }

        }

    }

    /**
     * The activity itself handles every click, dispatched by view id in onClick.
     */
    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        lilpetfeed.setOnClickListener(this);
        lilDailyExercise.setOnClickListener(this);
        lilstaple_food_brand.setOnClickListener(this);
        lilstaple_food_formula.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back arrow: if count, movingMode and food_id are all non-zero, it saves and closes.
            // Otherwise a confirmation dialog appears, and confirming saves the current values
            // anyway. finish() does not wait for the save, so the result callback may run after
            // the screen has closed.
            case R.id.imgLeft:
                if (petDetailsModel != null && petDetailsModel != null) {
                    if (count != 0 &&  movingMode != 0&&food_id != 0) {
                        updateDeviceInfo(petDetailsModel.pid, count, movingMode, food_id);
                        finish();
                    } else {
                        showConfirmDialog(getString(R.string.alert_title_str), getString(R.string.default_feed_date_str), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateDeviceInfo(petDetailsModel.pid, count, movingMode, food_id);
                                finish();

                            }
                        });
                    }

                }
                break;
            case R.id.lilpetfeed:
                // Opens the feed-times picker on the current count; petFeedChoice converts it to a
                // 0-based position.
                petFeedChoice(mContext.getString(R.string.pet_feed_times_str), new ArrayList<>(Arrays.asList(Feedarr)), count);
                break;
            case R.id.lilDailyExercise:
                petDailyExerciseChoice(mContext.getString(R.string.pet_daily_exercise_str), new ArrayList<>(Arrays.asList(DailyExercisearr)), movingMode);
                break;
            case R.id.lilstaple_food_brand:
                // Opens brand selection with request code 0. onActivityResult ignores the result.
                Intent editBreedIntent =new Intent(this,PetFoodBrandActivity.class);
                startActivityForResult(editBreedIntent,0);
                break;
            case R.id.lilstaple_food_formula:
                // The formula screen needs a known brand, so the row does nothing until brandId is
                // positive, and then passes it as the "brandId" extra.
                if(brandId>0){
                    Intent  intent =new Intent(getBaseContext(),PetFoodActivity.class);
                    intent.putExtra("brandId",brandId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same save-or-confirm logic as the back arrow. super is not called, so the screen closes only
     * through the finish() calls here.
     */
    @Override
    public void onBackPressed() {
        if (petDetailsModel != null && petDetailsModel != null) {
            if (count != 0 &&  movingMode != 0&&food_id != 0) {
                updateDeviceInfo(petDetailsModel.pid, count, movingMode, food_id);
                finish();
            } else {
                showConfirmDialog(getString(R.string.alert_title_str), getString(R.string.default_feed_date_str), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateDeviceInfo(petDetailsModel.pid, count, movingMode, food_id);
                        finish();

                    }
                });
            }

        }
    }
    private void changeindex() {
    }
    /**
     * Creates the settings on first use, seeded with the current count and movingMode. The picker
     * callbacks write through it, so each field and its settings copy get the same value.
     */
    private FeedSettingsModel ensureSettings() {
        if (feedResponseModel.settings == null) {
            feedResponseModel.settings = new FeedSettingsModel();
            feedResponseModel.settings.count = count;
            feedResponseModel.settings.movingMode = movingMode;
        }
        return feedResponseModel.settings;
    }
    /**
     * The parameters shadow the fields of the same names. A ret of "0" counts as success: it posts
     * UpdateFeedSettingEvent on the default EventBus and shows a toast. Failures are ignored
     * silently.
     */
    private void updateDeviceInfo(int pid, int count, int movingMode, int food_id) {
        iFeedManager.feedupdate(pid, count, movingMode, food_id, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                if (TextUtils.equals("0", result.ret)) {

                    EventBus.getDefault().post(new UpdateFeedSettingEvent());
                    ToastUtil.showShort(getBaseContext(), R.string.pet_data_update_succes);
                }
            }

            @Override
            public void onError(String errorStr) {

            }
        });
    }

    /**
     * Converts the 1-based movingMode into the picker's 0-based position: 3 becomes 2, and 0 or
     * less becomes 0. Without a bound tracker, the start position is forced to 1.
     */
    private void petDailyExerciseChoice(String title, ArrayList<String> Items_01, int item) {

        if (item < 1) {
            item = 0;
        } else {
            item = item - 1;
        }
        // without a bound tracker the picker starts on the second entry
        if (!isBindTracker) {
            item = 1;
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is 0-based, so picking the third entry (options1 = 2) stores movingMode
                // 3 and shows DailyExercisearr[2].
                dailyexercise = Items_01.get(options1);
                movingMode = ensureSettings().movingMode = options1 + 1;
                txt_daily_exercise.setText(DailyExercisearr[movingMode - 1]);
            }

        }).setSubmitText(getString(R.string.confirm_str))
                .setCancelText(getString(R.string.cancel_str))
                .setTitleText(title)
                .setTitleSize(20)
                .setSubCalSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(mContext,R.color.color_262f42))
                .setCancelColor(ContextCompat.getColor(mContext,R.color.color_262f42))
                .setTitleBgColor(0xFFF1F1F1)
                .setBgColor(0xFFF1F1F1)
                .setContentTextSize(18)
                .setLinkage(true)
                .setCyclic(false, false, false)
                .setSelectOptions(item)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(Items_01);
        // Only for a pet without a bound tracker, the picker gets a callback that shows the
        // unbound-tracker toast when the library reports a limited selection.
        if (!isBindTracker) {
            pvOptions.SetSelectedLimitstStatus(new WheelOptions.OnItemSelectedLimitstStatusListener() {
                @Override
                public void onItemSelectedLimitstStatus() {
                    ToastUtil.showShort(getBaseContext(), getString(R.string.undindtracker));
                }
            });
        }
        pvOptions.show();
    }

    /**
     * Feed-times picker: same 1-based to 0-based conversion, for example count 2 starts on
     * position 1, but with no tracker restriction.
     */
    private void petFeedChoice(String title, ArrayList<String> Items_01, int item) {
        if (item < 1) {
            item = 0;
        } else {
            item = item - 1;
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Picking position 0 stores count 1 and shows Feedarr[0]; the field and the
                // settings copy are updated together.
                feedtimes = Items_01.get(options1);
                count = ensureSettings().count = options1 + 1;
                fd_times.setText(Feedarr[count - 1]);
            }

        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText(title)
                .setTitleSize(20)
                .setSubCalSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(mContext,R.color.color_262f42))
                .setCancelColor(ContextCompat.getColor(mContext,R.color.color_262f42))
                .setTitleBgColor(0xFFF1F1F1)
                .setBgColor(0xFFF1F1F1)
                .setContentTextSize(18)
                .setLinkage(true)
                .setCyclic(false, false, false)
                .setSelectOptions(item)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(Items_01);
        pvOptions.show();
    }
    /**
     * Linear search of the local food list; the first match wins. A match also sets brandId. With
     * no match, it returns "" and leaves brandId unchanged.
     */
    public String getFoodName (int food_id) {
        String foodName =  "";
        for (int i = 0; i < petFoodModelArrayList.size(); i++) {
            if (food_id == petFoodModelArrayList.get(i).id) {
                foodName = petFoodModelArrayList.get(i).name;
                brandId = petFoodModelArrayList.get(i).brandId;
                break;
            }
        }
        return foodName;
    }
    /**
     * Linear search of the local brand list by id. It returns "" when no brand matches, for
     * example when brandId is still -1.
     */
    public String getFoodBrandName (int brandId) {
        String foodName =  "";
        for (int i = 0; i < petFoodBrandModelArrayList.size(); i++) {
            if (brandId == petFoodBrandModelArrayList.get(i).id) {
                foodName = petFoodBrandModelArrayList.get(i).name;
                break;
            }
        }
        return foodName;
    }
    /**
     * Pairs with register() in initWidgets. Unregistering a receiver that was never registered
     * throws IllegalArgumentException, so this relies on initWidgets having run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Reads food_id and brandId from every received intent before checking the action. A missing
     * extra gives -1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            food_id=intent.getIntExtra("food_id",-1);
            brandId=intent.getIntExtra("brandId",-1);
            if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_food_choice")) {
                // Seeds missing settings the same way setDate does, keeping only positive local
                // count and movingMode.
                if(feedResponseModel.settings==null){
                    feedResponseModel.settings=new FeedSettingsModel();
                    feedResponseModel.settings.count=0;
                    feedResponseModel.settings.movingMode=0;
                    if(count>0){
                        feedResponseModel.settings.count=count;
                    }
                    if(movingMode>0){
                        feedResponseModel.settings.movingMode=movingMode;
                    }

                }
                // The food id is stored in the settings even when it is -1; the labels are updated
                // only for positive ids.
                feedResponseModel.settings.foodId=food_id;
                if(food_id>0){
                    foodName=getFoodName(food_id);
                    foodBrandName=getFoodBrandName(brandId);
                    txt_staple_food_brand.setText(foodBrandName);
                    txt_staple_food_formula.setText(foodName);
                }
                // The pet's age in days, from its birthday, goes with the food id to the analysis
                // query.
                int age=DateUtil.getDays(petDetailsModel.birthday);
                feedQuery(age,food_id);
            }
        }
    };

    /**
     * Listens only for the food-choice action, so every intent the receiver gets carries it.
     */
    private  void register(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanlavia.smartpaw.action_food_choice");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * On success, copies the location, the three nutrient values and the analysis into
     * feedResponseModel and redraws through setDate. setDate also re-reads the settings, which the
     * receiver has already updated with the new foodId. Errors are ignored, so the previous values
     * stay on screen.
     */
    private void feedQuery(int days,int foodid){
        iFeedManager.feedQuery(days, foodid,  new CallBack<FeedAnalysisResponseModel>() {
            @Override
            public void onSuccess(FeedAnalysisResponseModel result) {
                FeedAnalysisDateModel feedAnalysisDateModel=result.data;
                feedResponseModel.location=feedAnalysisDateModel.location;
                feedResponseModel.protein=feedAnalysisDateModel.protein;
                feedResponseModel.fat=feedAnalysisDateModel.fat;
                feedResponseModel.carbohydrate=feedAnalysisDateModel.carbohydrate;
                feedResponseModel.setAnalysis(feedAnalysisDateModel.analysis);
                setDate(feedResponseModel);
            }

            @Override
            public void onError(String errorStr) {

            }
        });
    }
}
