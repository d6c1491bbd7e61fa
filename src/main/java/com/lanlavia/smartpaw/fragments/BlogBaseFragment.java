/*
 * Keeps one blog list screen in step with the list held by the BlogManager singleton. On creation
 * it registers as a change listener, then either shows the list already loaded or starts a
 * refresh. Pulls on the refresh layout become requestBlogs calls, and results or errors come back
 * through onBlogChange and onBlogChangeError, which fill the adapter and end the spinner.
 */
package com.lanlavia.smartpaw.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.BlogListAdapter;
import com.lanlavia.smartpaw.manager.BlogManager;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.struct.FragmentBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for fragments that can be asked to refresh themselves at a given page index.
 * Each lists the blogs of its BlogType, as BlogManager loads them; pulled down it reloads the first page,
 * pulled up the next one.
 */
public abstract class BlogBaseFragment extends FragmentBase implements BlogManager.IBlogChangeListener {

    private SmartRefreshLayout smartRefreshLayout;
    private BlogListAdapter adapter;

    /**
     * Used both to read and request data and to filter change events, so a subclass must return
     * the same value for the fragment's whole life.
     */
    protected abstract BlogType getBlogType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_base, container, false);
        ListView lvList = (ListView) view.findViewById(R.id.lvList);
        adapter = new BlogListAdapter(getActivity(), new ArrayList<BlogModel>());
        lvList.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        // Pull-down passes 0, which loads the list from the start; pull-up passes 1, which asks
        // for the next page.
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                autoRefresh(0);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                autoRefresh(1);
            }
        });
        // Registered before the cached list is read, so a result arriving later still reaches
        // onBlogChange; onDestroyView removes it again.
        BlogManager.getInstance().addPetCircleChangeListener(this);
        List<BlogModel> loaded = BlogManager.getInstance().getBlogModels(getBlogType());
        // With no cached list, or one the manager marks for reload, the header refresh starts and
        // calls onRefresh, hence autoRefresh(0); otherwise the cached list is shown with no
        // request.
        if (loaded == null || BlogManager.getInstance().isNeedReload(getBlogType())) {
            smartRefreshLayout.autoRefresh();
        } else {
            adapter.updateList(loaded);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BlogManager.getInstance().removePetCircleChangeListener(this);
    }

    /** Page 0 loads the list anew; any other asks for the page after the ones loaded. */
    public void autoRefresh(int pageIndex) {
        // Only the test pageIndex == 0 reaches the manager, so 1 and 5 behave alike.
        BlogManager.getInstance().requestBlogs(getBlogType(), pageIndex == 0);
    }

    public void autoRefresh() {
        // Calls made before onCreateView has built the layout do nothing.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /** Reloads when the blogs changed since this list was loaded (a blog was published). */
    public void visibleToUserRefresh() {
        if (BlogManager.getInstance().isNeedReload(getBlogType())) {
            autoRefresh();
        }
    }

    @Override
    public void onBlogChange(BlogType type, List<BlogModel> blogModels) {
        if (type == getBlogType() && adapter != null) {
            adapter.updateList(blogModels != null ? blogModels : new ArrayList<BlogModel>());
            stopRefresh();
        }
    }

    @Override
    public void onBlogChangeError(String errorStr) {
        // The error names no BlogType, so only a fragment with a refresh or load in progress ends
        // it and shows the message.
        if (smartRefreshLayout != null && (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading())) {
            stopRefresh();
            ToastUtil.showShort(getActivity(), errorStr);
        }
    }

    /**
     * Ends both header and footer, since which one was started is not tracked.
     */
    private void stopRefresh() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }
}
