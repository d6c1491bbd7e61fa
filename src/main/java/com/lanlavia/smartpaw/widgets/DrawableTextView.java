/*
 * Compound view of an icon and a label whose text, icon, size and color come from the
 * DrawableTextView styleable attributes. setSelected recolors the label. It moves this view to the
 * front of its parent, or through moveToBack to index 0, so a selected item is drawn last and an
 * unselected one first.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

public class DrawableTextView extends RelativeLayout {
    private ImageView mIconIv;
    private TextView mContentTv;

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_drawable_text, this);
        // Attributes are read by position: 0 is text, 1 the icon, 2 the text size and 3 the text
        // color. A missing attribute gives a null icon, null text, gray, or 12sp converted to
        // pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView, defStyle, 0);
        Drawable iconDrawable = typedArray.getDrawable(1);
        String contentStr = typedArray.getString(0);
        int textColor = typedArray.getColor(3, getResources().getColor(R.color.color_888888));
        float textSize = typedArray.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12.0F, getResources().getDisplayMetrics()));

        mIconIv = (ImageView) findViewById(R.id.icon_iv);
        mContentTv = (TextView) findViewById(R.id.content_tv);
        mIconIv.setImageDrawable(iconDrawable);
        mContentTv.setText(contentStr);
        mContentTv.setTextColor(textColor);
        // The size is already in pixels, so COMPLEX_UNIT_PX applies it without scaling it a second
        // time.
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public static int dip2px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the value rounds. For example, 3dp at density 2.75 gives
        // 8.25 + 0.5, so 8.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (!selected) {
            moveToBack(DrawableTextView.this);
            mContentTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        } else {
            this.bringToFront();
            mContentTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    private void moveToBack(View currentView) {
        ViewGroup viewGroup = ((ViewGroup) currentView.getParent());
        int index = viewGroup.indexOfChild(currentView);
        // Each pass moves child 0 to the end. After index passes this view sits at 0 and the
        // others keep their order: A, B, C with C selected becomes B, C, A and then C, A, B.
        for (int i = 0; i < index; i++) {
            viewGroup.bringChildToFront(viewGroup.getChildAt(0));

        }
    }

    public void setText(String content) {
        // Concatenation turns a null content into the text "null".
        mContentTv.setText("" + content);
    }

    public void updateIcon(int iconId) {
        if (mIconIv != null) {
            mIconIv.setImageResource(iconId);
        }
    }
}
