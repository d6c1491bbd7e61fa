/*
 * Shows one blog post in full: the author's info, its text, either a video player or an image
 * grid, read/like/comment counts, and a two-page pager with a comment list and a like list.
 * initWidgets builds the views and the pager, then hands this activity to the injected presenter
 * through setPage. Blog data, lists and counts come back through the IBlogDetailPage methods.
 * Taps, pull-to-refresh and comment-row callbacks are passed back to the presenter as load, like,
 * comment, delete and report calls. Video play time and opened pictures are counted through the
 * report manager.
 */
package com.brinorix.petbit.blog.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.listener.DataSourceListener;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.video.ManualPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.DataSource;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.UserInfoActivity;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.MediaModel;
import com.lanlavia.smartpaw.models.StarInfo;
import com.lanlavia.smartpaw.models.event.DeleteBlogEvent;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.FastBlur;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.KeyBoardUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.luck.picture.lib.Eyes;
import com.lanlavia.smartpaw.utils.StatusBarUtil;
import com.lanlavia.smartpaw.utils.textwatcher.CharLimitTextWatcher;
import com.lanlavia.smartpaw.widgets.AutoHeightViewPager;
import com.lanlavia.smartpaw.widgets.BlogUserInfoView;
import com.lanlavia.smartpaw.widgets.PetCircleDetailImagePopWin;
import com.lanlavia.smartpaw.widgets.StickyScrollView;
import com.lanlavia.smartpaw.widgets.smarttablayout.SmartTabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brinorix.petbit.blog.presenter.IBlogDetailPresenter;
import com.brinorix.petbit.blog.ui.adapter.CommentAdapter;
import com.brinorix.petbit.blog.ui.adapter.LikeDetailAdapter;
import com.brinorix.petbit.user.bean.BlackCheckModel;
import com.brinorix.petbit.user.module.IReportManager;
import com.brinorix.petbit.user.module.IUserAccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态详情Activity
 */

public class BlogDetailActivity extends ActivityBase implements IBlogDetailPage, CommentAdapter.ICommentAdapterListener {

    private TextView mCommentTab;
    private TextView mLikeTab;
    /**
     * These are pager positions. initViewPager adds the comment fragment first and the like
     * fragment second, so the values must stay 0 and 1 to match. They are also the values expected
     * in the PAGE_TAG extra.
     */
    public static int COMMENT_TAG = 0;
    public static int LIKE_TAG = 1;
    /**
     * Result code that deleteFinsh sets, with the deleted blog's id in the "BlogID" extra.
     */
    public static int RESULT_DELETE_BLOG = 3;

    private BlogCommentFragment mCommentFragment;
    private BlogLikeFragment mLikeFragment;
    /**
     * Intent extra key for the page to open on. initWidgets falls back to COMMENT_TAG when the
     * extra is absent.
     */
    public static String PAGE_TAG = "page_tag";
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * The presenter is injected with singleInstance false, unlike the two managers below.
     */
    @Autowired(singleInstance = false)
    protected IBlogDetailPresenter mIBlogDetailPresenter;
    @Autowired
    protected IUserAccountManager mUserAccountManager;
    @Autowired
    IReportManager iReportManager;

    private BlogUserInfoView mBlogUserInfoView;
    private TextView mContentTv;                        //动态文本主体内容
    private ImageView mMoreIv;                        //更多

    private TextView mCommentTv;
    private TextView mLikeTv;

    private TextView mCommentCountTv;                    //评论数目
    private TextView mLikeCountTv;                        //点赞数目
    private TextView mReadCountTv;                    //阅读数目
    private ImageView mLikeIconIv;
    private final String TAG = BlogDetailActivity.class.getSimpleName();
    private LikeDetailAdapter mLikeDetailAdapter;
    private CommentAdapter mCommentAdapter;
    /**
     * Shown for video posts. Once playback state changes it holds a blurred, scaled-down copy of
     * the video cover.
     */
    public ImageView blogPhotoView;

    private View mCommentLikeLayout;

    private GridView mGallery;                        //大图小图
    private Dialog mCommentControlDialog;            //删除评论对话框
    private Dialog mSendCommnetDialog;                //评论对话框

