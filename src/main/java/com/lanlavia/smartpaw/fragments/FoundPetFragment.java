/*
 * Drives the form for publishing or editing a lost-pet notice. The user picks a pet, date, time,
 * place, contact number, a description and one photo; each picker is a separate screen opened with
 * startActivityForResult, and onActivityResult routes each reply by request code into shared
 * fields such as petDetailsModel, lostPlace, lostTime and phoneNumber. Tapping create validates
 * those fields, renders them into an image through FoundPetView and opens a preview. When the
 * preview returns OK, the fields are packed into a TaskModel, serialized with Gson, and any local
 * photos are uploaded through OSSManager. The task is then published, or updated when the host
 * activity's intent carried a positive "qid". initWidgets runs from onCreateView before setData,
 * and setData builds the image grid through initRcv.
 */
package com.lanlavia.smartpaw.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.ChooseLocationActivity;
import com.lanlavia.smartpaw.activitys.EditPhoneNumberActivity;
import com.lanlavia.smartpaw.activitys.FindPetTaskSummaryActivity;
import com.lanlavia.smartpaw.activitys.FoundPetPreviewActivity;
import com.lanlavia.smartpaw.activitys.WearPetActivity;
import com.lanlavia.smartpaw.adapters.PostArticleImgAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.listeners.DragCallBack;
import com.lanlavia.smartpaw.listeners.MyCallBack;
import com.lanlavia.smartpaw.listeners.OnRecyclerItemClickListener;
import com.brinorix.manager.OSSManager;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.PointModel;
import com.lanlavia.smartpaw.models.TaskModel;
import com.lanlavia.smartpaw.models.TaskResponseModel;
import com.lanlavia.smartpaw.models.event.TaskEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.FragmentBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.SmartPawUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.map.MapUtils;
import com.lanlavia.smartpaw.widgets.FoundPetView;
import com.brinorix.widgets.CircleImageView;
import com.hys.utils.AppUtils;
import com.hys.utils.InitCacheFileUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.task.module.IPetTaskManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so the row layouts registered in initWidgets share the single
 * onClick switch; the create button and the photo grid get their own listeners.
 */
public class FoundPetFragment extends FragmentBase implements View.OnClickListener {

    private static final String TAG = FoundPetFragment.class.getSimpleName();
    /**
     * edtExplain only displays the description; the text itself is edited in
     * FindPetTaskSummaryActivity and written back in onActivityResult. textRemain shows how many
     * characters are left.
     */
    private TextView edtExplain, textRemain;
    /**
     * lostTime is the lost moment in epoch milliseconds, and isLegal treats 0 as not chosen.
     * dateTime holds the day from the date picker or from the parsed labels; it seeds the time
     * picker and feeds the future-time check.
     */
    private long lostTime, dateTime;
    private View view;
    /**
     * Directory names passed to InitCacheFileUtils.initImgDir when the image grid is built.
     */
    public static final String FILE_DIR_NAME = "com.lanlavia.smartpaw";
    public static final String FILE_IMG_NAME = "images";
    private LinearLayout lilContactNumber, lil_edtExplain, lilLostPlace, lilLostTime, lilLostDate, lilChoosePet, lilMain;
    private RelativeLayout relCreate;
    private TextView txtContactNumber, txtLostPlace, txtLostTime, txtLostDate;
    /**
     * Number of user photos allowed. The picker limit is IMAGE_SIZE - originImages.size() + 1, so
     * with only the plus tile in the list (size 1) it is 1 - 1 + 1 = 1.
     */
    public static final int IMAGE_SIZE = 1;
    /**
     * Image entries shown by the grid adapter: picked local paths or task album URLs, with the
     * plus tile kept as the last entry. New photos are inserted at index 0 so that the tile stays
     * at the end.
     */
    private ArrayList<String> originImages = new ArrayList<>();
    private PostArticleImgAdapter postArticleImgAdapter;
    /**
     * Distinct request codes let onActivityResult tell the replies apart;
     * PictureConfig.CHOOSE_REQUEST from the photo picker is routed through the same method.
     */
    private static final int CHOOSE_IMAGE = 1001;
    private static final int CHOOSE_PET = 1002;
    private static final int CHOOSE_PLACE = 1003;
    private static final int EDIT_PHONE_NUMBER = 1004;
    private static final int PREVIEW = 1005;
    private static final int FINDPETTASKSUMMARY = 1006;
    /**
     * Character budget for the description. textRemain shows MAX_INFO_LENGTH minus the text
     * length, so a 30-character description shows 50.
     */
    private static final int MAX_INFO_LENGTH = 80;
    /**
     * Static, so the chosen pet is held at class level rather than per fragment instance. It is
     * set by setData and by the CHOOSE_PET reply, and read by validation, the place chooser, the
     * PREVIEW reply and the success events.
     */
    public static PetDetailsModel petDetailsModel;
    private CircleImageView imgIcon;
    private TextView tv;
    private RecyclerView rcvImg;
    private ItemTouchHelper itemTouchHelper;
    private String moreInfo, petName;
    private String phoneNumber;
    /**
     * qid comes from the host activity's intent; a value above 0 means an existing task is being
     * edited. share is taken from the preview screen's reply and passed on to publish or update.
     */
    private int qid, share;
    private CheckBox checkBox;
    /**
     * Comes from the intent. A value of 1 makes isLegal refuse to continue; it is reset to 0 when
     * the chosen pet's qid differs from this task's qid.
     */
    private int only_read;
    /**
     * Passed to PictureSelector as the preselection and cleared after its compressed paths are
     * copied into originImages, so each picker session starts with nothing selected.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private String lostPlace;
    /**
     * -1 marks coordinates not yet known. They are filled from the pet's location or the place
     * chooser, and copied into the TaskModel on publish.
     */
    private double mLng = -1, mLat = -1;
    /**
     * Holds the pid last applied, or 0 before any pet. Comparing it with a newly chosen pid
     * decides whether the first image and the description are cleared.
     */
    private int temppid = 0;//解决切换宠物时，第一次进来get去除上次图片

