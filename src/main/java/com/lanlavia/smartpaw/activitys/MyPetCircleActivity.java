package com.lanlavia.smartpaw.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.ViewCallBack;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.models.MediaModel;
import com.lanlavia.smartpaw.models.event.DeleteBlogEvent;
import com.lanlavia.smartpaw.models.event.PublishBlogEvent;
import com.lanlavia.smartpaw.models.event.UpdateBlogTopCommentEvent;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.luck.picture.lib.Eyes;
import com.lanlavia.smartpaw.utils.StatusBarUtil;
import com.lanlavia.smartpaw.widgets.PetCircleDetailImagePopWin;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.presenter.IBlogListPresenter;
import com.brinorix.petbit.blog.ui.BlogDetailActivity;
import com.brinorix.petbit.blog.ui.IBlogListPage;
import com.brinorix.petbit.blog.ui.PetBlogListAdapter;
import com.brinorix.petbit.user.module.IUserAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists blogs either for one uid or for the pet circle. The title and hideAdasDelIcon depend on
 * BlogType and on whether uid is the signed-in user.
 */
public class MyPetCircleActivity extends ActivityBase implements IBlogListPage, PetBlogListAdapter.PetCircleOnItemListener, IBlogManager.IBlogMsgStatusListener {

    private static final String TAG = MyPetCircleActivity.class.getSimpleName();

    /**
     * These are filled by MyPetCircleActivity$$ARouter$$Autowired.inject and must be set before
     * initWidgets runs.
     */
    @Autowired
    protected IBlogListPresenter blogListPresenter;
    @Autowired
    protected IUserAccountManager iUserAccountManager;
    @Autowired
    protected IBlogManager mIBlogManager;

    private View view;
    private View emptyView;
    private int uid = 0;
    private PopupWindow popupTakePicWindow;
    private View takePicView;
    private List<LocalMedia> selectList = new ArrayList<>();
    private RelativeLayout blogll;
    private PetCircleDetailImagePopWin petCircleDetailImagePopWin;
    protected SmartRefreshLayout smartRefreshLayout; // 下拉刷新，上拉加载布局
    protected ListView lvList;
    protected PetBlogListAdapter adapter;

