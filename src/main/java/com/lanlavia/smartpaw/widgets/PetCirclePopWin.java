/*
 * A dropdown for choosing one of four post feeds. Tapping a row tells the registered listener,
 * saves the choice through SharedPreferencesUtil, highlights that row and closes the popup.
 * showPopupWindow highlights the current choice before it toggles the popup open or closed.
 */
package com.lanlavia.smartpaw.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

public class PetCirclePopWin extends PopupWindow {
    private Context context;
    private View conentView;
    private TextView tvNewest;
    private TextView tvHot;
    private TextView tvNearby;
    private TextView tvFriend;

    /**
     * Must be called before any row is tapped, because the row handlers call the listener without
     * a null check.
     */
    public void setPopWindowOnClickListener(PopWindowOnClickListener popWindowOnClickListener) {
        this.popWindowOnClickListener = popWindowOnClickListener;
    }

    public interface  PopWindowOnClickListener{
        void onItemClick(BlogType choice);
    }
    private PopWindowOnClickListener  popWindowOnClickListener;

    @SuppressWarnings("deprecation")
    public PetCirclePopWin(final Activity context) {
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_petcircle_list, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w/2-100);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);


        LinearLayout petcircle_newest_layout = (LinearLayout) conentView
                .findViewById(R.id.petcircle_newest_layout);
        LinearLayout petcircle_hot_layout = (LinearLayout) conentView
                .findViewById(R.id.petcircle_hot_layout);
        LinearLayout petcircle_nearby_layout = (LinearLayout) conentView
                .findViewById(R.id.petcircle_nearby_layout);
        LinearLayout petcircle_friend_layout = (LinearLayout) conentView
                .findViewById(R.id.petcircle_friend_layout);
        tvNewest=(TextView)conentView
                .findViewById(R.id.tvNewest);
        tvHot=(TextView)conentView
                .findViewById(R.id.tvHot);
        tvNearby=(TextView)conentView
                .findViewById(R.id.tvNearby);
        tvFriend=(TextView)conentView
                .findViewById(R.id.tvFriend);


        petcircle_newest_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row handler uses the same order: notify, save, recolor, dismiss. The
                // recolor is done so the rows already show the new choice the next time the popup
                // opens.
                popWindowOnClickListener.onItemClick(BlogType.NEW);
                SharedPreferencesUtil.saveChoicePop(context, BlogType.NEW);
                showItems(BlogType.NEW);
                dismiss();
            }
        });
        petcircle_hot_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindowOnClickListener.onItemClick(BlogType.HOT);
                SharedPreferencesUtil.saveChoicePop(context,BlogType.HOT);
                showItems(BlogType.HOT);
                dismiss();
            }
        });
        petcircle_nearby_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindowOnClickListener.onItemClick(BlogType.NEARBY);
                SharedPreferencesUtil.saveChoicePop(context, BlogType.NEARBY);
                showItems(BlogType.NEARBY);
                dismiss();
            }
        });
        petcircle_friend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindowOnClickListener.onItemClick(BlogType.FRIEND);
                SharedPreferencesUtil.saveChoicePop(context,BlogType.FRIEND);
                showItems(BlogType.FRIEND);
                dismiss();

            }
        });
    }

    /**
     * Rows are recolored before the show-or-dismiss check, so even a call that dismisses updates
     * the highlight.
     */
    public void showPopupWindow(View parent,BlogType blogType) {
        showItems(blogType);
        if (!this.isShowing()) {
            // Uses the parent's layout-param width, not its measured width. MATCH_PARENT (-1)
            // gives an x offset of 0 and WRAP_CONTENT (-2) gives -1, and the -8 lifts the popup 8
            // pixels.
            showAsDropDown(parent, parent.getLayoutParams().width/2,-8);
        } else {
            this.dismiss();
        }
    }
    /**
     * Sets every row to black first and then colors only the chosen one, so exactly one row stands
     * out. A value outside these four cases leaves all four rows black.
     */
    private void showItems(BlogType blogType){
        int defultColor = ContextCompat.getColor(context, R.color.black);
        int choiceColor = ContextCompat.getColor(context, R.color.tabbar_text_normal);
        tvNewest.setTextColor(defultColor);
        tvHot.setTextColor(defultColor);
        tvNearby.setTextColor(defultColor);
        tvFriend.setTextColor(defultColor);
        switch (blogType){
            case NEW:
                tvNewest.setTextColor(choiceColor);
                break;
            case HOT:
                tvHot.setTextColor(choiceColor);
                break;
            case NEARBY:
                tvNearby.setTextColor(choiceColor);
                break;
            case FRIEND:
                tvFriend.setTextColor(choiceColor);
                break;
        }

    }


}
