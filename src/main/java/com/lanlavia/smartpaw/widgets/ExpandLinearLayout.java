/*
 * Vertical layout with a header area and a collapsible content area, each filled from a layout
 * resource named in XML attributes. The content frame collapses when its height is set to 0 and
 * expands with WRAP_CONTENT. toggle flips the state and reports it to the listener.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;

/**
 * 可以展开的View
 */
public class ExpandLinearLayout extends LinearLayout
{
    private FrameLayout headerView;
    private FrameLayout contentView;
    private boolean isExpand;
    private OnToggleChangeListener mToggleChangeListener;
    
    public ExpandLinearLayout(Context context)
    {
        this(context, null);
    }
    
    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Setup runs only when XML attributes are present. A view built in code without them keeps
        // null frames, and toggle would then fail.
        if(attrs != null)
        {
            initView(context, attrs, defStyleAttr);
        }
    }
    
    public void setOnToggleChangeListener(OnToggleChangeListener toggleChangeListener)
    {
        mToggleChangeListener = toggleChangeListener;
    }
    
    private void initView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_expand_linear, this);
        headerView = (FrameLayout)findViewById(R.id.id_layout_header);
        contentView = (FrameLayout)findViewById(R.id.id_layout_content);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandLinearLayout, defStyleAttr, 0);
        // Attribute 0 is the header layout and attribute 1 the content layout. Both must be set,
        // since -1 is not a valid layout id.
        int headerLayoutId = a.getResourceId(0, -1);
        int contentLayoutId = a.getResourceId(1, -1);
        inflate(getContext(), headerLayoutId, headerView);
        inflate(getContext(), contentLayoutId, contentView);
        a.recycle();
        
        isExpand = false;
        setContentViewHeight(0);
        if(mToggleChangeListener != null)
        {
            mToggleChangeListener.onToggle(isExpand);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void toggle()
    {
        if(isExpand)
        {
            setContentViewHeight(0);
        }
        else
        {
            setContentViewHeight(LayoutParams.WRAP_CONTENT);
        }
        // The state flips after the height change, so the listener receives the new state: true
        // after expanding.
        isExpand = !isExpand;
        if(mToggleChangeListener != null)
        {
            mToggleChangeListener.onToggle(isExpand);
        }
    }
    
    private void setContentViewHeight(int height)
    {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Changes the existing LayoutParams in place; requestLayout makes the new height take
        // effect.
        params.height = height;
        contentView.requestLayout();
    }
    
    public boolean isExpand()
    {
        return isExpand;
    }
    
    public interface OnToggleChangeListener
    {
        void onToggle(boolean isExpand);
    }
}