    private boolean isReset = true;
    /**
     * -1 makes the next showBlog replace the list; any page number makes it append.
     */
    private int mpage = -1;
    private static final int TAKE_IMAGE_OR_VIDEO = 1002;
    private static final int DELETE_BLOG = 1003;
    private boolean hideAdasDelIcon = false;
    private BlogType mBlogType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blog_base;
    }

    @Override
    protected void initWidgets() {
        view=findViewById(R.id.blogll);
        // The "type" extra is an ordinal into BlogType. It defaults to 0, the first constant, and
        // a value outside the enum range throws.
        mBlogType = BlogType.values()[getIntent().getIntExtra("type", 0)];
        // Defaults to -1 when the extra is missing; it is raised to 0 before any request is sent.
        uid = getIntent().getIntExtra("uid", -1);
        if (mBlogType == BlogType.ME && iUserAccountManager.getUID() == uid) {
            mTitleBar.getTitleView().setText(R.string.my_album_str);
            hideAdasDelIcon = true;
        } else if (mBlogType == BlogType.ME && iUserAccountManager.getUID() != uid) {
            hideAdasDelIcon = true;
            mTitleBar.getTitleView().setText(R.string.other_album_str);
        } else {
            mTitleBar.getTitleView().setText(R.string.my_pet_circle_str);
        }
        // The unread badge applies only to the signed-in user's own album.
        if (mBlogType == BlogType.ME && iUserAccountManager.getUID() == uid) {
            // The count is read now but shown 2700 ms later on the main thread, and the runnable
            // uses this snapshot rather than a fresh read.
            final int msgCount = mIBlogManager.getNewBlogCounts();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBlogMsgView(msgCount);
                }
            }, 2700);
        }
        blogListPresenter.setPage(this);
        blogll = (RelativeLayout) findViewById(R.id.blogll);
        lvList = (ListView) findViewById(R.id.lvList);
        adapter = new PetBlogListAdapter(this, new ArrayList<BlogModel>());
        lvList.setAdapter(adapter);
        adapter.setPetCircleOnItemListener(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                int size = adapter.getCount();
                // Rounds the loaded item count up to whole pages of 20, which becomes the next
                // page index. For example, 45 items give 2 + 1 = 3 and 40 items give 2.
                int page = size / 20 + (size % 20 == 0 ? 0 : 1);
                mpage = page;
                if (uid < 0) {
                    uid = 0;
                }
                blogListPresenter.requestBlogByUID(page, uid, mBlogType, 0);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to -1 makes showBlog replace the list rather than append to it.
                mpage = -1;
                if (uid < 0) {
                    uid = 0;
                }
                blogListPresenter.requestBlogByUID(-1, uid, mBlogType, 0);
                lvList.setSelection(0);
            }
        });
        // When offline, the empty view is shown instead of refreshing; the connectivity receiver
        // triggers a refresh once the network returns.
        if(!NetworkUtil.getInstance().isNetworkConnected(this)){
            initEmptyView();
        }else {
            smartRefreshLayout.autoRefresh();
        }
        initTakePicPopupWindow();
        // EventBus, the message listener and the receiver are all released in onDestroy; keep
        // these pairs together.
        EventBus.getDefault().register(this);
        mIBlogManager.addBlogMsgStatusListener(this);
        register();
    }

    @Override
    public void receiveBlogMsg(int count) {
        if (mBlogType == BlogType.ME && iUserAccountManager.getUID() == uid) {
            updateBlogMsgView(count);
        }
    }

    @Override
    public void readedBlogMsg() {

    }

    private void updateBlogMsgView(int msgCount) {
        final TextView msgTv = (TextView) findViewById(R.id.blog_msg_tv);
        // A count of 0 or less hides the badge, but the text is still set.
        if (msgCount > 0) {
            msgTv.setVisibility(View.VISIBLE);
        } else {
            msgTv.setVisibility(View.GONE);
        }
        msgTv.setText(getString(R.string.receiver_msg_count_str, msgCount));
        msgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgTv.setVisibility(View.GONE);
                toNextActivity(MyPetCircleMessageListActivity.class);
            }
        });
    }

    @Override
    public void petCircleOnItem(int tag, BlogModel blogModel) {
        // The blog is handed over through mIBlogManager; only page_tag travels in the intent.
        mIBlogManager.setCurDetailBlog(blogModel);
        Intent intent = new Intent(this, BlogDetailActivity.class);
        intent.putExtra("page_tag", tag);
        startActivityForResult(intent, DELETE_BLOG);
    }

    @Override
    public void petCircleDetailImages(int postion, ArrayList<MediaModel> list, float x, float y) {
        petCircleDetailImagePopWin = new PetCircleDetailImagePopWin(this, postion, list);
        petCircleDetailImagePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarUtil.setStatusBar(MyPetCircleActivity.this);
            }
        });
        petCircleDetailImagePopWin.showPopupWindow(blogll, x, y);
        // The status bar turns black while the image popup is open and is restored by the dismiss
        // listener.
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this,R.color.black));
    }

    /**
     * 刷新数据
     *
     * @param blogList
     */
    @Override
    public void showBlog(List<BlogModel> blogList) {
        // Shows the last-page toast only when loading more (mpage != -1) onto a non-empty list and
        // an empty page comes back.
        if (adapter.getCount() > 0 && blogList != null && blogList.size() == 0 && mpage != -1) {
            ToastUtil.showShort(getBaseContext(), R.string.at_last_page);
        }
        if (blogList != null) {
            if (mpage == -1) {
                adapter.updateList(blogList,hideAdasDelIcon);
            } else {
                adapter.addList(blogList,hideAdasDelIcon);
            }
            // An empty list after a merge, or a null list, shows the empty view.
            if (adapter.getCount() <= 0) {
                initEmptyView();
            }
        } else {
            initEmptyView();
        }
        // Both are finished because this method does not track whether a refresh or a load-more
        // started the request.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    /**
     * 更新热评
     *
     * @param updateBlogTopCommentEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBlogTopComment(UpdateBlogTopCommentEvent updateBlogTopCommentEvent) {
        adapter.updateBlogTopComment(updateBlogTopCommentEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteBlogEvent(DeleteBlogEvent event) {
        int blogId = event.bid;
        adapter.deletePetBlog(blogId);
    }

    @Override
    public void stopRefresh() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isReset is never changed here, so it is always true.
        VideoPlayerManager.getInstance().onPause(isReset);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        VideoPlayerManager.getInstance().onResume();
    }


    @Override
    public void onBackPressed() {
        //返回键点击之后的动作
        if (VideoPlayerManager.getInstance().onBackPressed()) finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void initEmptyView() {
        // Each call inflates a new empty view and adds it to the list's grandparent.
        emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.my_device_empty_view, null);
        Button btnBindDevice = (Button) emptyView.findViewById(R.id.btnBindDevice);
        btnBindDevice.setText(R.string.publishpetbtntext);
        TextView textView = (TextView) emptyView.findViewById(R.id.txtTips);
        if(!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())){
            btnBindDevice.setVisibility(View.GONE);
            textView.setText(getString(R.string.net_state_1_str));
        }else {
            btnBindDevice.setVisibility(View.VISIBLE);
            // A positive uid that differs from the stored uid means another user's album, so the
            // publish button is hidden.
            if (uid>0&&uid != SharedPreferencesUtil.getUid(this)){
                textView.setText(R.string.hepublishpettexttips);
                btnBindDevice.setVisibility(View.GONE);
            }else {
                textView.setText(R.string.youpublishpettexttips);
            }
        }
        btnBindDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePicPop();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) lvList.getParent().getParent()).addView(emptyView, params);
        lvList.setEmptyView(emptyView);
    }

    private void initTakePicPopupWindow() {
        takePicView = this.getLayoutInflater().inflate(R.layout.popup_take_pic_view, null);
        popupTakePicWindow = new PopupWindow(takePicView,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A translucent black background (alpha 0x70) lets the popup's window receive touches and
        // dismiss properly.
        popupTakePicWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        popupTakePicWindow.setAnimationStyle(R.style.popupAnimation);
        popupTakePicWindow.setOutsideTouchable(false);
        popupTakePicWindow.setFocusable(true);
        popupTakePicWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupTakePicWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the dimming applied in showTakePicPop.
                WindowManager.LayoutParams lp = MyPetCircleActivity.this.getWindow().getAttributes();
                MyPetCircleActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                lp.alpha = 1.0f;
                MyPetCircleActivity.this.getWindow().setAttributes(lp);
            }
        });
        LinearLayout lilCapture = (LinearLayout) takePicView.findViewById(R.id.lilCapture);
        lilCapture.setOnClickListener(this);
        LinearLayout lilTakePicFromGallery = (LinearLayout) takePicView.findViewById(R.id.lilTakePicFromGallery);
        lilTakePicFromGallery.setOnClickListener(this);
        LinearLayout lilCancel = (LinearLayout) takePicView.findViewById(R.id.lilCancel);
        lilCancel.setOnClickListener(this);
    }

    private void showTakePicPop() {
        WindowManager.LayoutParams lp = MyPetCircleActivity.this.getWindow().getAttributes();
        // Dims the activity to half opacity while the picker is open.
        lp.alpha = 0.5f;
        MyPetCircleActivity.this.getWindow().setAttributes(lp);
        MyPetCircleActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupTakePicWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
            case R.id.lilCapture:
                popupTakePicWindow.dismiss();
                Intent intent = new Intent(getBaseContext(), PublishBlogActivity.class);
                // operationType 10 opens capture and 11 opens the gallery in PublishBlogActivity.
                intent.putExtra("operationType", 10);
                startActivity(intent);
                break;
            case R.id.lilTakePicFromGallery:
                popupTakePicWindow.dismiss();
                Intent intent1 = new Intent(getBaseContext(), PublishBlogActivity.class);
                intent1.putExtra("operationType", 11);
                startActivity(intent1);
                break;
            case R.id.lilCancel:
                popupTakePicWindow.dismiss();
                break;
        }
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showShort(this, str);
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishBlogEvent(PublishBlogEvent event) {
        if (event.getPublishBlogResult() == PublishBlogEvent.PublishBlogResult.SUCCESS) {
            // Only a successful publish triggers a refresh so the new blog appears.
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VideoPlayerManager.getInstance().onDestroy();
        mIBlogManager.removeBlogMsgStatusListener(this);
        unregister();
    }

    @Override
    public void lookpetCircleOnItem(BlogModel blogModel, ViewCallBack callBack) {

    }
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any connectivity broadcast refreshes the list while a network is connected; the
            // action is not checked.
            String action = intent.getAction();
            if(NetworkUtil.getInstance().isNetworkConnected(context)){
               smartRefreshLayout.autoRefresh();
            }
        }
    };
    /**
     * Registered in initWidgets and unregistered in onDestroy; both are needed to avoid leaking
     * the receiver.
     */
    private void register(){
        IntentFilter intentFilter= new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver,intentFilter);
    }
    private void unregister(){
        unregisterReceiver(receiver);
    }
}
