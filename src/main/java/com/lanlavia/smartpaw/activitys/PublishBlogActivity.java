/*
 * Screen for writing a blog post with text plus images or a video, then publishing it. Media come
 * from the launching intent, from the camera screen or from the PictureSelector gallery through
 * onActivityResult. They are held in mAdapterMedias, which backs the grid and may end with a
 * synthetic plus tile, and in mPhotoSelectMedias, which preselects items when the picker reopens.
 * Sending strips the plus tile, compresses the video first if it is large, then passes the paths
 * to blogManager.createBlog. Progress shows in the loading dialog, and a PublishBlogEvent is
 * posted on success or error.
 */
package com.lanlavia.smartpaw.activitys;

import com.brinorix.photo.photo_handler.CameraActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.PublishMediaItemAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.listeners.DragCallBack;
import com.lanlavia.smartpaw.listeners.OnRecyclerItemClickListener;
import com.lanlavia.smartpaw.listeners.PCallBack;
import com.brinorix.manager.OSSManager;
import com.lanlavia.smartpaw.models.event.PublishBlogEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.ImgUtils;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.CustomRecyclerView;
import com.hys.utils.AppUtils;
import com.hys.utils.DensityUtils;
import com.hys.utils.InitCacheFileUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vincent.videocompressor.VideoCompress;
import com.brinorix.petbit.base.BasePage;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.interfaces.presenter.IReportBlogPresenter;
import com.brinorix.petbit.task.module.IPetTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.greenrobot.eventbus.EventBus;

public class PublishBlogActivity extends ActivityBase implements BasePage {

    /**
     * Injected through ARouter. initListens binds it to this page with setPage before anything
     * else uses it.
     */
    @Autowired(singleInstance = false)
    protected IReportBlogPresenter iReportBlogPresenter;
    @Autowired
    protected IPetTaskManager iPetTaskManager;
    private ImageView imgADs;
    private RelativeLayout rlADs;
    private CustomRecyclerView rcvImg;
    private EditText edtContent;

    /**
     * Caps how many items the picker may select, and decides whether a plus tile may still be
     * appended. The grid list counts the tile, so 8 images plus the tile make 9 entries.
     */
    public static final int MAX_MEDIA_SIZE = 9;//最大选择9张图片
    public static final String NEED_SHOW_AD = "needShowAd";
    public static final String OPERATION_TYPE = "operationType";//拍摄或选择的类型
    public static final String MEDIA_TYPE = "MediaType";//图片或者视频
    /**
     * When the extra is false there is no plus tile from the intent, a tap on a tile does nothing,
     * long-press dragging is off, and cancelling does not call taskCancel.
     */
    public static final String CAN_EDIT_MEDIA = "canEditMedia"; //图片视频是否能被编辑
    public static final String KEY_IMAGES = "images";//传递图片列表使用的KEy
    private PublishMediaItemAdapter publishMediaItemAdapter;
    private boolean canEditMedia = true;
    /**
     * A media item counts as the plus tile whenever its path contains the glide_plus_icon_string
     * resource, so real file paths must not contain that text.
     */
    private String mPlusImagePath; //加号icon string
    /**
     * The adapter is built on this exact list object. Every change here is made in place (clear,
     * add, remove) and must be followed by a notify call so the grid stays in step.
     */
    private List<LocalMedia> mAdapterMedias = new ArrayList<>();
    /**
     * Passed to the picker as its preselection. It is replaced by the picker's result list, and
     * removePosition keeps it aligned by index with the grid.
     */
    private List<LocalMedia> mPhotoSelectMedias = new ArrayList<>();
    private ViewGroup lilMain;

