/*
 * Builds the bottom tab bar from an inflated layout of TabbarItemView children, giving child i the
 * icon pair and label at index i of the two tables. A tap reports its index to the listener and,
 * when it differs from the current one, hides the old item with animation and shows the new one.
 * setCurrentIndex makes the same change from code but presses the new item without animation.
 * currentIndex and currentView together track the one selected item.
 */
package com.lanlavia.smartpaw.widgets.tabbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;

public class TabbarView extends LinearLayout {

    private LinearLayout lilmain;
    private TabbarItemView currentView, itemDevice, itemData, itemMap, itemPetCircle, itemMe;
    /**
     * Rows follow the layout's child order, and init reads one row per child, so the layout must
     * hold no more than these five children.
     */
    private int[][] drawableRes = {
            {R.drawable.icon_device, R.drawable.icon_device_press },
            {R.drawable.icon_data, R.drawable.icon_data_press },
            {R.drawable.icon_map, R.drawable.icon_map_press },
            {R.drawable.icon_pet_circle, R.drawable.icon_pet_circle_press },
            {R.drawable.icon_me, R.drawable.icon_me_press }
    };
    private int[] textId = {
            R.string.device_str,
            R.string.data_str,
            R.string.nearby_map_str,
            R.string.pet_circle_str,
            R.string.me_str
    };
    /**
     * -1 means nothing is selected yet, so the first tap on any item takes effect.
     */
    private int currentIndex = -1;

    public TabbarView(Context context) {
        super(context);
        init(context);
    }

    public TabbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public View getItem(int position){
        return lilmain.getChildAt(position);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.tabbar_view, this, true);
        lilmain = findViewById(R.id.lilMain);
        itemDevice = findViewById(R.id.itemDevice);
        itemData = findViewById(R.id.itemData);
        itemMap = findViewById(R.id.itemMap);
        itemPetCircle = findViewById(R.id.itemPetCircle);
        itemMe = findViewById(R.id.itemMe);
        for(int i=0; i < lilmain.getChildCount(); i++){
            final int index = i;
            final TabbarItemView view = (TabbarItemView)lilmain.getChildAt(i);
            view.setDrawableResAndText(drawableRes[i], textId[i]);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears every tap, including a repeat tap on the current item,
                    // which changes nothing else.
                    if(listener != null) listener.onItemClick(index);

                    if(currentIndex != index){
                        if(currentView != null) currentView.hide();
                        currentIndex = index;
                        currentView = view;
                        view.show();
                    }
                }
            });
        }
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListenr(OnItemClickListener listenr){
        this.listener = listenr;
    }

    /**
     * itemId is compared with the item views' ids, not a position; only the me and data items
     * respond, and any other id is ignored.
     */
    public void setRedDotVisibility(int itemId, int visibility){
        if(itemId == itemMe.getId()){
            itemMe.setRedDotVisibility(visibility);
        }else if(itemId == itemData.getId()){
            itemData.setRedDotVisibility(visibility);
        }
    }

    public void setCurrentIndex(int index) {
        // The listener is called before the range check, so an index at or past the child count
        // still reaches it while the selection stays unchanged.
        if(listener != null) listener.onItemClick(index);
        if(currentIndex != index && index < lilmain.getChildCount()){
            if(currentView != null) currentView.hide();
            currentIndex = index;
            currentView = (TabbarItemView) lilmain.getChildAt(index);
            currentView.setPress();
        }
    }
}
