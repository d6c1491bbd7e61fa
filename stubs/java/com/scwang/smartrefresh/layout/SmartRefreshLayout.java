// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): a vertical layout around one
// content view. Pulling the content down from its top shows the header and, let go far enough, refreshes; pulling it
// up from its bottom, or tapping the footer below it ("srl_footer", shown while loading more is enabled), loads more.
// The listener is told, and the caller ends each with finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final int mTouchSlop;
    private final int mTriggerDistance = DensityUtil.dp2px(60);
    private ClassicsHeader mHeader;
    private final TextView mFooter;
    private View mContent;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new ClassicsHeader(context);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextColor(Color.DKGRAY);
        mFooter.setPadding(0, DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10));
        int footerId = context.getResources().getIdentifier("srl_footer", "id", context.getPackageName());
        if (footerId != 0) {
            mFooter.setId(footerId);
        }
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLoadmore();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showState();
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        int index = indexOfChild(mHeader);
        if (index >= 0) {
            removeViewAt(index);
            addView(header, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeader = header;
        showState();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        showState();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(400);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.PullDownToRefresh) {
                    setState(RefreshState.Refreshing);
                }
            }
        }, delayed);
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (mState != RefreshState.None || !mEnableLoadmore) {
            return false;
        }
        setState(RefreshState.Loading);
        return true;
    }

    /**
     * Ends at once with no closing animation, unlike SmartRefreshLayout, which animates the header
     * back before it returns to idle.
     */
    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    private void setState(RefreshState state) {
        mState = state;
        showState();
        if (state == RefreshState.Refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else if (state == RefreshState.Loading && mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    private void showState() {
        mHeader.onStateChanged(mState);
        boolean pulling = mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh;
        mHeader.setVisibility(pulling || mState == RefreshState.Refreshing ? VISIBLE : GONE);
        mFooter.setVisibility(mEnableLoadmore ? VISIBLE : GONE);
        switch (mState) {
            case Loading:
                mFooter.setText("Loading...");
                break;
            case ReleaseToLoad:
                mFooter.setText("Release to load more");
                break;
            default:
                mFooter.setText("Pull up or tap to load more");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mState != RefreshState.None) {
                    return false;
                }
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !mContent.canScrollVertically(-1)) {
                    setState(RefreshState.PullDownToRefresh);
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadmore && !mContent.canScrollVertically(1)) {
                    setState(RefreshState.PullUpToLoad);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * The drag here only changes the state, and the header is just shown or hidden; neither it nor
     * the content follows the finger, unlike SmartRefreshLayout, which moves them with the pull
     * and springs them back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh) {
                    setState(dy / 2 >= mTriggerDistance ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (mState == RefreshState.PullUpToLoad || mState == RefreshState.ReleaseToLoad) {
                    setState(-dy / 2 >= mTriggerDistance ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == RefreshState.ReleaseToRefresh) {
                    setState(RefreshState.Refreshing);
                } else if (mState == RefreshState.ReleaseToLoad) {
                    setState(RefreshState.Loading);
                } else if (mState != RefreshState.Refreshing && mState != RefreshState.Loading) {
                    setState(RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
