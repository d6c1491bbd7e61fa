/*
 * Hosts the four blog tabs and the flow that picks media for a new post. Each onCreateView reuses
 * the root view but rebuilds the four tab fragments and a new pager adapter. The pager positions
 * match the BLOG_TYPE constants and titles. A page change sets mCurFragment and auto-refreshes it;
 * a successful PublishBlogEvent from EventBus refreshes that same tab. The camera button opens a
 * bottom sheet. Gallery and camera results come back to onActivityResult, which starts
 * PublishBlogActivity with "images" and "MediaType", and for video also "videoPath" and
 * "duration".
 */
package com.lanlavia.smartpaw.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;
import com.brinorix.petbitclub.SmartPawApplication;
import com.brinorix.photo.photo_handler.CameraActivity;
import com.lanlavia.smartpaw.activitys.PublishBlogActivity;
import com.lanlavia.smartpaw.adapters.PetCirclePagerAdapter;
import com.lanlavia.smartpaw.manager.BlogManager;
import com.lanlavia.smartpaw.models.event.PublishBlogEvent;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.widgets.smarttablayout.SmartTabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pet circle screen. It shows four blog tabs in a pager, plus a button that opens a sheet for
 * capturing or picking media to publish.
 */
public class PetCircleTabFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = PetCircleTabFragment.class.getSimpleName();

    /**
     * These tab indexes follow the order of titles and the order in which fragments are added in
     * onCreateView.
     */
    public static final int BLOG_TYPE_NEW = 0; //最新
    public static final int BLOG_TYPE_HOT = 1; //热门
    public static final int BLOG_TYPE_NEARBY = 2; //附近
    public static final int BLOG_TYPE_FRIEND = 3; //好友

    /**
     * The titles are read once, when the class is initialised, so the application instance must
     * already exist. They do not follow a later language change while the process lives.
     */
    public static final String [] titles = {
            SmartPawApplication.getInstance().getString(R.string.new_str),
            SmartPawApplication.getInstance().getString(R.string.hot_str),
            SmartPawApplication.getInstance().getString(R.string.nearby_str),
            SmartPawApplication.getInstance().getString(R.string.friend_str)
    };

    /**
     * These request codes are for the camera flow. The gallery picker uses
     * PictureConfig.CHOOSE_REQUEST instead.
     */
    private static final int CHOOSE_IMAGES = 1001; //选择图片
    private static final int TAKE_IMAGE_OR_VIDEO = 1002; //拍摄图片或视频

    /**
     * Cached root view, kept across view recreation because it is only inflated when null.
     */
    private View view;

    private ViewPager viewPagerBlog;
    private PetCirclePagerAdapter viewPagerAdapter;

    private ImageView imgTakePic;
    private Dialog mDialog;

    /**
     * Cleared and refilled on each onCreateView. The list order is the tab order.
     */
    private List<BlogBaseFragment> fragments = new ArrayList<BlogBaseFragment>();
    /**
     * The tab that a publish event refreshes. It is null until the first onCreateView.
     */
    private BlogBaseFragment mCurFragment;
    private BlogNewFragment blogNewFragment;
    private BlogHotFragment blogHotFragment;
    private BlogNearbyFragment blogNearbyFragment;
    private BlogFriendFragment blogFriendFragment;

    /**
     * The current gallery selection, passed back into the picker. It is replaced by each gallery
     * result and cleared after a gallery or video publish.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and is reused when the view is recreated.
        if (view == null) {
            // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
            view = inflater.inflate(R.layout.fragment_pet_circle, null);
        }

        // Views are looked up and wired on every call, even when the root is reused. This keeps
        // the adapter and listeners tied to the fragment list built below.
        viewPagerBlog = (ViewPager) view.findViewById(R.id.viewPagerBlog);
        imgTakePic = (ImageView) view.findViewById(R.id.imgTakePic);
        imgTakePic.setOnClickListener(this);

        // Without clearing, a second onCreateView would grow the list from four to eight tabs.
        fragments.clear();
        fragments.add(blogNewFragment = new BlogNewFragment());
        fragments.add(blogHotFragment = new BlogHotFragment());
        fragments.add(blogNearbyFragment = new BlogNearbyFragment());
        fragments.add(blogFriendFragment = new BlogFriendFragment());

        // Starts on the "new" tab, which matches the pager's initial position 0.
        mCurFragment = blogNewFragment;

        // A new adapter is made over the list just filled. It replaces any adapter from an earlier
        // view.
        viewPagerAdapter = new PetCirclePagerAdapter(getFragmentManager(), fragments);

        viewPagerBlog.setAdapter(viewPagerAdapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPagerBlog);

        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab selection is logged at error level through MyLog.
                MyLog.e(TAG, "onPageSelected = " + position);
                if (viewPagerAdapter != null) {
                    // Tracks the visible tab so a publish event refreshes the right one. Every tab
                    // switch also triggers an automatic refresh.
                    mCurFragment = viewPagerAdapter.getItem(position);
                    mCurFragment.autoRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the
        // fragment's whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void showTakePicPop() {

        // Any open sheet is closed first, so only one is shown at a time.
        dismissDialog();

        // The sheet's three rows use this fragment as their click listener, so their ids are
        // handled in onClick alongside the camera button.
        View takePicView = getActivity().getLayoutInflater().inflate(R.layout.popup_take_pic_view, null);

        LinearLayout lilCapture = (LinearLayout) takePicView.findViewById(R.id.lilCapture);
        lilCapture.setOnClickListener(this);

        LinearLayout lilTakePicFromGallery = (LinearLayout) takePicView.findViewById(R.id.lilTakePicFromGallery);
        lilTakePicFromGallery.setOnClickListener(this);

        LinearLayout lilCancel = (LinearLayout) takePicView.findViewById(R.id.lilCancel);
        lilCancel.setOnClickListener(this);

        // Kept so dismissDialog can close the sheet from any branch of onClick.
        mDialog = DialogUtils.showDialog(getActivity(), takePicView, Gravity.BOTTOM);
    }

    @Override
    public void onClick(View view) {

        // All four ids share one handler. Any other id falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.imgTakePic:
                showTakePicPop();

                break;
            case R.id.lilCapture:

                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // The mode lets CameraActivity take either a photo or a video in one screen.
                intent.putExtra("mode", CameraActivity.MODE_PHOTO_AND_VIDEO);
                // CameraActivity answers with RESULT_PHOTO or RESULT_VIDEO. Both codes
                // are handled in onActivityResult.
                startActivityForResult(intent, TAKE_IMAGE_OR_VIDEO);
                // The sheet closes after the camera is launched, so it is gone when the user
                // returns.
                dismissDialog();
                break;
            case R.id.lilTakePicFromGallery:

                // selectList is passed as the current selection. It is cleared after publishing,
                // so the next pick starts empty.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_default_style)// 主题样式设置
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionMode(2)// 多选
                        .previewImage(true) // 是否可预览图片
                        .compressGrade(4)// luban压缩档次
                        .isCamera(false)// 是否显示拍照按钮
                        .compress(true)// 是否压缩
                        .compressMaxKB(3072)//压缩最大值kb compressGrade()为Luban.CUSTOM_GEAR有效
                        .compressWH(1242,19800) // 压缩宽高比 compressGrade()为Luban.CUSTOM_GEAR有效
                        .cropCompressQuality(100)// 裁剪压缩质量
                        .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .compressMode(1)//系统自带压缩
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .openClickSound(true)// 是否开启点击声音
                        .selectionMedia(selectList)// 传入已选图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

                // The sheet closes after the gallery picker is launched.
                dismissDialog();
                break;
            case R.id.lilCancel:

                dismissDialog();
                break;
        }
    }

    private void dismissDialog() {
        // Null only before the first sheet is shown. Afterwards it keeps the last dialog, even
        // once closed.
        if (mDialog != null)
            mDialog.dismiss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only compressed paths are forwarded. MediaType 1 marks an image post.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);

            // Only compressed paths are collected; the picker was opened with compress(true). For
            // example, three picked images give three paths and a MediaType 1 post.
            ArrayList<String> mSelected = new ArrayList<>();
            for (LocalMedia localMedia : selectList){
                mSelected.add(localMedia.getCompressPath());
            }

            // If nothing was picked, the publish screen is not opened.
            if (mSelected.size() > 0) {
                Log.d(TAG, "mSelected: " + mSelected);
                Intent intent = new Intent(getActivity(), PublishBlogActivity.class);
                intent.putStringArrayListExtra("images", mSelected);
                intent.putExtra("MediaType", 1);
                startActivity(intent);
                // Clearing the selection means the picker opens with nothing preselected next
                // time.
                selectList.clear();
            }
        }

        // Every result is logged, including those that no branch below handles.
        MyLog.e(TAG, "resultCode=" + resultCode + ",requestCode" + requestCode);
        // Video result: the "path" extra goes into the images list, and the video path and
        // duration (default 0) travel separately with MediaType 3.
        if (requestCode == TAKE_IMAGE_OR_VIDEO && resultCode == CameraActivity.RESULT_VIDEO) { //录像
            Intent intent = new Intent(getActivity(), PublishBlogActivity.class);
            ArrayList<String> mSelected = new ArrayList<>();
            mSelected.add(data.getStringExtra("path"));
            intent.putExtra("videoPath", data.getStringExtra("videoPath"));
            intent.putExtra("duration", data.getLongExtra("duration", 0));
            intent.putStringArrayListExtra("images", mSelected);
            intent.putExtra("MediaType", 3);
            startActivity(intent);
            // The gallery selection is cleared here as well, so the next gallery pick starts
            // empty.
            selectList.clear();
        }

        // Photo result: a single path is sent as an image post with MediaType 1, the same type the
        // gallery flow uses.
        if (requestCode == TAKE_IMAGE_OR_VIDEO && resultCode == CameraActivity.RESULT_PHOTO) { //拍照
            // Only the "path" extra is read for a photo, and selectList is left as it is in this
            // branch.
            Intent intent = new Intent(getActivity(), PublishBlogActivity.class);
            ArrayList<String> mSelected = new ArrayList<>();
            mSelected.add(data.getStringExtra("path"));
            intent.putStringArrayListExtra("images", mSelected);
            intent.putExtra("MediaType", 1);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread. After a successful publish it marks blogs for reload and refreshes
     * the visible tab, but only once the pager adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishBlogEvent(PublishBlogEvent event){

        // Failed or other publish results are ignored.
        if (event.getPublishBlogResult() == PublishBlogEvent.PublishBlogResult.SUCCESS){
            if (viewPagerAdapter != null){
                // The reload flag is set first, then only the visible tab refreshes; the other
                // tabs are not touched here.
                BlogManager.getInstance().setNeedReload();
                if (mCurFragment != null) {
                    mCurFragment.visibleToUserRefresh();
                }
            }
        }
    }

}