    private ManualPlayer mUserPlayer;
    private VideoPlayerView mPlayerView;
    /**
     * Set by deleteBlogView. showBottomDialog reads it to offer delete instead of report.
     */
    private boolean isDelete = false;
    private RelativeLayout media_layout;
    private PetCircleDetailImagePopWin petCircleDetailImagePopWin;
    private SmartRefreshLayout mSmartRefreshLayout;
    private StickyScrollView mStickyScrollView;

    /**
     * Starts true and is cleared by the first needViewBlogFlag call, so only that first call
     * returns true.
     */
    private boolean mNeedViewBlogFlag = true;

    /**
     * Request code that gotoBlogDetailActivity uses, so the caller can match the
     * RESULT_DELETE_BLOG result.
     */
    public static int REQUEST_BLOG_DETAIL = 101;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blog_detail;
    }

    @Override
    protected void initWidgets() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSmartRefreshLayout);
        mBlogUserInfoView = (BlogUserInfoView) findViewById(R.id.blog_user_info_view);
        media_layout = (RelativeLayout) findViewById(R.id.media_layout);

        mLikeIconIv = (ImageView) findViewById(R.id.pet_circle_zan_icon);

        mCommentCountTv = (TextView) findViewById(R.id.pet_circle_comment);
        mLikeCountTv = (TextView) findViewById(R.id.pet_circle_zan_count_count);
        mReadCountTv = (TextView) findViewById(R.id.pet_circle_read_count);

        mLikeTab = (TextView) findViewById(R.id.like_tag_tv);
        mContentTv = (TextView) findViewById(R.id.content_tv);
        mCommentTab = (TextView) findViewById(R.id.comment_tag_tv);

        mStickyScrollView = (StickyScrollView) findViewById(R.id.mStickyScrollView);

        mCommentLikeLayout = findViewById(R.id.l2);
        mStickyScrollView.setOnScrollChangeListener(new StickyScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(StickyScrollView scrollView, int x, int y, int oldx, int oldy) {

            }

            @Override
            public void onStickyChanged(int offset, float progress, View stickyChild, View stickyBrother) {
                // The title shows the author's name when nothing is stuck, or when the stuck child
                // is not the header block. It shows the plain details title when the header itself
                // is stuck, or when only a brother view is reported.
                if (((stickyChild == null) && (stickyBrother == null)) || ((stickyChild != null) && (stickyChild.getId() != R.id.sticky_layout_header))) {
                    mTitleBar.getTitleView().setText(mIBlogDetailPresenter.getBlogUserName());
                } else {
                    mTitleBar.getTitleView().setText(getString(R.string.details_str));
                }
                // The l2 comment/like bar is visible only while l1 is the stuck child. It is
                // hidden in every other case, including when stickyChild is null.
                if ((stickyChild != null) && (stickyChild.getId() == R.id.l1)) {
                    mCommentLikeLayout.setVisibility(View.VISIBLE);
                } else {
                    mCommentLikeLayout.setVisibility(View.GONE);
                }
            }
        });
        mCommentTab.setSelected(true);
        mLikeTab.setSelected(false);
        mCommentTab.bringToFront();
        mCommentTv = (TextView) findViewById(R.id.comment_tv);
        mLikeTv = (TextView) findViewById(R.id.like_tv);
        mMoreIv = (ImageView) findViewById(R.id.more_iv);
        mTitleBar.getTitleView().setText(getString(R.string.details_str));
        blogPhotoView = (ImageView) findViewById(R.id.pet_big_image);
        mPlayerView = (VideoPlayerView) findViewById(R.id.exo_play_context_id);
        // Playback goes through a ManualPlayer on the layout's player view. Its data comes from a
        // CacheDataSourceFactory built with sizes of 100 × 1024 × 1024 and 10 × 1024 × 1024 bytes.
        mUserPlayer = new ManualPlayer(this,
                mPlayerView,
                new DataSourceListener() {
                    @Override
                    public DataSource.Factory getDataSourceFactory() {
                        return new CacheDataSourceFactory(
                                BlogDetailActivity.this, 100 * 1024 * 1024, 10 * 1024 * 1024);
                    }
                });
        mGallery = (GridView) findViewById(R.id.pet_img_gallery);
        initViewPager();
        // initViewPager has already run at this point, so the two fragments exist before the
        // presenter gets this page. updateCommentList and updateLikeList write into those
        // fragments.
        mIBlogDetailPresenter.setPage(this);
        // A missing extra opens the comment page, for example when the caller did not come through
        // gotoBlogDetailActivity.
        int tag = getIntent().getIntExtra(PAGE_TAG, COMMENT_TAG);
        mViewPager.setCurrentItem(tag);

    }

    @Override
    public void onPause() {
        super.onPause();
        mUserPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUserPlayer.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads the comments, for example after the reply screen
        // started in gotoDetailReplayActivity, where comments may have changed.
        mIBlogDetailPresenter.updateCommentData();
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the player reports true. Otherwise the press is left to the
        // player and the activity stays open, because super.onBackPressed is never called.
        if (mUserPlayer.onBackPressed()) {

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserPlayer.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private AutoHeightViewPager mViewPager;

    private void initViewPager() {
        mViewPager = (AutoHeightViewPager) findViewById(R.id.view_pager);
        mCommentFragment = new BlogCommentFragment();
        mCommentFragment.setAutoHeightViewPager(mViewPager, COMMENT_TAG);
        mLikeFragment = new BlogLikeFragment();
        mLikeFragment.setAutoHeightViewPager(mViewPager, LIKE_TAG);
        mFragments.add(mCommentFragment);
        mFragments.add(mLikeFragment);
        // The limit equals the page count, 2, so both fragment views stay attached and
        // instantiateItem is not asked to rebuild them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = mFragments.get(position);
                if (!fragment.isAdded()) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView());
                }

                return fragment.getView();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }
        });

        SmartTabLayout viewpagertab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewpagertab.setViewPager(mViewPager);
        viewpagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lets the pager take the height of the chosen page. Each fragment registered its
                // position with the pager through setAutoHeightViewPager.
                mViewPager.resetHeight(position);
                if (position == COMMENT_TAG) {
                    mCommentTab.setSelected(true);
                    mLikeTab.setSelected(false);
                    mCommentTab.bringToFront();
                } else if (position == LIKE_TAG) {
                    // Switching to the like page hides the sticky comment/like bar. On the comment
                    // page, its visibility is left to onStickyChanged.
                    mCommentLikeLayout.setVisibility(View.GONE);
                    mLikeTab.setSelected(true);
                    mCommentTab.setSelected(false);
                    mLikeTab.bringToFront();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initListens() {

        // The title bar's back arrow finishes at once, without asking the player the way the back
        // key does.
        mTitleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every view registered here is handled by onClick below, which switches on the view id.
        mBlogUserInfoView.setOnClickListener(this);
        mMoreIv.setOnClickListener(this);
        mCommentTv.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);
        mCommentTab.setOnClickListener(this);
        mLikeTab.setOnClickListener(this);
        findViewById(R.id.lilComment).setOnClickListener(this);
        findViewById(R.id.lilPraise).setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load more follows the visible page, passing false. Pull-to-refresh reloads both
                // lists with true, whichever page is showing.
                if (mViewPager.getCurrentItem() == COMMENT_TAG) {
                    mIBlogDetailPresenter.loadComments(false);
                } else if (mViewPager.getCurrentItem() == LIKE_TAG) {
                    mIBlogDetailPresenter.loadLikes(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mIBlogDetailPresenter.loadComments(true);
                mIBlogDetailPresenter.loadLikes(true);

            }
        });
    }

    @Override
    public boolean needViewBlogFlag() {
        // Returns the flag and clears it. The first call gives true and every later call gives
        // false.
        boolean result = mNeedViewBlogFlag;
        mNeedViewBlogFlag = false;
        return result;
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public void whenBlogLoaded(BlogModel blog) {
        if (blog != null) {
            updateView(blog);
            updateCommentsNum(blog.comment);
        }
    }

    @Override
    public void updateBlogReadNum(int num) {
        mReadCountTv.setText(num + "");
    }

    @Override
    public void updateLikeStatus(boolean isLike) {
        if (isLike) {
            mLikeIconIv.setImageResource(R.drawable.icon_like_selected);
        } else {
            mLikeIconIv.setImageResource(R.drawable.icon_like_default);
        }
        updateLikeView(this, mLikeTv, isLike);
    }

    private void updateView(BlogModel blog) {
        if (blog != null) {

            //加载用户信息
            updateUserInfo(blog);

            udpateDetailFragment(blog.content);
        }
    }

    /**
     * 显示动态文本内容
     *
     * @param content
     */
    private void udpateDetailFragment(String content) {
        mContentTv.setText(content);
    }

    @Override
    public void updateLikeList(List<StarInfo> starslist) {
        if (starslist != null) {
            // The first non-null list creates the adapter and attaches it to the like fragment;
            // later lists go through updateData. The fragment's refresh is finished even when the
            // list is null.
            if (mLikeDetailAdapter == null) {
                mLikeDetailAdapter = new LikeDetailAdapter(this, R.layout.adapter_like_detail, starslist);
                mLikeFragment.setListAdapter(mLikeDetailAdapter);
            } else {
                mLikeDetailAdapter.updateData(starslist);
            }
        }
        mLikeFragment.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        mSmartRefreshLayout.finishLoadmore();
    }

    @Override
    public void finishRefresh() {
        // Finishes the refresh only while one is running, so a call after a load-more or an
        // already finished refresh has no effect.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void listViewFirstPostion() {
        // Jumps the outer scroll view back to the top of the post.
        mStickyScrollView.setScrollY(0);
    }

    @Override
    public void hideReportView() {
        mMoreIv.setVisibility(View.GONE);
    }

    @Override
    public void deleteBlogView() {
        // Marks the post as the user's own. The more button stays visible and now offers delete
        // instead of report.
        isDelete = true;
        mMoreIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void deleteFinsh() {

        // Waits 500 ms, then sets RESULT_DELETE_BLOG with the blog id and posts a DeleteBlogEvent
        // carrying the same id. The screen that started this one gets the result, and event
        // subscribers are told as well, before the activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("BlogID", mIBlogDetailPresenter.getBlogId());
                BlogDetailActivity.this.setResult(RESULT_DELETE_BLOG, intent);
                EventBus.getDefault().post(new DeleteBlogEvent(mIBlogDetailPresenter.getBlogId()));
                BlogDetailActivity.this.finish();
            }
        }, 500);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Handles no messages, so every message is reported as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blog_user_info_view:
                //跳转到用户信息界面
                mUserAccountManager.blackCheck(mIBlogDetailPresenter.getBlogUid(), new CallBack<BlackCheckModel>() {
                    @Override
                    public void onSuccess(BlackCheckModel result) {
                        if (result != null && result.isInBlackList()) {
                            ToastUtil.showShort(BlogDetailActivity.this, R.string.black_list_click_tips);
                        } else {
                            Intent intent = new Intent(BlogDetailActivity.this, UserInfoActivity.class);
                            intent.putExtra("uid", mIBlogDetailPresenter.getBlogUid());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(String errorStr) {

                    }
                });

                break;
            case R.id.more_iv:
                //删除或举报
                showBottomDialog();
                break;
            case R.id.lilComment:
            case R.id.comment_tv:
                //发表评论
                showSendCommentDialog(0, getString(R.string.comment_tip));
                break;
            case R.id.lilPraise:
            case R.id.like_tv:
                boolean isLike = false;
                // The tag is the Boolean stored by updateLikeView; before updateLikeStatus has run
                // the blog counts as not liked. The click sends the opposite of the current state,
                // then switches to the like page.
                if (Boolean.TRUE.equals(mLikeTv.getTag())) {
                    isLike = false;
                } else {
                    isLike = true;
                }
                mIBlogDetailPresenter.likeBlog(isLike);
                mViewPager.setCurrentItem(LIKE_TAG);
                break;
            case R.id.comment_tag_tv:
                mViewPager.setCurrentItem(COMMENT_TAG);
                break;
            case R.id.like_tag_tv:
                mViewPager.setCurrentItem(LIKE_TAG);
                break;
        }
    }

    private void showSendCommentDialog(final int commentId, String hintStr) {

        // Any open comment box is closed first. Each call inflates a fresh view, so text left in
        // an earlier box is not carried over.
        dismissSendCommnetDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.view_edit, null);
        mSendCommnetDialog = DialogUtils.showDialog(this, view, Gravity.BOTTOM);
        final EditText editText = (EditText) view.findViewById(R.id.comment_et);
        // The watcher limits the input to 140 characters.
        editText.addTextChangedListener(new CharLimitTextWatcher(getBaseContext(), editText, 140));
        editText.setHint(hintStr);
        TextView sendBtn = (TextView) view.findViewById(R.id.send_commnet_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the box's current text with the commentId captured when the dialog opened.
                // It then shows the comment page and clears and closes the box.
                mIBlogDetailPresenter.comment(commentId, editText.getText().toString());
                mViewPager.setCurrentItem(COMMENT_TAG);
                editText.setText("");
                dismissSendCommnetDialog();
            }
        });
        // The keyboard toggle is posted to the dialog's decor view, so it runs after the dialog
        // window is attached rather than while the dialog is still being shown.
        mSendCommnetDialog.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.toggleKeyboard(editText);
            }
        });
    }

    private void showBottomDialog() {
        // Own posts get a delete entry, others a report entry. Each entry forwards straight to the
        // presenter.
        if (isDelete) {
            DialogUtils.showBottomWindow(this, getString(R.string.delete_str), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIBlogDetailPresenter.deleteBlog();
                }
            });
        } else {
            DialogUtils.showBottomWindow(this, getString(R.string.report_str), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIBlogDetailPresenter.reportBlog();
                }
            });
        }
    }

    /**
     * 更新用户信息
     *
     * @param blog
     */
    private void updateUserInfo(BlogModel blog) {
        // Media is shown only when the post has a user. Only the first media entry is read, so the
        // media array must hold at least one item. Type 3 goes to showVideo and type 1 to
        // showGallery; any other type shows neither.
        mBlogUserInfoView.setBlogTime(blog.created_at);

        if (blog.user != null) {
            mBlogUserInfoView.setSex(blog.user.gender);
            mBlogUserInfoView.setHeadIcon(blog.user.icon);
            mBlogUserInfoView.setName(blog.user.username);
            if (blog.getMedia()[0].getType() == 3) {
                //视频的话，则显示
                showVideo(blog.media[0]);
            } else if (blog.getMedia()[0].getType() == 1) {
                showGallery(blog);
            }
        }
    }

    /**
     * 显示视频
     *
     * @param media
     */
    private void showVideo(final MediaModel media) {

        // The preview starts with the bg_mov placeholder until the cover image from
        // media.getCover_url() is loaded over it.
        findViewById(R.id.video_layout).setVisibility(View.VISIBLE);

        blogPhotoView.setVisibility(View.VISIBLE);
        mGallery.setVisibility(View.GONE);
        mUserPlayer.setPlayUri(media.getUrl());
        mPlayerView.getPreviewImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPlayerView.getPreviewImage().setImageResource(R.drawable.bg_mov);
        ImageLoader.getInstance().displayImage(media.getCover_url(),
                mPlayerView.getPreviewImage(),
                ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_VIDEO_THUMB);

        mUserPlayer.setVideoInfoListener(new VideoInfoListener() {

            @Override
            public void onPlayStart() {
                // Stores the start time in whole seconds since the epoch. When playback stops, the
                // elapsed time is saved: a start of 1000 and a stop at 1045 add 45
                // seconds to the saved total.
                playStartSec = (int) (System.currentTimeMillis() / 1000);
                // Each playback start adds one to the stored detail-page play count.
                iReportManager.savePlayVideoOnDetailCount(iReportManager.getPlayVideoOnDetailCount() + 1);
                // Orientation follows the video's shape. A 1920×1080 video is not forced to
                // portrait, while a 1080×1920 or square one is.
                if (media.width > media.height) {
                    mUserPlayer.setForceOrientationPortrait(false);
                } else {
                    mUserPlayer.setForceOrientationPortrait(true);
                }
            }

            @Override
            public void onLoadingChanged() {

            }

            @Override
            public void onPlayerError(@Nullable ExoPlaybackException e) {

            }

            @Override
            public void onPlayEnd() {
                savePlayedSeconds();
            }

            @Override
            public void isPlaying(boolean playWhenReady) {

                // A pause saves the seconds played so far. Resuming restarts the timer only if it
                // was cleared, so a pause at 1045 after a start at 1000 saves 45, and the resume
                // starts a new span.
                if (!playWhenReady) {
                    savePlayedSeconds();
                } else if (playStartSec == 0) {
                    playStartSec = (int) (System.currentTimeMillis() / 1000);
                }
                // The cover comes from the image loader's disk cache, or pet_default if it was not
                // cached. It is shrunk by 5 in each side before blurring with radius 10, so a
                // 1000×500 cover is blurred at 200×100.
                final File f = ImageLoader.getInstance().getDiskCache().get(media.getCover_url());
                Bitmap mBitmap;
                if (f != null && f.exists()) {
                    mBitmap = BitmapFactory.decodeFile(f.getPath());
                } else {
                    mBitmap = BitmapFactory.decodeResource(
                            getBaseContext().getResources(),
                            R.drawable.pet_default);
                }
                int scaleRatio = 5;
                int blurRadius = 10;
                Bitmap blurBitmap = FastBlur.doBlur(Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth() / scaleRatio, mBitmap.getHeight() / scaleRatio, false), blurRadius, true);
                blogPhotoView.setImageBitmap(blurBitmap);

            }
        });

    }

    /**
     * Start of the current playback span in epoch seconds. 0 means no span is being timed.
     */
    private int playStartSec;

    /**
     * Adds the elapsed seconds to the stored total and resets the start to 0. A later onPlayEnd
     * after a pause therefore adds nothing, and no span is counted twice.
     */
    private void savePlayedSeconds() {
        if (playStartSec != 0) {
            int duration = (int) (System.currentTimeMillis() / 1000) - playStartSec;
            iReportManager.savePlayVideoDuration(iReportManager.getPlayVideoDuration() + duration);
            playStartSec = 0;
        }
    }

    private void showGallery(final BlogModel blog) {

        findViewById(R.id.video_layout).setVisibility(View.GONE);
        mGallery.setVisibility(View.VISIBLE);
        PetDetailImageGalleryAdapter petImageGalleryAdapter = new PetDetailImageGalleryAdapter(blog.media, this);
        mGallery.setAdapter(petImageGalleryAdapter);
        // Four images are laid out in two columns, as a 2×2 block. Other counts keep the grid's
        // layout column setting.
        if (blog.media.length == 4) {
            mGallery.setNumColumns(2);
        }
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each opened picture adds one to the stored count. The tapped cell's screen
                // position is passed to the popup, which starts at the tapped image.
                iReportManager.saveOpenPictureOnDetailCount(iReportManager.getOpenPictureOnDetailCount() + 1);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                ArrayList<MediaModel> list = new ArrayList<>(Arrays.asList(blog.media));

                petCircleDetailImagePopWin = new PetCircleDetailImagePopWin(BlogDetailActivity.this, position, list);
                petCircleDetailImagePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the normal status bar when the picture popup closes, undoing
                        // the black colour set after it opens.
                        StatusBarUtil.setStatusBar(BlogDetailActivity.this);
                    }
                });
                petCircleDetailImagePopWin.showPopupWindow(media_layout, location[0], location[1]);
                Eyes.setStatusBarColor(BlogDetailActivity.this, ContextCompat.getColor(BlogDetailActivity.this, R.color.black));

            }
        });
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showShort(this, str);
    }

    @Override
    public void showLoadingDialog() {
        showLoading("");
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    /**
     * Receives the count both from whenBlogLoaded and from updateBlogCommentNum.
     */
    private void updateCommentsNum(int num) {
        MyLog.i(TAG, "updateCommentNum:" + num);
        mCommentCountTv.setText(num + "");
    }

    @Override
    public void updateLikeNum(int num) {
        MyLog.i(TAG, "updateLikeNum:" + num);
        mLikeCountTv.setText(num + "");
    }

    @Override
    public void updateCommentList(List<Comment> comments) {
        if (comments != null) {
            // The first non-null list creates the adapter, with this activity as its listener, and
            // attaches it to the comment fragment; later lists go through updateData. The
            // fragment's refresh is finished even when the list is null.
            if (mCommentAdapter == null) {
                mCommentAdapter = new CommentAdapter(this, R.layout.adapter_comment, comments, this);
                mCommentFragment.setListAdapter(mCommentAdapter);
            } else {
                mCommentAdapter.updateData(comments);
            }
        }
        mCommentFragment.finishRefresh();
    }

    @Override
    public void updateBlogCommentNum(int coummentCount) {
        updateCommentsNum(coummentCount);
    }

    @Override
    public void onCommendClick(Comment comment) {
        showCommentControlDialog(comment);
    }

    @Override
    public void onLikeClick(final TextView likeTv, Comment comment) {
        // likeTv's tag must already hold the Boolean that updateLikeView stores, because it is
        // unboxed here. The request asks for the opposite of the shown state. On success the view
        // flips, and a total of 0 is shown as a single space instead of "0".
        mIBlogDetailPresenter.likeComment(comment, !(boolean) likeTv.getTag(), new CallBack<LikeModel>() {
            @Override
            public void onSuccess(LikeModel result) {
                updateLikeView(BlogDetailActivity.this, likeTv, !(boolean) likeTv.getTag());
                if (result.totalCount == 0) {
                    likeTv.setText(" ");
                } else {
                    likeTv.setText("" + result.totalCount);
                }
            }

            @Override
            public void onError(String errorStr) {

            }
        });
    }

    @Override
    public void gotoDetailReplayActivity(Comment comment) {
        Intent intent = new Intent(this, BlogDetailReplayActivity.class);
        // The comment is handed to the presenter rather than put into the intent extras.
        mIBlogDetailPresenter.setDetailComment(comment);
        startActivity(intent);
    }

    public static void updateLikeView(Context context, TextView tv, boolean isLike) {
        // Both states use the same text colour; only the left icon differs. The stored tag is the
        // like state that onClick and onLikeClick read back.
        if (isLike) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            setLeftDrawables(tv, ContextCompat.getDrawable(context, R.drawable.icon_like_selected));
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            setLeftDrawables(tv, ContextCompat.getDrawable(context, R.drawable.icon_like_default));
        }
        tv.setTag(isLike);
    }

    private static void setLeftDrawables(TextView textView, Drawable dra) {
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set to
        // its minimum size first. Without this the icon would not show.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        textView.setCompoundDrawables(dra, null, null, null);
    }

    /**
     * 跳转到动态详情界面
     *
     * @param pageTag 初始显示的页面，COMMENT_TAG 或 LIKE_TAG
     */
    public static void gotoBlogDetailActivity(int pageTag, Activity sourceActivity) {
        // Started for a result with REQUEST_BLOG_DETAIL, so sourceActivity receives
        // RESULT_DELETE_BLOG and the blog id when the post is deleted here.
        Intent intent = new Intent(sourceActivity, BlogDetailActivity.class);
        intent.putExtra(PAGE_TAG, pageTag);
        sourceActivity.startActivityForResult(intent, REQUEST_BLOG_DETAIL);
    }

    private void showCommentControlDialog(final Comment comment) {
        // Tapping someone else's top-level comment opens a reply box straight away. Tapping one's
        // own comment opens a menu with delete, plus reply only when the comment is top-level
        // (parent 0). Tapping someone else's reply does nothing.
        if (comment.parent == 0 || !notMyComment(comment)) {
            dismissmCommentControlDialog();
            if (notMyComment(comment)) {
                showSendCommentDialog(comment.id, getString(R.string.replay));
            } else {
                View view = getLayoutInflater().inflate(R.layout.popup_take_pic_view, null);
                view.findViewById(R.id.txtPicOrVideo).setVisibility(View.GONE);
                LinearLayout sendCommendLayout = (LinearLayout) view.findViewById(R.id.lilCapture);
                TextView sendTv = (TextView) view.findViewById(R.id.first_tv);
                sendTv.setText(getString(R.string.replay));

                if (comment.parent != 0) {
                    sendCommendLayout.setVisibility(View.GONE);
                }

                TextView deleteTv = (TextView) view.findViewById(R.id.thrid_tv);
                deleteTv.setText(getString(R.string.delete_str));
                sendCommendLayout.findViewById(R.id.txtPicOrVideo).setVisibility(View.GONE);

                sendCommendLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissmCommentControlDialog();
                        showSendCommentDialog(comment.id, getString(R.string.replay));
                    }
                });

                LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.lilTakePicFromGallery);


                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissmCommentControlDialog();
                        mIBlogDetailPresenter.deleteComment(comment);
                    }
                });
                LinearLayout lilCancel = (LinearLayout) view.findViewById(R.id.lilCancel);

                //取消
                lilCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissmCommentControlDialog();
                    }
                });
                mCommentControlDialog = DialogUtils.showDialog(this, view, Gravity.BOTTOM);
            }
        }
    }

    private boolean notMyComment(Comment comment) {
        // A comment counts as the user's own when its uid equals the presenter's user id.
        return comment.uid != mIBlogDetailPresenter.getUserId();
    }

    private void dismissSendCommnetDialog() {
        // Guarded because the dialog is null until the first comment box is shown, and may already
        // be closed.
        if (mSendCommnetDialog != null && mSendCommnetDialog.isShowing()) {
            mSendCommnetDialog.dismiss();
        }
    }

    private void dismissmCommentControlDialog() {
        // Guarded because the menu dialog is created only for the user's own comments, and may
        // already be closed.
        if (mCommentControlDialog != null && mCommentControlDialog.isShowing()) {
            mCommentControlDialog.dismiss();
        }
    }
}