    /**
     * Mirrors the device checkbox. It reaches the TaskModel as wear 1 or 0, and only when the pet
     * has bound devices.
     */
    private boolean wearDevice = false;
    private LinearLayout wear_device_ll;
    /**
     * A new FoundPetView is built on every create tap, so each preview renders the current field
     * values.
     */
    private FoundPetView mFoundPetView = null;

    private Dialog mLoadingDialog;

    /**
     * On a location fix, stores the fix's address in lostPlace and posts an empty message to
     * mHandler. The label is then changed on the handler's thread rather than inside the location
     * callback.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                lostPlace = bdLocation.getAddress().address;
                Message msg = new Message();
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Ignores the message contents. It copies lostPlace into the place label only when the text is
     * non-empty, so an empty address never blanks the label.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!TextUtils.isEmpty(lostPlace))
                txtLostPlace.setText(lostPlace);
        }
    };

    /**
     * Holds the fragment through a weak reference; its pending messages are removed in onDestroy.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Static flag set to true after a task is published or updated successfully.
     */
    public  static boolean sTaskFinish = false;

    /**
     * tasksTatus and hasGps are both set only in the success callbacks; hasGps is copied from the
     * server response.
     */
    public boolean tasksTatus = false;

    public boolean hasGps = false;

    /**
     * Filled by ARouter.getInstance().inject in onCreate. That runs before onCreateView, which may
     * call getTaskInfo, so the manager is set before first use.
     */
    @Autowired
    protected IPetTaskManager iPetTaskManager;
    @Autowired
    protected IPetManager mIPetManager;

