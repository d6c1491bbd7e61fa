/*
 * Shows a refreshable list of pet circle posts filtered by one media kind, chosen from the
 * launching intent. Pull-to-refresh and load-more ask the injected presenter for a page, and the
 * presenter answers through showBlog and stopRefresh. The field mpage records whether the pending
 * answer replaces the list (-1) or extends it. A title-bar popup switches the blog type, an
 * EventBus subscription updates top comments, and a connectivity receiver re-runs the refresh once
 * the network returns. register is called at the end of initWidgets and unregister in onDestroy,
 * so both stay paired with the activity's life.
 */
package com.brinorix.petbit.blog.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.ViewCallBack;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.models.MediaModel;
import com.lanlavia.smartpaw.models.event.UpdateBlogTopCommentEvent;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.luck.picture.lib.Eyes;
import com.lanlavia.smartpaw.utils.StatusBarUtil;
import com.lanlavia.smartpaw.widgets.PetCircleDetailImagePopWin;
import com.lanlavia.smartpaw.widgets.PetCirclePopWin;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.module.PetCircleMediaType;
import com.brinorix.petbit.blog.presenter.IBlogListPresenter;
import com.brinorix.petbit.interfaces.presenter.IReportBlogPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetCircleListActivity extends ActivityBase implements PetCirclePopWin.PopWindowOnClickListener
		, IBlogListPage, PetBlogListAdapter.PetCircleOnItemListener {
	private static final String TAG = PetCircleListActivity.class.getSimpleName();

	private SmartRefreshLayout smartRefreshLayout;

	protected PetBlogListAdapter adapter;
	@Autowired
	protected IBlogListPresenter blogListPresenter;
	@Autowired
	protected IReportBlogPresenter iReportBlogPresenter;
	private PetCirclePopWin petCirclePopWin;
	private PetCircleDetailImagePopWin petCircleDetailImagePopWin;
	private BlogType blogType;
	private ListView lv_petcirclevideo_list;
	private LinearLayout blogll;
	private View emptyView;
	private int mediaType = 0;
	private PetCircleMediaType petCircleType = PetCircleMediaType.ADS;
	private boolean isReset = true;

	@Autowired
	protected IBlogManager mIBlogManager;

	/**
	 * Page of the request in flight: -1 means a fresh first load whose result replaces the list,
	 * and any other value means a load-more whose result is appended.
	 */
	private int mpage = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_petcircle_video_list;
	}

	@Override
	protected void initWidgets() {
		//设置竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		blogType = BlogType.NEW;
		// The extra is read as a plain Object because it may arrive either as a PetCircleMediaType
		// or as its name string.
		Object type = getIntent().getExtras().get("petcircletype");
		// The start hands extras as text: there the type comes by its name.
		petCircleType = type instanceof String ? PetCircleMediaType.valueOf((String) type) : (PetCircleMediaType) type;

		// Sets the title and the mediaType code sent with every requestBlog call. A type other
		// than these three keeps the field default of 0.
		if (petCircleType == PetCircleMediaType.VIDEO) {
			mTitleBar.getTitleView().setText(R.string.pet_circle_video);
			mediaType = 3;
		} else if (petCircleType == PetCircleMediaType.IMAGE) {
			mTitleBar.getTitleView().setText(R.string.pet_circle_imgandtext);
			mediaType = 1;
		} else if (petCircleType == PetCircleMediaType.ADS) {
			mTitleBar.getTitleView().setText(R.string.pet_circle_ads);
			mediaType = 100;
		}

		// The presenters report back to this activity, so they must be bound before any refresh
		// below can start a request.
		blogListPresenter.setPage(this);
		iReportBlogPresenter.setPage(this);

		mTitleBar.getLeftImage().setOnClickListener(this);
		mTitleBar.getRightImage().setImageResource(R.drawable.pet_circle_type);
		mTitleBar.getRightImage().setOnClickListener(this);

		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
		lv_petcirclevideo_list = findViewById(R.id.lv_petcirclevideo_list);
		blogll = findViewById(R.id.blogll);
		petCirclePopWin = new PetCirclePopWin(PetCircleListActivity.this);
		petCirclePopWin.setPopWindowOnClickListener(this);
		adapter = new PetBlogListAdapter(this, new ArrayList<BlogModel>());
		adapter.setPetCircleOnItemListener(this);
		lv_petcirclevideo_list.setAdapter(adapter);
		//下拉刷新、上拉加载
		smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				int count = adapter.getCount();
				// Rounds the loaded count up to whole pages of 20. For example, 40 items gives
				// 40/20 + 0 = 2, and 45 items gives 2 + 1 = 3. That number is requested next, and
				// because it is not -1, showBlog appends the result.
				int page = count / 20 + ((count % 20 == 0) ? 0 : 1);
				mpage = page;
				blogListPresenter.requestBlog(page, blogType, mediaType);
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Resetting to -1 makes showBlog replace the adapter's list rather than append to
				// it.
				mpage = -1;
				blogListPresenter.requestBlog(mpage, blogType, mediaType);
				lv_petcirclevideo_list.setSelection(0);
			}
		});
		// When offline, no request is made and the empty view is shown. The receiver registered
		// below starts the refresh later.
		if (!NetworkUtil.getInstance().isNetworkConnected(this)) {  //当前网络不可用
			initEmptyView();
		} else {
			smartRefreshLayout.autoRefresh();
			blogll.setBackgroundColor(Color.parseColor("#e2e2e2"));
		}
		register();
	}

	private void initEmptyView() {
		// Builds the placeholder and attaches it to the list's grandparent with match-parent size,
		// then sets it as the ListView's empty view so it shows only while the adapter is empty.
		// When offline, the bind button is hidden and a network message replaces the tip.
		emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.my_device_empty_view, null);
		Button btnBindDevice = (Button) emptyView.findViewById(R.id.btnBindDevice);
		btnBindDevice.setText(R.string.add_pet_str);
		TextView textView = (TextView) emptyView.findViewById(R.id.txtTips);
		if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
			btnBindDevice.setVisibility(View.GONE);
			textView.setText(getString(R.string.net_state_1_str));
		}
		blogll.setBackgroundColor(Color.parseColor("#f1f1f1"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		((ViewGroup) lv_petcirclevideo_list.getParent().getParent()).addView(emptyView, params);
		lv_petcirclevideo_list.setEmptyView(emptyView);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateBlogTopComment(UpdateBlogTopCommentEvent tc) {
		adapter.updateBlogTopComment(tc);
	}


	@Override
	public void onPause() {
		super.onPause();
		VideoPlayerManager.getInstance().onPause(isReset);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		VideoPlayerManager.getInstance().onResume();
	}

	@Override
	protected void initListens() {

	}

	@Override
	protected void offLineListens() {

	}

	@Override
	public void onItemClick(BlogType choice) {
		mpage = -1;
		blogType = choice;
		if (smartRefreshLayout.getState().ordinal() < RefreshState.Refreshing.ordinal()) {
			smartRefreshLayout.autoRefresh();
		} else {
			blogListPresenter.requestBlog(-1, blogType, mediaType);
		}
	}

	@Override
	public void petCircleDetailImages(int postion, ArrayList<MediaModel> urls, float pv, float ivheight) {
		// A new popup is created on every tap. Its dismiss listener restores the status bar that
		// was set to black below while the popup is shown.
		petCircleDetailImagePopWin = new PetCircleDetailImagePopWin(PetCircleListActivity.this, postion, urls);
		petCircleDetailImagePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				StatusBarUtil.setStatusBar(PetCircleListActivity.this);
			}
		});
		petCircleDetailImagePopWin.showPopupWindow(blogll, pv, ivheight);
		Eyes.setStatusBarColor(PetCircleListActivity.this, ContextCompat.getColor(PetCircleListActivity.this, R.color.black));
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgLeft:
				if (VideoPlayerManager.getInstance().onBackPressed()) {
					finish();
				}
				finish();
				break;

			case R.id.imgRight:
				// Opens the type chooser anchored to the right title icon, with the current
				// blogType passed in.
				petCirclePopWin.showPopupWindow(mTitleBar.getRightImage(), blogType);
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes only when the video manager reports that it did not consume the back press, for
		// example by leaving full screen.
		if (VideoPlayerManager.getInstance().onBackPressed()) {
			this.finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (petCircleType == PetCircleMediaType.VIDEO) {
		} else if (petCircleType == PetCircleMediaType.IMAGE) {
		} else if (petCircleType == PetCircleMediaType.ADS) {
		}
		VideoPlayerManager.getInstance().onDestroy();
		unregister();
	}


	@Override
	public void showBlog(List<BlogModel> blogList) {
		if (adapter.getCount() > 0 && blogList.size() == 0 && mpage != -1) {
			ToastUtil.showShort(getBaseContext(), R.string.at_last_page);
		}
		if (mpage == -1) {
			adapter.updateList(blogList, false);
		} else {
			adapter.addList(blogList, false);
		}
	}

	@Override
	public void stopRefresh() {
		// Both are ended on every reply, because this single callback serves both pull-to-refresh
		// and load-more.
		smartRefreshLayout.finishRefresh();
		smartRefreshLayout.finishLoadmore();
	}

	@Override
	public void petCircleOnItem(int index, BlogModel blogModel) {
		// The chosen blog is handed to the manager as the current detail blog before the detail
		// screen opens.
		mIBlogManager.setCurDetailBlog(blogModel);
		BlogDetailActivity.gotoBlogDetailActivity(index, this);
	}

	@Override
	public void lookpetCircleOnItem(BlogModel blogModel, ViewCallBack viewCallBack) {
		mIBlogManager.viewBlog(blogModel.bid, viewCallBack);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a deletion reported by the detail screen is handled. The blog id is read from the
		// "BlogID" extra, with 0 as the default when it is missing.
		if (requestCode == BlogDetailActivity.REQUEST_BLOG_DETAIL && resultCode == BlogDetailActivity.RESULT_DELETE_BLOG) {
			if (data != null){
				int blogId = data.getIntExtra("BlogID",0);
				adapter.deletePetBlog(blogId);
			}
		}
	}

	@Override
	public void showLoadingDialog() {

	}

	@Override
	public void showToast(String msg) {
		ToastUtil.showShort(this, msg);
	}

	@Override
	public void hideLoadingDialog() {

	}

	private void register() {
		EventBus.getDefault().register(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(receiver, filter);
	}

	private void unregister() {
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
	}

	/**
	 * Listens for connectivity changes. Whenever the network is connected, it starts an
	 * auto-refresh and switches the background back to the list colour, so a list that started
	 * offline fills once the network returns.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			boolean isConnected = NetworkUtil.getInstance().isNetworkConnected(context);
			if (isConnected) {
				smartRefreshLayout.autoRefresh();
				blogll.setBackgroundColor(Color.parseColor("#e2e2e2"));
			}
		}
	};
}