    public static final String FILE_DIR_NAME = "com.lanlavia.smartpaw";
    public static final String FILE_IMG_NAME = "images";
    @Autowired
    protected IBlogManager blogManager;
    private ItemTouchHelper itemTouchHelper;
    private TextView tv;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_blog;
    }

    @Override
    protected void initWidgets() {
        lilMain = findViewById(R.id.lilMain);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        mTitleBar.getRightButton().setText(R.string.send_str);
        rcvImg = (CustomRecyclerView) findViewById(R.id.rcv_img);
        tv = findViewById(R.id.content_tv);
        edtContent = (EditText) findViewById(R.id.edtContent);
        rlADs = (RelativeLayout) findViewById(R.id.lilADs);
        imgADs = (ImageView) findViewById(R.id.imgADsChecked);
        // The tag stores the ad checkbox state as a Boolean. onClick unboxes it with a cast, so it
        // must be set before any click arrives.
        imgADs.setTag(false);
        mPlusImagePath = getString(R.string.glide_plus_icon_string) + AppUtils.getPackageInfo(PublishBlogActivity.this).packageName + "/drawable-xxhdpi/2130837838";
        canEditMedia = getIntent().getBooleanExtra(CAN_EDIT_MEDIA, true);
        InitCacheFileUtils.initImgDir(FILE_DIR_NAME, FILE_IMG_NAME);
        // Only mediaType 1 loads images, taken from KEY_IMAGES. Any other value, including the
        // default 0, just logs that video is not supported yet and leaves the list empty.
        int mediaType = getIntent().getIntExtra(MEDIA_TYPE, 0);
        if (mediaType == 1) {
            // The caller must send KEY_IMAGES whenever MEDIA_TYPE is 1, because the loop iterates
            // the returned list directly.
            ArrayList<String> imgs = getIntent().getStringArrayListExtra(KEY_IMAGES);
            for (String s : imgs) {
                // The same LocalMedia object goes into both lists, so index i refers to the same
                // item in each until one list is replaced.
                LocalMedia localMedia = makeLocalImageMedia(s);
                mAdapterMedias.add(localMedia);
                mPhotoSelectMedias.add(localMedia);
            }
            if (canEditMedia) {
                mAdapterMedias.add(makeLocalImageMedia(mPlusImagePath));
            }
        } else {
            getIntent().getStringExtra("videoPath");
            getIntent().getLongExtra("duration", 0);
            Log.e("error", "暂不支持VIDEO");
        }
    }

    @Override
    protected void initListens() {
        // Defaults to true, so the ad option stays visible unless the caller sends false.
        boolean needShowAd = getIntent().getBooleanExtra(NEED_SHOW_AD, true);
        if (!needShowAd) {
            rlADs.setVisibility(View.GONE);
        }
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setOnClickListener(this);
        rlADs.setOnClickListener(this);

        publishMediaItemAdapter = new PublishMediaItemAdapter(mAdapterMedias);
        // Four columns, laid out vertically.
        rcvImg.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rcvImg.setAdapter(publishMediaItemAdapter);
        rcvImg.setOnMeasureListener(new CustomRecyclerView.OnMeasureListener() {
            @Override
            public void onMeasure(int measureWidth, int measureHeight) {
                // The ad row's top margin is set to the grid's current measured height only while
                // the measured height is under 285dp. Once the grid grows taller, the last margin
                // set stays in place.
                if (measureHeight < (DensityUtils.dp2px(PublishBlogActivity.this, 285))) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlADs.getLayoutParams();
                    lp.topMargin = rcvImg.getMeasuredHeight();
                    rlADs.setLayoutParams(lp);
                    Log.i("xym_test9","measureWidth:"+measureWidth+" measureHeight:"+measureHeight);
                }
            }

        });
        rcvImg.addOnItemTouchListener(new OnRecyclerItemClickListener(rcvImg) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // A tap on the plus tile reopens the picker in modify mode, and only when editing
                // is allowed.
                if (mAdapterMedias.get(vh.getAdapterPosition()).getPath().contains(getString(R.string.glide_plus_icon_string))) {
                    if (canEditMedia) {
                        openPictureSelector(TYPE_MODIFY_PHOTO_OR_VIDEO);
                    }
                } else {
                    // The first item's type decides the branch. A video list holds just the video
                    // with no plus tile, so every non-tile tap plays item 0.
                    String pictureType = mAdapterMedias.get(0).getPictureType();
                    if (pictureType.startsWith("video")) {
                        //若是视频，则播放视频
                        Intent intent = new Intent(PublishBlogActivity.this, PlayChatVideoActivity.class);
                        intent.putExtra("imagePath", mAdapterMedias.get(0).getCompressPath());
                        intent.putExtra("videoPath", mAdapterMedias.get(0).getPath());
                        intent.putExtra("isMySend", false);
                        intent.putExtra("expire", DateUtil.getDate() + 1000 * 1);
                        intent.putExtra("isPublish", true);
                        startActivity(intent);
                    } else {
                        // The tapped position indexes the list without the tile. This class only
                        // ever appends the tile at the end, so real items keep the same index in
                        // both lists.
                        PictureSelector.create(PublishBlogActivity.this).externalPicturePreview(vh.getAdapterPosition(), mediasWithoutPlusTile());
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The plus tile cannot be dragged, and nothing can be dragged while editing is
                // off.
                if (canEditMedia && (!mAdapterMedias.get(vh.getAdapterPosition()).getPath().contains(getString(R.string.glide_plus_icon_string)))) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        // DragCallBack works inside lilMain and reports, through the listener below, whether an
        // item is over the delete area, when a drop removes an item, and when dragging starts or
        // stops.
        DragCallBack dragCallBack = new DragCallBack(lilMain);
        itemTouchHelper = new ItemTouchHelper(dragCallBack);
        itemTouchHelper.attachToRecyclerView(rcvImg);
        dragCallBack.setDragListener(new DragCallBack.DragListener() {
            @Override
            public void deleteState(boolean delete) {
                // Switches the hint view between two texts and background colours, depending on
                // whether releasing now would delete.
                if (delete) {
                    tv.setBackgroundResource(R.color.color_e6ff4444);
                    tv.setText(getResources().getString(R.string.loosen_delete_str));
                } else {
                    tv.setText(getResources().getString(R.string.post_delete_str));
                    tv.setBackgroundResource(R.color.color_e6ee5958);
                }
            }

            @Override
            public void removePosition(int position) {
                // The item is removed first, and needAddPlusImage then checks the new last item.
                // For example, 9 images with no tile drop to 8, the last is an image, so a tile is
                // appended and the list is back to 9. The adapter is told of the removal at the
                // position and then of the insert at index 8.
                mAdapterMedias.remove(position);
                boolean plusAdded = needAddPlusImage();
                if (plusAdded) {
                    mAdapterMedias.add(makeLocalImageMedia(mPlusImagePath));
                }
                // mPhotoSelectMedias can be shorter than the grid list (a camera photo never
                // enters it), so it is trimmed only when the index exists.
                if (mPhotoSelectMedias.size() > position) {
                    mPhotoSelectMedias.remove(position);
                }
                publishMediaItemAdapter.notifyItemRemoved(position);
                if (plusAdded) {
                    publishMediaItemAdapter.notifyItemInserted(mAdapterMedias.size() - 1);
                }
            }

            @Override
            public void dragState(boolean start) {
                if (start) {
                    tv.setVisibility(View.VISIBLE);
                }   else {
                    tv.setVisibility(View.GONE);
                }
            }
        });
        // Opening the camera or picker straight away means the adapter and listeners above must
        // already be in place when the result returns.
        iReportBlogPresenter.setPage(this);
        goToSelectActivity();
    }

    /**
     * 判断是否需要添加加号图标
     *
     * @return
     */
    private boolean needAddPlusImage() {
        // Decides in this order: an empty list gets a tile; a list whose first item is a video
        // gets none; 9 or more items get none; otherwise a tile is added only if the last item is
        // not already one. So [img, img] returns true and [img, img, tile] returns false.
        boolean b;//若有一个是视频则不能添加加号
        if (mAdapterMedias.size() == 0) {
            b = true;
        } else if (mAdapterMedias.get(0).getPictureType().startsWith("video")) {
            b = false;
        } else if (mAdapterMedias.size() >= MAX_MEDIA_SIZE) {//达到最大个数
            b = false;
        } else {
            LocalMedia localMedia = mAdapterMedias.get(mAdapterMedias.size() - 1);
            b = !localMedia.getPath().contains(getString(R.string.glide_plus_icon_string));
        }
        return b;
    }

    /**
     * Builds a new list with every entry whose path lacks the plus marker. Callers can change it
     * without touching the adapter's list.
     */
    private List<LocalMedia> mediasWithoutPlusTile() {
        List<LocalMedia> medias = new ArrayList<>();
        for (LocalMedia localMedia : mAdapterMedias) {
            if (!localMedia.getPath().contains(getString(R.string.glide_plus_icon_string))) {
                medias.add(localMedia);
            }
        }
        return medias;
    }

    private void goToSelectActivity() {
        // The cancel receiver is registered before any picker opens, so a cancel broadcast can
        // close this screen; onDestroy unregisters it.
        registerReceiver();
        // 10 opens the camera and 11 opens the picker. Any other value, including the default 0,
        // opens nothing and shows only the media from the intent.
        int type = getIntent().getIntExtra(OPERATION_TYPE, 0);
        if (type == TYPE_TAKE_PHOTO_OR_VIDEO) {//拍摄
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("mode", CameraActivity.MODE_PHOTO_AND_VIDEO);
            startActivityForResult(intent, TYPE_TAKE_PHOTO_OR_VIDEO);
        } else if (type == TYPE_SELECT_PHOTO_OR_VIDEO) {
            openPictureSelector(TYPE_SELECT_PHOTO_OR_VIDEO);
        }
    }

    /**
     * Request codes for onActivityResult. 12 marks reopening the picker from the plus tile, which
     * keeps this screen open when that picker is cancelled.
     */
    public static final int TYPE_TAKE_PHOTO_OR_VIDEO = 10;
    public static final int TYPE_SELECT_PHOTO_OR_VIDEO = 11;
    public static final int TYPE_MODIFY_PHOTO_OR_VIDEO = 12;

    private ActionCancelReceiver mActionCancelReceiver;
    /**
     * True only while the last picker was opened in modify mode. It stays set until
     * openPictureSelector runs again with another code, and the cancel receiver checks it.
     */
    private boolean mIsModifying;

    @Override
    protected void onDestroy() {
        // The receiver exists only if goToSelectActivity ran, so it is unregistered only when it
        // was created.
        if (mActionCancelReceiver != null) {
            unregisterReceiver(mActionCancelReceiver);
        }
        super.onDestroy();
    }

    private void openPictureSelector(int requestCode) {

        // A refresh path is passed only for the first selection; modify mode passes null.
        String refreshPath = requestCode == TYPE_SELECT_PHOTO_OR_VIDEO ? Resource.SMART_BASE_PARH : null; //可选刷新路径
        // Recorded before the picker opens, so a cancel broadcast sent while it is showing already
        // sees the right mode.
        mIsModifying = requestCode == TYPE_MODIFY_PHOTO_OR_VIDEO;
        // The current mPhotoSelectMedias is passed as the preselection, and the request code comes
        // back unchanged to onActivityResult, which decides how to handle the result.
        PictureSelector.create(PublishBlogActivity.this)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式
                .maxSelectNum(MAX_MEDIA_SIZE)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .refreshPath(refreshPath)
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片
                .compressGrade(4)// luban压缩档次
                .isCamera(false)// 是否显示拍照按钮
                .previewVideo(true)
                .compress(true)// 是否压缩
                .compressMaxKB(3072)//压缩最大值kb
                .compressWH(1242, 19800) // 压缩宽高
                .cropCompressQuality(100)// 剪切后图片质量
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .compressMode(1)//压缩模式
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .openClickSound(true)// 是否开启点击声音 true or false
                .selectionMedia(mPhotoSelectMedias)// 之前已选中的图片
                .forResult(requestCode);//结果回调onActivityResult code
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TYPE_TAKE_PHOTO_OR_VIDEO) {
            // Camera result RESULT_VIDEO is a video. It replaces the whole list and gets no plus tile,
            // and its thumbnail is kept as the compress path.
            if (resultCode == CameraActivity.RESULT_VIDEO) {//视频
                String imagePath = data.getStringExtra("path");
                String videoPath = data.getStringExtra("videoPath");
                long duration = data.getLongExtra("duration", 0);
                mAdapterMedias.clear();
                // Type 2 with video/mp4 marks it as a video, so every startsWith("video") check in
                // this class treats it as one.
                LocalMedia localMedia = new LocalMedia(videoPath, duration, 2, "video/mp4");
                localMedia.setCompressPath(imagePath);
                mAdapterMedias.add(localMedia);
                publishMediaItemAdapter.notifyDataSetChanged();
            } else if (resultCode == CameraActivity.RESULT_PHOTO) {//图片
                // A camera photo replaces the list with one image. Since 1 is always below
                // MAX_MEDIA_SIZE, a plus tile is always appended. mPhotoSelectMedias is not
                // updated, so the picker will not preselect this photo.
                String imagePath = data.getStringExtra("path");
                mAdapterMedias.clear();
                LocalMedia localMedia = new LocalMedia(imagePath, 0, 1, "image/jpeg");
                mAdapterMedias.add(localMedia);
                if (mAdapterMedias.size() < MAX_MEDIA_SIZE) {
                    mAdapterMedias.add(makeLocalImageMedia(mPlusImagePath));
                }
                publishMediaItemAdapter.notifyDataSetChanged();
            } else {
                //取消拍摄
                finish();
            }
        } else if (requestCode == TYPE_SELECT_PHOTO_OR_VIDEO || requestCode == TYPE_MODIFY_PHOTO_OR_VIDEO) {
            if (resultCode == RESULT_OK) {
                // The picker's list replaces mPhotoSelectMedias, while mAdapterMedias is cleared
                // and refilled so the adapter keeps its reference.
                mPhotoSelectMedias = PictureSelector.obtainMultipleResult(data);
                mAdapterMedias.clear();
                mAdapterMedias.addAll(mPhotoSelectMedias);
                // An empty selection leaves only the plus tile, so the user can pick again.
                if (mAdapterMedias.size() == 0) {
                    mAdapterMedias.add(makeLocalImageMedia(mPlusImagePath));
                } else {//设置视频预览图
                    // For a video, a thumbnail is taken from the file on this thread and stored as
                    // its compress path. The grid and publishBlog use that path as the preview
                    // image, and no plus tile is added.
                    if (mAdapterMedias.get(0).getPictureType().startsWith("video")) {
                        mAdapterMedias.get(0).setCompressPath(makeVideoThumbnail(mAdapterMedias.get(0)));
                    } else {
                        // Images get a plus tile only below the limit: 8 selected become 9
                        // entries, while 9 selected stay 9 with no tile.
                        if (mAdapterMedias.get(0).getPictureType().startsWith("image") && mAdapterMedias.size() < MAX_MEDIA_SIZE) {
                            mAdapterMedias.add(makeLocalImageMedia(mPlusImagePath));
                        }
                    }
                }
                publishMediaItemAdapter.notifyDataSetChanged();
            } else {
                // Cancelling the first selection closes the screen. Cancelling a modify keeps the
                // current list.
                if (requestCode == TYPE_SELECT_PHOTO_OR_VIDEO) {
                    finish();
                }
            }
        }
    }

    /**
     * 创建视频缩略图
     *
     * @param lc
     */
    @SneakyThrows
    public static String makeVideoThumbnail(LocalMedia lc) {
        // Returns an empty string when the file is missing, no frame is returned, or a
        // RuntimeException is caught; callers store that result as the compress path.
        // @SneakyThrows lets any checked exception escape without being declared.
        String outPath = "";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        File file = new File(lc.getPath());
        try {
            if (file.exists()) {
                mmr.setDataSource(file.getAbsolutePath());
                Bitmap bitmap = mmr.getFrameAtTime();
                if (bitmap != null) {
                    // The frame is saved at quality 85 under the cache .Image directory, and the
                    // saved path is returned.
                    outPath = ImgUtils.saveImageToLocal(Resource.CACHE_BASE_PARH + ".Image/", bitmap, 85);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mmr.release();
        return outPath;
    }

    /**
     * 创建本地图片Media
     *
     * @param path
     * @return
     */
    public static LocalMedia makeLocalImageMedia(String path) {
        // Always type 1 image/jpeg. It is used both for real images and for the plus tile, so the
        // tile is only told apart by its path.
        return new LocalMedia(path, 0, 1, "image/jpeg");
    }

    /**
     * 创建本地Media
     *
     * @param file
     * @param type 1 图片 / 2 视频
     * @return
     */
    @SneakyThrows
    public static LocalMedia makeLocalMedia(File file, int type) {
        // MediaMetadataRetriever gives the duration in milliseconds as text. Images and any caught
        // failure keep "0", which Integer.parseInt turns into a duration of 0.
        String duration = "0";
        if (type == 2) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(file.getAbsolutePath());
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (Throwable throwable) {
                duration = "0";
                throwable.printStackTrace();
            }
            mmr.release();
        }
        // Images get image/jpg here, unlike image/jpeg in makeLocalImageMedia. Type checks in this
        // class only test the prefix, so both count as images.
        return new LocalMedia(file.getAbsolutePath(), Integer.parseInt(duration), type, type == 1 ? "image/jpg" : "video/mp4");
    }

    @Override
    protected void offLineListens() {
    }

    @Override
    public void onBackPressed() {
        // Finishing is requested first, and the counters are updated afterwards. MEDIA_TYPE
        // defaults to 1 here, while initWidgets defaults it to 0, so a missing extra counts as a
        // cancelled photo.
        super.onBackPressed();

        if (getIntent().getIntExtra(MEDIA_TYPE,1) != 1) {
            // Each counter is increased by reading the stored value, adding one and saving it
            // back.
            iReportBlogPresenter.saveCancelShootVideoCount(iReportBlogPresenter.getCancelShootVideoCount() + 1);
        } else {
            iReportBlogPresenter.saveCancelTakePhotoCount(iReportBlogPresenter.getCancelTakePhotoCount() + 1);
        }

        // The task is cancelled only when the media could be edited; the value 2 is passed on to
        // iPetTaskManager.
        if (canEditMedia) {
            //取消任务
            taskCancel(2);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back button repeats the counting and task cancel from onBackPressed,
            // then finishes.
            case R.id.imgLeft:
                if (getIntent().getIntExtra(MEDIA_TYPE,1) != 1) {
                    iReportBlogPresenter.saveCancelShootVideoCount(iReportBlogPresenter.getCancelShootVideoCount() + 1);
                } else {
                    iReportBlogPresenter.saveCancelTakePhotoCount(iReportBlogPresenter.getCancelTakePhotoCount() + 1);
                }
                if (canEditMedia) {
                    taskCancel(2);
                }
                finish();
                break;
            case R.id.lilADs:
                // Toggles the tag. A false value switches to the checked icon and stores true, and
                // the reverse switches it back.
                boolean isADs = (boolean) imgADs.getTag();
                if (isADs) {
                    isADs = false;
                    imgADs.setImageResource(R.drawable.icon_check);
                } else {
                    isADs = true;
                    imgADs.setImageResource(R.drawable.icon_checked);
                }
                imgADs.setTag(isADs);
                break;
            case R.id.btnRight:
                String content = edtContent.getText().toString();
                // Index 0 is passed as latitude and index 1 as longitude.
                double[] latlng = SharedPreferencesUtil.getLocation(getApplicationContext());
                List<LocalMedia> medias = mediasWithoutPlusTile();
                // A list holding only the plus tile becomes empty here, so a toast is shown and
                // nothing is sent.
                if (medias.size() == 0) {
                    //提示不能发布
                    ToastUtil.showShort(this, R.string.publishbolg_nocontent_toast);
                } else {
                    boolean b = (boolean) imgADs.getTag();
                    publishBlog(content, latlng[0], latlng[1], medias, b);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {

    }


    /**
     * 广播监听
     */
    public class ActionCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver closes the screen only if it is not already finishing and no
            // modify-mode picker is open. It uses no enter animation and R.anim.a3 as the exit.
            if (!isFinishing() && !mIsModifying) {
                finish();
                PublishBlogActivity.this.overridePendingTransition(0, R.anim.a3);
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // The picker library broadcasts this action when the user cancels, which closes this
        // screen too unless a modify was open.
        filter.addAction("com.luck.picture.lib.action.CANCEL");
        mActionCancelReceiver = new ActionCancelReceiver();

        registerReceiver(mActionCancelReceiver, filter);
    }


    /**
     * Non-null only while a compression runs. The loading dialog's cancel uses it to choose
     * between cancelling the compression and cancelling all OSS uploads.
     */
    private VideoCompress.VideoCompressTask mVideoCompressTask;

    /**
     * 发布
     *
     * @param text
     * @param lat
     * @param lng
     * @param medias
     * @param isADs
     */
    private void publishBlog(String text, final double lat, final double lng, List<LocalMedia> medias, final boolean isADs) {
        final String content;
        final ArrayList<String> mediasTemp = new ArrayList<>();//图片获取路径
        final long[] duration = new long[1];
        final String[] videoFilePath = new String[1];
        content = text;
        duration[0] = 0;
        videoFilePath[0] = null;
        // The send button stays disabled until success, failure or a dialog cancel turns it back
        // on.
        mTitleBar.getRightButton().setEnabled(false); //不允许多次点击上传
        showLoading(null, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //取消上传
                if (mVideoCompressTask != null) {
                    mVideoCompressTask.cancel();
                } else {
                    OSSManager.getInstance().cancelAllTask();
                }
                mTitleBar.getRightButton().setEnabled(true);
                hideLoading();
                errorHandle();
            }
        });
        // Only a list whose single item is a video gets a duration and video path. Otherwise the
        // duration is 0 and the video path is null, so createBlog receives images only.
        if (medias.size() == 1 && medias.get(0).getPictureType().startsWith("video")) {
            duration[0] = medias.get(0).getDuration();
            videoFilePath[0] = medias.get(0).getPath();
        }

        // A video adds its thumbnail (the compress path) to the image paths; an image adds its own
        // path.
        for (LocalMedia localMedia : medias) {
            if (localMedia.getPictureType().startsWith("video")) {
                mediasTemp.add(localMedia.getCompressPath());//预览压缩图
            } else {
                mediasTemp.add(localMedia.getPath());
            }
        }
        final long durationTime = duration[0];
        final long time = System.currentTimeMillis();
        File videoFile = null;
        if (!TextUtils.isEmpty(videoFilePath[0])) {
            videoFile = new File(videoFilePath[0]);
        }
        // Compression runs only when the file exists, the duration is above 0 and the file is at
        // least 20 * 1024 * 1024 = 20,971,520 bytes. Smaller videos go straight to createBlog with
        // progressPercent 100.
        if (videoFile != null && videoFile.exists() && duration[0] > 0 && videoFile.length() >= 20 * 1024 * 1024) {
            mVideoCompressTask = videoCompressor(videoFilePath[0], new VideoCompress.CompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String outputPath) {
                    // If the user cancelled, createBlog is skipped. The field is cleared either
                    // way, so a later dialog cancel goes to OSSManager instead.
                    if (mVideoCompressTask != null && !mVideoCompressTask.isUserCancel()) {
                        Log.i("OSSManager", "COST:" + (System.currentTimeMillis() - time) + " MS");
                        //成功后继续走接口
                        createBlog(lat, lng, content, durationTime, mediasTemp, outputPath, isADs, 70);
                    }
                    mVideoCompressTask = null;
                }

                @Override
                public void onFail() {
                    mVideoCompressTask = null;
                    Log.i("OSSManager", "onFail ");
                    mTitleBar.getRightButton().setEnabled(true);
                    hideLoading();
                    errorHandle();
                    ToastUtil.showShort(PublishBlogActivity.this, getString(R.string.video_compress_fail));
                }

                @Override
                public void onProgress(float percent) {
                    // Compression fills the first 30% of the progress shown: a percent of 50 shows
                    // 15%, which matches createBlog starting at 100 - 70 = 30.
                    int per = (int) (0.3f * percent);
                    if (loadingDialog != null) {
                        ((TextView) loadingDialog.findViewById(R.id.tipTextView)).setText(getString(R.string.progress) +
                                per + "%");
                    }
                }
            });
        } else {
            createBlog(lat, lng, content, duration[0], mediasTemp, videoFilePath[0], isADs, 100);
        }
    }

    private VideoCompress.VideoCompressTask videoCompressor(String videoPath, final VideoCompress.CompressListener compressListener) {

        File file = new File(videoPath);
        // The compressed copy keeps the original file name, in the cache .Video directory.
        String outPath = Resource.CACHE_BASE_PARH + ".Video/" + file.getName();
        return VideoCompress.compressVideoMedium(videoPath, outPath, compressListener);
    }

    /**
     * 常规创建 博客
     *
     * @param lat
     * @param lng
     * @param content
     * @param duration
     * @param mediasTemp
     * @param videoFilePath
     * @param isADs
     * @param progressPercent
     */
    private void createBlog(final double lat, final double lng, final String content, final long duration, ArrayList<String> mediasTemp, final String videoFilePath, final boolean isADs, final int progressPercent) {
        final long time = System.currentTimeMillis();
        // The duration is narrowed to int before it is passed on.
        blogManager.createBlog(lat, lng, content, (int) duration, mediasTemp, videoFilePath, isADs, new PCallBack<NetResultBaseModel>() {
            @Override
            public void onProgress(String filePath, final float percent, final float total, final float finishPercent) {


                // The progress text is a view update, so it is posted to the UI thread with
                // runOnUiThread.
                PublishBlogActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            // For example, with progressPercent 70: startPercent is 30. With
                            // finishPercent 0.5, percent 0.2 and total 0.5, (0.5 + 0.2 * 0.5) * 70
                            // = 42, so 72% is shown. With 100 the scale starts at 0.
                            int startPercent = 100 - progressPercent;
                            int per = (int) (startPercent + (finishPercent + percent * total) * progressPercent);
                            ((TextView) loadingDialog.findViewById(R.id.tipTextView)).setText(getString(R.string.progress) +
                                    per + "%");
                        }
                    }
                });
            }

            @Override
            public void onSuccess(NetResultBaseModel data) {
                Log.i("OSSManager", "COST UPLOAD:" + (System.currentTimeMillis() - time) + " MS");
                mTitleBar.getRightButton().setEnabled(true);
                hideLoading();
                // The result is set before finishing so the caller receives RESULT_OK, and the
                // success event is posted afterwards.
                setResult(RESULT_OK);
                finish();
                EventBus.getDefault().post(new PublishBlogEvent(PublishBlogEvent.PublishBlogResult.SUCCESS));
            }

            @Override
            public void onError(String error) {
                Log.i("OSSManager", "onError " + error);
                mTitleBar.getRightButton().setEnabled(true);
                hideLoading();
                errorHandle();
            }
        });
    }


    /**
     * 错误处理
     */
    private void errorHandle() {
        // Re-enables the button and hides the loading dialog again even when the caller already
        // did, then posts the error event.
        mTitleBar.getRightButton().setEnabled(true);
        hideLoading();
        EventBus.getDefault().post(new PublishBlogEvent(PublishBlogEvent.PublishBlogResult.ERROR));
    }

    private void taskCancel(int regSource){
        // Without a network connection only a toast is shown and no request is made. The request's
        // callbacks are empty, so its outcome is ignored.
        if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
            //网络不正常时，直接提示网络不可用
            ToastUtil.showShort(getBaseContext(), R.string.net_state_0_str);
            return;
        }
        iPetTaskManager.TaskCancle(regSource, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel data) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
