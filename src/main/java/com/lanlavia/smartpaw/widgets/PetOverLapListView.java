/*
 * Shows a dismissible panel of pets inside a host ViewGroup and lets the user drag its close icon
 * upward to dismiss it. show() inflates the panel, fills a grid through PetDetailAdapter and hooks
 * mOnTouchListener plus a click handler onto the close icon. The touch listener scrolls the host
 * with the finger and then either closes the panel with an animation or snaps it back. The host,
 * context and click callback are stored by show() and shared by the listener, closeView(), hide()
 * and the adapter, so show() must run before any of them.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.autotrace.DisplayUtil;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetLocationModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PetOverLapListView {


    private Context mContext;
    private ViewGroup mParentView;
    private View mRootView;
    private IPetClickListener mIPetClickListener;

    /**
     * mLastY is -1 until the first move sample after a down. mTotalMoveHeight is the summed upward
     * drag in pixels and becomes the host's scroll offset. mLastMoveHeight holds the previous
     * step, which feeds into the next one.
     */
    private float mLastY = -1;
    private float mTotalMoveHeight = 0;
    private float mLastMoveHeight = 0;

    /**
     * Down position, compared with the up position to tell a tap from a drag.
     */
    private float mDownX = -1;
    private float mDownY = -1;

    private final String TAG = PetOverLapListView.class.getSimpleName();

    /**
     * Every gesture on the close icon runs through here. Down resets the drag state, move scrolls
     * the host and up or cancel decides between click, close and snap-back.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTotalMoveHeight = 0;
                    mLastY = -1;
                    mLastMoveHeight = 0;

                    mDownX = event.getX();
                    mDownY = event.getY();

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Only an ACTION_UP within 10 px of the down point on both axes counts as a
                    // tap. For example, a down at (50,50) and an up at (55,58) performs the click,
                    // which closes the panel; a cancel never does.
                    if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(mDownX - event.getX()) < 10 && Math.abs(mDownY - event.getY()) < 10) {
                        v.performClick();
                    } else if (mTotalMoveHeight > 0) {
                        closeView();
                    } else {
                        mParentView.scrollTo(0, 0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();

                    MyLog.i(TAG, "move y:" + y);
                    MyLog.i(TAG, "move mLastY:" + mLastY);
                    MyLog.i(TAG, "move getScrollY():" + mParentView.getScrollY());
                    MyLog.i(TAG, "move getPaddingBottom():" + mParentView.getPaddingBottom());
                    MyLog.i(TAG, "move mLastMoveHeight:" + mLastMoveHeight);

                    if (mLastY != -1) { // skipped on the first move after down
                        // The step is the finger's rise since the last sample plus the previous
                        // step. With mLastY 100, y 90 and mLastMoveHeight 0 the step is 10 and the
                        // total is 10; with a next y of 85 the step is -((85-10)-90) = 15 and the
                        // total is 25.
                        float moveHeight = -((y - mLastMoveHeight) - mLastY);
                        mLastMoveHeight = moveHeight;
                        mTotalMoveHeight += moveHeight;
                        MyLog.i(TAG, "moveHeight:" + moveHeight);
                        MyLog.i(TAG, "mTotalMoveHeight:" + mTotalMoveHeight);
                        // Scrolling happens only while the total is positive, so a net downward
                        // drag leaves the last scroll offset as it was.
                        if (mTotalMoveHeight > 0)
                            mParentView.scrollTo(0, (int) mTotalMoveHeight);
                    }
                    mLastY = y;
                    break;
            }
            // Returning true consumes every event, so the icon's OnClickListener runs only through
            // performClick() on the tap path.
            return true;
        }
    };

    /**
     * Replaces whatever the host holds with a new panel and makes the host visible. The list is
     * not copied; the adapter reads it directly.
     */
    public void show(Context _context, ViewGroup _parentView, List<PetLocationModel> petDetailsModels, IPetClickListener _iPetClickListener) {
        mIPetClickListener = _iPetClickListener;
        mParentView = _parentView;
        mContext = _context;
        View rootView = LayoutInflater.from(_context).inflate(R.layout.view_over_lap_list, null);
        mRootView = rootView;
        GridView gridView = rootView.findViewById(R.id.gridview);
        // Up to 10 pets wrap their content. More than 10 cap the grid at 150dp so it scrolls.
        if (petDetailsModels.size() <= 10) {
            gridView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            gridView.getLayoutParams().height = DisplayUtil.dip2px(_context, 150);
        }
        gridView.setAdapter(new PetDetailAdapter(_context, petDetailsModels));
        initListener();
        // Clears any scroll offset left from an earlier drag before the new panel is added.
        _parentView.scrollTo(0, 0);
        _parentView.removeAllViews();
        _parentView.addView(mRootView);
        _parentView.setVisibility(View.VISIBLE);

    }

    /**
     * The touch listener consumes the raw events and the click listener performs the close that a
     * tap triggers.
     */
    private void initListener() {
        ImageView imageView = mRootView.findViewById(R.id.iv_close);
        imageView.setOnTouchListener(mOnTouchListener);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });

    }

    /**
     * Plays the out animation on the host and only removes the panel and hides the host when it
     * ends. clearAnimation() first stops any animation still running on the host before the new
     * one starts.
     */
    private void closeView() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.over_lap_view_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mParentView.removeAllViews();
                mParentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mParentView.clearAnimation();
        mParentView.startAnimation(animation);
    }

    /**
     * Hides the host at once, with no animation and without removing the panel. It needs
     * mParentView, so it requires an earlier show().
     */
    public void hide() {
        if (mParentView.getVisibility() == View.VISIBLE) {
            mParentView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each PetLocationModel to a recycled row and forwards row taps to the outer
     * IPetClickListener.
     */
    private class PetDetailAdapter extends BaseAdapter {
        private List<PetLocationModel> mPetDetailsModels;
        private Context mContext;

        public PetDetailAdapter(Context _context, List<PetLocationModel> _petDetailsModels) {
            mPetDetailsModels = _petDetailsModels;
            mContext = _context;
        }

        @Override
        public int getCount() {
            return mPetDetailsModels.size();
        }

        @Override
        public Object getItem(int position) {
            return mPetDetailsModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_pet_info, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final PetLocationModel model = mPetDetailsModels.get(position);
            // An empty title is set to an empty string rather than skipped, so a recycled row
            // never keeps the previous pet's name.
            if (!TextUtils.isEmpty(model.title))
                holder.txtName.setText(model.title);
            else
                holder.txtName.setText("");

            // A positive quest_num shows a fixed task icon instead of loading the pet's own icon.
            if (model.quest_num > 0) {
                holder.imgIcon.setImageResource(R.drawable.show_search_pet_task_icon);
            } else {
                ImageLoader.getInstance().displayImage(model.icon, holder.imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            }

            // The listener is set again on every bind so the captured model matches the current
            // position even when the row is reused.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIPetClickListener.onPetClick(model);
                }
            });

            return view;
        }

        private class ViewHolder {

            CircleImageView imgIcon;

            TextView txtName;

            ViewHolder(View itemView) {
                this.imgIcon = itemView.findViewById(R.id.iv_icon);
                this.txtName = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    public interface IPetClickListener {
        void onPetClick(PetLocationModel model);
    }
}