    /**
     * Cache of the user's pets. null means no successful fetch yet, so getPetList calls the
     * server; once non-null, later taps open the picker without a request.
     */
    private List<PetDetailsModel> mPetDetailsModelList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    /**
     * The inflated view is cached in the field, so a second onCreateView returns the same widgets
     * and does not run initWidgets again, which would reload the task and rebuild the grid.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fount_pet, null);
            initWidgets();
        }
        return view;
    }

    /**
     * Enables disk caching and EXIF orientation. setData preloads task album images with these
     * options, so createFileList can later find remote images in ImageLoader's disk cache.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one toast appears:
     * pet, read-only flag, time, place, phone, then a future date and time.
     */
    private boolean isLegal() {
        if (petDetailsModel != null && petDetailsModel.pid == 0) {
            ToastUtil.showShort(getActivity(), R.string.choose_lost_pet_str);
            return false;
        } else if (only_read == 1) {
            ToastUtil.showShort(getActivity(), R.string.no_pet_for_task);
            return false;
        } else if (lostTime == 0) {
            ToastUtil.showShort(getActivity(), R.string.choose_lost_time_str);
            return false;
        } else if (TextUtils.isEmpty(lostPlace)) {
            ToastUtil.showShort(getActivity(), R.string.choose_lost_place_str);
            return false;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(getActivity(), R.string.input_phone_number_str);
            return false;
        } else if (!TextUtils.isEmpty(txtLostDate.getText().toString().trim()) && !TextUtils.isEmpty(txtLostTime.getText().toString().trim())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = sdf.parse(txtLostDate.getText().toString().trim() + " " + txtLostTime.getText().toString().trim());
                dateTime = date.getTime();
            } catch (ParseException e) {
                MyLog.e(TAG, "ParseException e = " + e.toString());
            }
            long timedifference = dateTime - System.currentTimeMillis();
            if (timedifference > 0) {
                ToastUtil.showShort(getActivity(), R.string.choose_time_str);
                return false;
            }
        }
        // Both branches accept; only a new task (qid 0) also captures the description text here.
        if (qid > 0) {
            return true;
        } else {
            moreInfo = edtExplain.getText().toString();
            return true;
        }
    }

    /**
     * Binds every view, wires the listeners, then reads qid and only_read from the host activity's
     * intent to either load the existing task or fill the defaults. It needs the inflated view
     * field, so it runs only from onCreateView.
     */
    private void initWidgets() {
        edtExplain = view.findViewById(R.id.edtExplain);
        textRemain = view.findViewById(R.id.textRemain);
        lilContactNumber = view.findViewById(R.id.lilContactNumber);
        lil_edtExplain = view.findViewById(R.id.lil_edtExplain);
        txtContactNumber = view.findViewById(R.id.txtContactNumber);
        lilContactNumber.setOnClickListener(this);
        lil_edtExplain.setOnClickListener(this);
        lilLostPlace = (LinearLayout) view.findViewById(R.id.lilLostPlace);
        lilLostPlace.setOnClickListener(this);
        txtLostPlace = (TextView) view.findViewById(R.id.txtLostPlace);
        lilLostTime = (LinearLayout) view.findViewById(R.id.lilLostTime);
        lilLostTime.setOnClickListener(this);
        txtLostTime = (TextView) view.findViewById(R.id.txtLostTime);
        txtLostDate = (TextView) view.findViewById(R.id.txtLostDate);
        lilLostDate = (LinearLayout) view.findViewById(R.id.lilLostDate);
        lilLostDate.setOnClickListener(this);
        imgIcon = (CircleImageView) view.findViewById(R.id.imgIcon);
        lilChoosePet = (LinearLayout) view.findViewById(R.id.lilChoosePet);
        lilChoosePet.setOnClickListener(this);
        lilMain = (LinearLayout) view.findViewById(R.id.lilMain);
        relCreate = (RelativeLayout) view.findViewById(R.id.relCreate);
        wear_device_ll = view.findViewById(R.id.wear_device_ll);
        checkBox = view.findViewById(R.id.cb_has_device);
        // Keeps wearDevice in step with the box. The setChecked calls in setData and in the pet
        // reply also pass through this listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MyLog.e(TAG, "isChecked = " + b);
                wearDevice = b;
                MyLog.e(TAG, "wearDevice = " + wearDevice);
            }
        });


        // The create tap checks the network, then validation, then renders the notice. Nothing is
        // uploaded here; uploading waits for the preview screen to return OK.
        relCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
                    ToastUtil.showShort(getContext(), R.string.net_state_0_str);
                    return;
                }
                if (isLegal()) {

                    mFoundPetView = new FoundPetView(getActivity());

                    // Overwrites lostTime from the labels, so the rendered image and the later
                    // TaskModel use the minute shown on screen. The format has no seconds, so the
                    // value is cut to a whole minute.
                    if (!TextUtils.isEmpty(txtLostDate.getText().toString().trim()) && !TextUtils.isEmpty(txtLostTime.getText().toString().trim())) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date date = sdf.parse(txtLostDate.getText().toString().trim() + " " + txtLostTime.getText().toString().trim());
                            lostTime = date.getTime();
                        } catch (ParseException e) {
                            MyLog.e(TAG, "ParseException e = " + e.toString());
                        }
                    }

                    moreInfo = edtExplain.getText().toString();

                    // The preview opens only from this callback, once FoundPetView reports its
                    // images loaded. An empty path from createNotFoundFile is treated as a failed
                    // render, and a toast is shown instead.
                    mFoundPetView.setOnImageLoadFinishListener(new FoundPetView.OnImageLoadFinishListener() {
                        @Override
                        public void onImageLoadFinish() {
                            // 生成图片并跳转预览
                            String notFoundPath = mFoundPetView.createNotFoundFile();
                            if (!TextUtils.isEmpty(notFoundPath)) {
                                Intent intent = new Intent(getActivity(), FoundPetPreviewActivity.class);
                                intent.putExtra("filePath", notFoundPath);
                                startActivityForResult(intent, PREVIEW);
                            } else {
                                ToastUtil.showShort(getContext(), R.string.task_bg_fail);
                            }
                        }
                    });


                    // Passes the current image list, pet, place, time, phone and description into
                    // the view that renders the notice image.
                    mFoundPetView.setData(originImages, petDetailsModel, lostPlace, lostTime, phoneNumber, moreInfo);

                }
            }
        });
        tv = (TextView) view.findViewById(R.id.content_tv);
        rcvImg = (RecyclerView) view.findViewById(R.id.rcv_img);
        // A missing "qid" extra yields 0, which selects the new-task path below.
        qid = getActivity().getIntent().getIntExtra("qid", 0);
        only_read = getActivity().getIntent().getIntExtra("only_read", 0);
        if (qid > 0) {
            getTaskInfo(qid);
        } else {
            setDefaultTaskInfo();
        }
    }


    /**
     * Builds a starting TaskModel. The current moment, formatted as "yyyy-MM-dd HH:mm", is split
     * at the space into a date part and a time part such as "14:30". The contact is prefilled only
     * when the stored account passes the phone-number check. The pet is a fresh model whose empty
     * ble_id makes setData skip the device flag step.
     */
    private void setDefaultTaskInfo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String[] dateArr = format.format(new Date()).split(" ");
        TaskModel model = new TaskModel();
        model.date = dateArr[0];
        model.time = dateArr[1];
        model.address = getString(R.string.task_not_choose);

        String account = SharedPreferencesUtil.getUser(getContext());
        if (SmartPawUtil.isPhoneNumber(account)) {
            model.contact = account;
        }
        model.pet = new PetDetailsModel();
        model.pet.ble_id = "";
        setData(model);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the photo grid. The plus-tile path is the icon prefix string plus the package name
     * and a drawable path, used as it stands. Removing it and then appending it leaves one tile at
     * the end even if initRcv runs again. The grid has 4 columns and does not scroll vertically.
     */
    private void initRcv() {
        InitCacheFileUtils.initImgDir(FILE_DIR_NAME, FILE_IMG_NAME);
        String plusPath = getString(R.string.glide_plus_icon_string)
                + AppUtils.getPackageInfo(getActivity()).packageName + "/drawable-xxhdpi/2130837838";
        originImages.remove(plusPath);
        originImages.add(plusPath);
        if (qid == 0) {
        }
        postArticleImgAdapter = new PostArticleImgAdapter(getActivity(), originImages, false, true, 1, false);
        rcvImg.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rcvImg.setAdapter(postArticleImgAdapter);
        // Only a tap on the plus tile opens the photo picker; a tap on any other entry is just
        // logged. The entry's text is matched against the plus-icon prefix to recognise the tile.
        rcvImg.addOnItemTouchListener(new OnRecyclerItemClickListener(rcvImg) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                MyLog.e(TAG, " contains =" + originImages.get(vh.getAdapterPosition()).contains(getString(R.string.glide_plus_icon_string)));
                if (originImages.get(vh.getAdapterPosition()).contains(getString(R.string.glide_plus_icon_string))) {
                    PictureSelector.create(FoundPetFragment.this)
                            .openGallery(PictureMimeType.ofImage())
                            .freeStyleCropEnabled(true)//自由裁剪
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(IMAGE_SIZE - originImages.size() + 1)/* 最大图片选择数量 */
                            .minSelectNum(1)// 最小选择数量
                            .previewImage(true)// 是否可预览图片
                            .isCamera(true)// 是否显示拍照按钮
                            .enableCrop(true)
                            .showCropFrame(true)
                            .showCropGrid(true)
                            .rotateEnabled(false)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .scaleEnabled(true)
                            .cropWH(600, 600)
                            .compressWH(600, 600)
                            .withAspectRatio(600, 600)
                            .selectionMedia(selectList)// 是否传入已选图片
                            .compress(true)// 是否压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }

                MyLog.e(TAG, originImages.toString());
            }

            // Any entry except the last one can be dragged, which keeps the plus tile at the end
            // of the list.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //如果item不是最后一个，则执行拖拽
                if (vh.getLayoutPosition() != originImages.size() - 1) {
                    //滑动开始
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        // MyCallBack receives the same adapter and list that the grid uses. Its drag listener
        // drives the tv strip: the strip is visible only while dragging and turns red with
        // release-to-delete text while the item is over the delete state. removePosition only logs
        // the sizes.
        MyCallBack myCallBack = new MyCallBack(postArticleImgAdapter, originImages, lilMain);
        itemTouchHelper = new ItemTouchHelper(myCallBack);
        itemTouchHelper.attachToRecyclerView(rcvImg);

        myCallBack.setDragListener(new DragCallBack.DragListener() {

            @Override
            public void deleteState(boolean delete) {
                if (delete) {
                    tv.setBackgroundResource(android.R.color.holo_red_light);
                    tv.setText(getResources().getString(R.string.loosen_delete_str));
                } else {
                    tv.setText(getResources().getString(R.string.post_delete_str));
                    tv.setBackgroundResource(R.color.color_ee5958);
                }
            }

            @Override
            public void removePosition(int pos) {
                MyLog.e(TAG, "originImages  = " + originImages.size() + "selectList  = " + selectList.size());
            }

            @Override
            public void dragState(boolean start) {
                if (start)
                    tv.setVisibility(View.VISIBLE);
                else
                    tv.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lilChoosePet:
                getPetList();
                break;
            // Date picker limited to whole days, from the start date set below up to today, so a
            // future day cannot be picked. A selection sets the date label and dateTime but leaves
            // the time label as it is.
            case R.id.lilLostDate:
                Calendar selectedDate = Calendar.getInstance();
                final Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                startDate.set(2010, 0, 1);

                TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        MyLog.e("------", "date=" + date.getTime());
                        txtLostDate.setText(sdf.format(date));
                        dateTime = date.getTime();
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                        .setCancelText(getResources().getString(R.string.cancel_str))//取消按钮文字
                        .setSubmitText(getResources().getString(R.string.confirm_str))//确定按钮文字
                        .setContentSize(18)//滚轮文字大小
                        .setTitleSize(20)//标题文字大小
                        .setTitleText("")//标题文字
                        .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setTitleColor(Color.BLACK)//标题文字颜色
                        .setSubmitColor(ContextCompat.getColor(getContext(), R.color.color_262f42))//确定按钮文字颜色
                        .setCancelColor(ContextCompat.getColor(getContext(), R.color.color_262f42))//取消按钮文字颜色
                        .setTitleBgColor(0xfff1f1f1)//标题背景颜色
                        .setBgColor(0xfff1f1f1)//滚轮背景颜色
                        .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                        .setRangDate(startDate, endDate)//起始终止年月日设定
                        .setRangeYear(1)
                        .setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day), "", "", "")
                        .isCenterLabel(false)
                        .isDialog(false)//是否显示为对话框样式
                        .build();
                pvTime.show();
                break;
            // A time needs a date first. When both labels are filled they are parsed again, so the
            // picker opens on the moment currently shown. A selection whose milliseconds are later
            // than now shows a toast and changes nothing; otherwise it sets the time label and
            // lostTime.
            case R.id.lilLostTime:
                if(dateTime == 0 && TextUtils.isEmpty(txtLostDate.getText().toString().trim())) {
                    ToastUtil.showShort(getActivity(),R.string.choose_date_str);
                    return;
                }
                if (!TextUtils.isEmpty(txtLostDate.getText().toString().trim()) && !TextUtils.isEmpty(txtLostTime.getText().toString().trim())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date date = sdf.parse(txtLostDate.getText().toString().trim() + " " + txtLostTime.getText().toString().trim());
                        dateTime = date.getTime();
                    } catch (ParseException e) {
                        MyLog.e(TAG, "ParseException e = " + e.toString());
                    }
                }
                Calendar selectedTime = Calendar.getInstance();
                selectedTime.setTimeInMillis(dateTime);
                final Calendar startTime = Calendar.getInstance();
                Calendar endTime = Calendar.getInstance();
                startTime.set(2010, 0, 1, 1, 1);

                TimePickerView timePickerView = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        MyLog.e("------", "Time=" + date.getTime());
                        if (date.getTime() - System.currentTimeMillis() > 0) {
                            ToastUtil.showShort(getActivity(), R.string.choose_time_str);
                        } else {
                            txtLostTime.setText(sdf.format(date));
                            lostTime = date.getTime();
                        }
                    }
                })
                        .setType(new boolean[]{false, false, false, true, true, false})// 只显示时分
                        .setCancelText(getResources().getString(R.string.cancel_str))//取消按钮文字
                        .setSubmitText(getResources().getString(R.string.confirm_str))//确定按钮文字
                        .setContentSize(18)//滚轮文字大小
                        .setTitleSize(20)//标题文字大小
                        .setTitleText("")//标题文字
                        .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setTitleColor(Color.BLACK)//标题文字颜色
                        .setSubmitColor(ContextCompat.getColor(getContext(), R.color.color_262f42))//确定按钮文字颜色
                        .setCancelColor(ContextCompat.getColor(getContext(), R.color.color_262f42))//取消按钮文字颜色
                        .setTitleBgColor(0xfff1f1f1)//标题背景颜色
                        .setBgColor(0xfff1f1f1)//滚轮背景颜色
                        .setDate(selectedTime)// 如果不设置的话，默认是系统时间
                        .setRangDate(startTime, endTime)//起始终止年月日设定
                        .setLabel("", "", "", "点", "分", "")
                        .isCenterLabel(false)
                        .isDialog(false)//是否显示为对话框样式
                        .build();
                timePickerView.show();
                break;
            case R.id.lilLostPlace:
                // The map screen needs the network. Its reply is handled under CHOOSE_PLACE, which
                // stores the address and the coordinates.
                if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
                    ToastUtil.showShort(getContext(), getString(R.string.net_state_1_str));
                    return;
                }
                // A place can only be chosen once a pet is set. The pet's
                // last location is passed so the map opens there.
                if (petDetailsModel == null || petDetailsModel.pid == 0) {
                    ToastUtil.showShort(getActivity(), R.string.choose_lost_pet_str);
                    return;
                }
                Intent intentChoosePlace = new Intent(getActivity(), ChooseLocationActivity.class);
                intentChoosePlace.putExtra("findPet", true);
                if (petDetailsModel.location != null) {
                    intentChoosePlace.putExtra("lat", petDetailsModel.location.lat);
                    intentChoosePlace.putExtra("lng", petDetailsModel.location.lng);
                }
                startActivityForResult(intentChoosePlace, CHOOSE_PLACE);
                break;
            // Opens the phone editor prefilled with the current number or, failing that, with the
            // stored account when it looks like a phone number. The reply is handled under
            // EDIT_PHONE_NUMBER.
            case R.id.lilContactNumber:
                Intent intentContactNumber = new Intent(getActivity(), EditPhoneNumberActivity.class);
                if (!TextUtils.isEmpty(phoneNumber))
                    intentContactNumber.putExtra("phoneNumber", phoneNumber);
                else {
                    String account = SharedPreferencesUtil.getUser(getContext());
                    if (SmartPawUtil.isPhoneNumber(account)) {
                        intentContactNumber.putExtra("phoneNumber", account);
                    }
                }
                startActivityForResult(intentContactNumber, EDIT_PHONE_NUMBER);
                break;

            case R.id.lil_edtExplain:
                // The description is edited on a separate screen, starting from the current text;
                // the reply is handled under FINDPETTASKSUMMARY.
                Intent intentfindpettasksuumary = new Intent(getActivity(), FindPetTaskSummaryActivity.class);
                intentfindpettasksuumary.putExtra("moreInfo", edtExplain.getText().toString());
                startActivityForResult(intentfindpettasksuumary, FINDPETTASKSUMMARY);
                break;
        }
    }


    /**
     * Fetches the pet list once and then reuses it. On success the picker opens even when the
     * result is null. On error only the loading dialog is hidden, and the list stays null, so the
     * next tap fetches again.
     */
    private void getPetList() {
        if (mPetDetailsModelList != null) {
            gotoPetListActivity();
        } else {
            showLoading();
            mIPetManager.listMyPets(new CallBack<PetListResponseModel>() {
                @Override
                public void onSuccess(PetListResponseModel result) {
                    hideLoading();
                    if (result != null) {
                        mPetDetailsModelList = result.data;
                    }
                    gotoPetListActivity();
                }

                @Override
                public void onError(String errorStr) {
                    hideLoading();
                }
            }, true);
        }
    }

    /**
     * Opens WearPetActivity with "extra_select" 3. When a pet is already set, it also sends device
     * type 1, that pet's device name for type 1 and its pid; the reply is handled under
     * CHOOSE_PET.
     */
    private void gotoPetListActivity() {
        boolean isPetRelate = false;
        if (!isPetRelate) {
            Intent intentChoosePet = new Intent(getActivity(), WearPetActivity.class);
            intentChoosePet.putExtra("extra_select", 3);
            if (petDetailsModel != null) {
                int deviceType = 1;
                intentChoosePet.putExtra("dev_type", deviceType);
                intentChoosePet.putExtra("deviceName", petDetailsModel.getDeviceName(deviceType));
                intentChoosePet.putExtra("pid", petDetailsModel.pid);
            }
            startActivityForResult(intentChoosePet, CHOOSE_PET);
        } else {
            ToastUtil.showShort(getContext(), R.string.warn_not_relate_pet);
            setDefaultTaskInfo();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Passing null removes every pending message and callback, so MyHandler runs nothing after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each block checks its own request code and RESULT_OK, so a cancelled screen leaves the form
     * unchanged and the blocks never interfere with one another.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        //生成图片以后成功发布
        if (requestCode == PREVIEW && resultCode == Activity.RESULT_OK) {
            MyLog.e(TAG, "onActivityResult requestCode PREVIEW ");
            TaskModel mTaskModel = new TaskModel();
            mTaskModel.date = txtLostDate.getText().toString();
            mTaskModel.time = txtLostTime.getText().toString();
            mTaskModel.address = lostPlace;
            mTaskModel.contact = phoneNumber;
            mTaskModel.mark = moreInfo;
            mTaskModel.pid = petDetailsModel.pid;
            mTaskModel.lat = mLat;
            mTaskModel.lng = mLng;
            if (petDetailsModel.hasBindDevices()) {
                mTaskModel.wear = wearDevice ? 1 : 0;
            }
            share = data.getIntExtra("share", 0);
            Gson gson = new Gson();
            String str = gson.toJson(mTaskModel);
            if (qid > 0)
                updateTask(qid, str, share);
            else
                publishTask(str, share);
        }
        // Uses the compressed path of each picked item and inserts the paths at index 0, so the
        // plus tile stays last. selectList is cleared so the next picker session starts with
        // nothing preselected.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            selectList = PictureSelector.obtainMultipleResult(data);
            ArrayList<String> mSelected = new ArrayList<>();
            for (LocalMedia localMedia : selectList)
                mSelected.add(localMedia.getCompressPath());
            selectList.clear();
            originImages.addAll(0, mSelected);
            postArticleImgAdapter.updateList(originImages);
        }

        // Applies the chosen pet. When a different pid replaces an earlier one, the first image is
        // removed only if a photo exists besides the plus tile (size greater than 1), and the
        // description is emptied. The device row is shown and checked by default for a pet with
        // devices. The place is then looked up through getAddress.
        if (requestCode == CHOOSE_PET && resultCode == Activity.RESULT_OK) {
            petDetailsModel = data.getParcelableExtra("PetDetailsModel");
            if (temppid != 0) {
                if (temppid != petDetailsModel.pid) {//改变宠物后，添加的背景图恢复
                    if (originImages.size() > 1) {
                        originImages.remove(0);
                        postArticleImgAdapter.updateList(originImages);
                    }
                    moreInfo = "";
                    edtExplain.setText(moreInfo);
                    if (!TextUtils.isEmpty(moreInfo))
                        textRemain.setText(String.valueOf(MAX_INFO_LENGTH - moreInfo.length()));
                }
            }
            temppid = petDetailsModel.pid;
            if (petDetailsModel.hasBindDevices()) {
                wear_device_ll.setVisibility(View.VISIBLE);
                wearDevice = true;
                checkBox.setChecked(true);
            } else
                wear_device_ll.setVisibility(View.GONE);
            if (qid != petDetailsModel.qid) {
                only_read = 0;
            }
            if (petDetailsModel != null && petDetailsModel.pid != 0) {
                ImageLoader.getInstance().displayImage(petDetailsModel.icon, imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            }
            getAddress(petDetailsModel);

            // Lost time comes from the pet's last location when the pet has a location and bound
            // devices and happened_at is above 0. If happened_at is 0 in that case, the labels and
            // lostTime are left as they were. A pet without a location or without devices gets the
            // current moment.
            if (petDetailsModel.location != null && petDetailsModel.hasBindDevices()) {
                long happened_at = 0;
                if (petDetailsModel.location != null)
                    happened_at = petDetailsModel.location.happened_at;
                if (happened_at > 0) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String[] dateArr = DateUtil.getTimeFormat(happened_at, format).split(" ");
                    txtLostDate.setText(dateArr[0]);
                    txtLostTime.setText(dateArr[1]);
                    lostTime = happened_at;
                }
            }
            else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String[] dateA = format.format(new Date()).split(" ");
                txtLostDate.setText(dateA[0]);
                txtLostTime.setText(dateA[1]);


                // The current time, split into fields, e.g. "14:30" becomes hour 14 and minute 30;
                // the month is reduced by one because Calendar months start at 0. Calendar.set
                // leaves the seconds and milliseconds of getInstance, so lostTime keeps the
                // current seconds.
                String[] dateArr = dateA[0].split("-");
                String[] timeArr = dateA[1].split(":");
                if (dateArr != null && dateArr.length == 3 && timeArr != null && timeArr.length == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                            Integer.parseInt(dateArr[2]), Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1]));
                    lostTime = calendar.getTimeInMillis();
                }
            }

        }
        // A missing coordinate reads as -1. The pick is also written into the pet's location,
        // creating a PointModel if needed, so the next time the chooser opens it is centred on
        // this spot. lostPlace is stored even when empty, but the label changes only for non-empty
        // text.
        if (requestCode == CHOOSE_PLACE && resultCode == Activity.RESULT_OK) {
            lostPlace = data.getStringExtra("address");
            mLat = data.getDoubleExtra("lat", -1);
            mLng = data.getDoubleExtra("lng", -1);
            if (petDetailsModel.location == null) {
                petDetailsModel.location = new PointModel();
            }
            petDetailsModel.location.lat = mLat;
            petDetailsModel.location.lng = mLng;
            if (!TextUtils.isEmpty(lostPlace)) {
                txtLostPlace.setText(lostPlace);
            }
        }
        // A reply without data keeps the previous number. The label is refreshed only when the
        // number is non-empty.
        if (requestCode == EDIT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            if (data != null)
                phoneNumber = data.getStringExtra("number");
            if (!TextUtils.isEmpty(phoneNumber))
                txtContactNumber.setText(phoneNumber);
        }
        // The remaining count is computed before the text is shown; a 12-character reply shows 68.
        // A reply without data keeps the previous moreInfo.
        if (requestCode == FINDPETTASKSUMMARY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                moreInfo = data.getStringExtra("moreInfo");
            }

            textRemain.setText(String.valueOf(MAX_INFO_LENGTH - moreInfo.length()));
            if (!TextUtils.isEmpty(moreInfo)) {
                edtExplain.setText(moreInfo);
            } else {
                edtExplain.setText("");
            }
        }
    }


    /**
     * Publishes a new task. Without a stored token it returns silently, before any dialog appears.
     * The loading dialog opens before the network check, so each exit path hides it. Local and
     * cached images are uploaded first; the publish request follows only when the upload returns
     * at least one URL. With no files, the request is sent with a null list.
     */
    private void publishTask(String data, int share) {

        String token = SharedPreferencesUtil.getToken(getActivity());
        if (TextUtils.isEmpty(token)) {
            return;
        }
        showLoading();
        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
            hideLoading();
        } else {
            List<String> fileList = createFileList();
            if (fileList.size() > 0) {
                OSSManager.getInstance().startUpload(OSSManager.BucketInfo.FOUND_PET, fileList, new OSSManager.IOSSListener() {
                    @Override
                    public void onProgress(String file, float uploadProgress, float finishPercent, float totalProgress) {

                    }

                    @Override
                    public void onUploadResult(List<OSSManager.OssUrl> resultList, String errorMsg) {
                        if (resultList != null && resultList.size() > 0) {
                            requestPublishTask(resultList, token, data, share);
                        } else {
                            ToastUtil.showShort(getContext(), errorMsg);
                            hideLoading();
                        }
                    }
                });
            } else {
                requestPublishTask(null, token, data, share);
            }
        }
    }

    /**
     * Each call replaces the stored dialog reference; hideLoading dismisses only a dialog that is
     * currently showing, so calling it twice is harmless.
     */
    protected void showLoading() {
        mLoadingDialog = DialogUtils.showLoading(getActivity(), getString(R.string.loading));
    }

    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Fills the form from a task. Of the album entries, only one is added to the grid: the second
     * when there are exactly two, otherwise the first. Every entry is still preloaded into
     * ImageLoader's disk cache. initRcv runs afterwards, so the plus tile follows the album image.
     */
    private void setData(TaskModel mTaskModel) {

        if (mTaskModel != null) {
            if (mTaskModel.albums != null && mTaskModel.albums.length > 0) {
                if (mTaskModel.albums.length > 0) {
                    if (mTaskModel.albums.length == 2)
                        originImages.add(mTaskModel.albums[1]);
                    else
                        originImages.add(mTaskModel.albums[0]);
                }
                for (int i = 0; i < mTaskModel.albums.length; i++) {
                    ImageLoader.getInstance().loadImage(mTaskModel.albums[i],
                            options,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                }
                            });

                }
            }
            initRcv();
            petDetailsModel = mTaskModel.pet;
            // temppid is taken from the task only when no pet has been applied yet, so a later pet
            // change can be detected against it.
            if (mTaskModel.pet.pid != 0 && temppid == 0)
                temppid = mTaskModel.pet.pid;
            //当使用任务中的bleid有值时
            if (petDetailsModel != null && !TextUtils.isEmpty(petDetailsModel.ble_id)) {
                // Device type 1 matches the dev_type that gotoPetListActivity sends, so a task's
                // ble_id marks the pet as having a bound device.
                petDetailsModel.addDeviceFlag(1, petDetailsModel.ble_id);
            }
            if (petDetailsModel.hasBindDevices()) {
                wear_device_ll.setVisibility(View.VISIBLE);
                // The box reflects the stored wear value, 1 meaning checked. Its listener updates
                // wearDevice.
                checkBox.setChecked(mTaskModel.wear == 1 ? true : false);
            } else
                wear_device_ll.setVisibility(View.GONE);
            if (petDetailsModel != null && petDetailsModel.pid != 0) {
                Log.i(TAG, "setData petDetailsModel.icon :" + petDetailsModel.icon);
                ImageLoader.getInstance().displayImage(petDetailsModel.icon, imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            }

            // The place, contact and description are copied straight from the task. The remaining
            // count is shown only for non-empty text, so an empty mark leaves the earlier count in
            // place.
            lostPlace = mTaskModel.address;
            txtLostPlace.setText(lostPlace);
            if (petDetailsModel.location != null) {
                mLat = petDetailsModel.location.lat;
                mLng = petDetailsModel.location.lng;
            }
            phoneNumber = mTaskModel.contact;
            txtContactNumber.setText(phoneNumber);
            moreInfo = mTaskModel.mark;
            edtExplain.setText(moreInfo);
            if (!TextUtils.isEmpty(moreInfo)) {
                textRemain.setText(String.valueOf(MAX_INFO_LENGTH - moreInfo.length()));
            }
            //当location 事件有效时,location 为准
            if (petDetailsModel.location != null && petDetailsModel.hasBindDevices()) {
                long happened_at = petDetailsModel.location.happened_at;
                if (happened_at > 0) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String[] dateArr = DateUtil.getTimeFormat(happened_at, format).split(" ");
                    txtLostDate.setText(dateArr[0]);
                    txtLostTime.setText(dateArr[1]);
                    lostTime = happened_at;
                } else if (!TextUtils.isEmpty(mTaskModel.date) && !TextUtils.isEmpty(mTaskModel.time)) {
                    //当location 事件无效时,使用taskModel的时间
                    txtLostDate.setText(mTaskModel.date);
                    txtLostTime.setText(mTaskModel.time);
                    String[] dateArr = mTaskModel.date.split("-");
                    String[] timeArr = mTaskModel.time.split(":");
                    if (dateArr != null && dateArr.length == 3 && timeArr != null && timeArr.length == 2) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                                Integer.parseInt(dateArr[2]), Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1]));
                        lostTime = calendar.getTimeInMillis();
                    }
                }
            } else if (!TextUtils.isEmpty(mTaskModel.date) && !TextUtils.isEmpty(mTaskModel.time)) {
                txtLostDate.setText(mTaskModel.date);
                txtLostTime.setText(mTaskModel.time);
                String[] dateArr = mTaskModel.date.split("-");
                String[] timeArr = mTaskModel.time.split(":");
                if (dateArr != null && dateArr.length == 3 && timeArr != null && timeArr.length == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                            Integer.parseInt(dateArr[2]), Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1]));
                    lostTime = calendar.getTimeInMillis();
                }

            }
        }
    }

    /**
     * Loads an existing task. The form is filled through setData only when the response is
     * non-null and netResponseState accepts it. Offline, only a toast is shown and nothing is
     * requested.
     */
    private void getTaskInfo(int qid) {
        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
        } else {
            iPetTaskManager.getTaskInfo(qid, new CallBack<TaskResponseModel>() {
                @Override
                public void onSuccess(TaskResponseModel result) {
                    NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                    TaskResponseModel mTaskResponseModel = result;
                    if (mTaskResponseModel != null && mNetResultBaseModel.netResponseState(getActivity(), mTaskResponseModel)) {
                        setData(mTaskResponseModel.data);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    ToastUtil.showShort(getContext(), errorStr);
                }
            });
        }
    }

    /**
     * Mirrors publishTask for an existing task: token check, loading dialog, optional upload, then
     * requestUpdateTask with qid. An upload that returns no URLs shows its error message and hides
     * the dialog.
     */
    private void updateTask(int qid, String data, int isShare) {

        String token = SharedPreferencesUtil.getToken(getActivity());
        if (TextUtils.isEmpty(token)) {
            return;
        }

        showLoading();
        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
            hideLoading();
        } else {
            List<String> fileList = createFileList();
            if (fileList.size() > 0) {
                OSSManager.getInstance().startUpload(OSSManager.BucketInfo.FOUND_PET, fileList, new OSSManager.IOSSListener() {
                    @Override
                    public void onProgress(String file, float uploadProgress, float finishPercent, float totalProgress) {

                    }

                    @Override
                    public void onUploadResult(List<OSSManager.OssUrl> resultList, String errorMsg) {
                        if (resultList != null && resultList.size() > 0) {
                            requestUpdateTask(qid, resultList, token, data, isShare);
                        } else {
                            ToastUtil.showShort(getContext(), errorMsg);
                            hideLoading();
                        }
                    }
                });
            } else {
                requestUpdateTask(qid, null, token, data, isShare);
            }
        }
    }

    @NonNull
    private List<String> createFileList() {
        List<String> fileList = new ArrayList<>();
        for (int i = 0; i < originImages.size(); i++) {
            if (!originImages.get(i).contains("android.resource://")) {
                File file = new File(originImages.get(i));
                if (file.exists()) {
                    MyLog.e(TAG, "file is exits");
                    fileList.add(file.getPath());
                } else {
                    MyLog.e(TAG, "file not exits,get from imageloader");
                    File cachedFile = ImageLoader.getInstance().getDiskCache().get(originImages.get(i));
                    if (cachedFile.exists()) {
                        fileList.add(cachedFile.getPath());
                    }
                }

            }
        }
        return fileList;
    }

    /**
     * Sends the update with the uploaded URLs. On an accepted response it hides the dialog and
     * toasts success, raises both success flags, sends the update broadcast, posts a TaskEvent
     * with the pet and hasGps, and finishes the host activity. An error hides the dialog and shows
     * the message.
     */
    private void requestUpdateTask(int qid, List<OSSManager.OssUrl> resultList, String token, String data, int isShare) {
        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
        } else {
            iPetTaskManager.requestUpdateTask(qid, resultList, token, data, isShare, new CallBack<TaskResponseModel>() {
                @Override
                public void onSuccess(TaskResponseModel result) {
                    //              Dismiss Upload Dialog
                    hideLoading();
                    NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                    TaskResponseModel mTaskResponseModel = result;
                    if (mTaskResponseModel != null && mNetResultBaseModel.netResponseState(getActivity(), mTaskResponseModel)) {
                        ToastUtil.showShort(getActivity(), R.string.task_update_success_str);
                        tasksTatus = true;
                        sTaskFinish = true;
                        Intent intent = new Intent("com.lanlavia.smartpaw.action_update_task_success");
                        getActivity().sendBroadcast(intent);
                        hasGps = mTaskResponseModel.hasGps;
                        EventBus.getDefault().post(new TaskEvent(TaskEvent.TaskEventResult.SUCCESS, petDetailsModel, mTaskResponseModel.hasGps));
                        getActivity().finish();

                    }
                }

                @Override
                public void onError(String errorStr) {
                    hideLoading();
                    ToastUtil.showShort(getActivity(), errorStr);
                }
            });
        }
    }

    /**
     * Same flow as requestUpdateTask, except that a different broadcast action is sent and the
     * dialog is hidden before the response is checked. The host activity finishes only when
     * netResponseState accepts the response.
     */
    private void requestPublishTask(List<OSSManager.OssUrl> resultList, String token, String data, int isShare) {

        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
        } else {
            iPetTaskManager.requestPublishTask(resultList, token, data, isShare, new CallBack<TaskResponseModel>() {
                @Override
                public void onSuccess(TaskResponseModel result) {
                    NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                    TaskResponseModel mTaskResponseModel = result;
                    hideLoading();
                    if (mTaskResponseModel != null && mNetResultBaseModel.netResponseState(getActivity(), mTaskResponseModel)) {
                        Intent intent = new Intent("com.lanlavia.smartpaw.action_publish_task_success");
                        getActivity().sendBroadcast(intent);
                        hasGps = mTaskResponseModel.hasGps;
                        tasksTatus = true;
                        sTaskFinish = true;
                        ToastUtil.showShort(getActivity(), R.string.task_publish_success_str);
                        EventBus.getDefault().post(new TaskEvent(TaskEvent.TaskEventResult.SUCCESS, petDetailsModel, mTaskResponseModel.hasGps));
                        getActivity().finish();

                    }
                }

                @Override
                public void onError(String errorStr) {
                    ToastUtil.showShort(getActivity(), errorStr);
                    hideLoading();
                }
            });
        }
    }

    /**
     * The weak reference lets the fragment be collected while messages are still queued; a message
     * arriving after that does nothing. A message with what 1 refreshes the grid adapter, and
     * every other value is ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> reference;

        public MyHandler(Fragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final FoundPetFragment fragment = (FoundPetFragment) reference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        fragment.postArticleImgAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * 获取宠物地址
     */
    private void getAddress(PetDetailsModel petDetailsModel) {
        // Without a pet pid above 0, a location and bound devices, lostPlace is set to "" and the
        // label shows the not-chosen text. Otherwise the coordinates are stored, and the address
        // is reverse geocoded through MapUtils.searchPlace. The callback joins province, city and
        // street with no separator, so parts "A", "B" and "C" give "ABC". Until that callback
        // arrives, lostPlace keeps its previous value.
        if (petDetailsModel == null || petDetailsModel.pid <= 0 || petDetailsModel.location == null || !petDetailsModel.hasBindDevices()) {
            lostPlace = "";
            if (!TextUtils.isEmpty(lostPlace)) {
                txtLostPlace.setText(lostPlace);
            } else {
                txtLostPlace.setText(getString(R.string.task_not_choose));
            }
            return;
        }
        mLat = petDetailsModel.location.lat;
        mLng = petDetailsModel.location.lng;
        MapUtils.searchPlace(new LatLng(petDetailsModel.location.getLat(), petDetailsModel.location.getLng()), new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                if (reverseGeoCodeResult != null) {
                    ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
                    if (addressComponent != null) {
                        String adress = addressComponent.province + addressComponent.city + addressComponent.street;
                        lostPlace = adress;
                        if (!TextUtils.isEmpty(lostPlace)) {
                            txtLostPlace.setText(lostPlace);
                        }
                    }

                }

            }
        });
    }
}
