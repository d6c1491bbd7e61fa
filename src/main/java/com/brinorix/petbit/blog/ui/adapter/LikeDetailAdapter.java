/*
 * Shows one row per StarInfo from a list that updateData can swap. Each row is inflated once from
 * mLayoutId and then reused. Every getView rewrites the name, time and avatar, so a reused row
 * keeps nothing of its former entry.
 */
package com.brinorix.petbit.blog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.StarInfo;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The users who like a blog: avatar, name and when they liked it.
 */
public class LikeDetailAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutId;
    private List<StarInfo> mStars;

    public LikeDetailAdapter(Context context, int layoutId, List<StarInfo> stars) {
        mContext = context;
        mLayoutId = layoutId;
        mStars = stars;
    }

    /**
     * Holds the given list itself rather than a copy, and redraws.
     */
    public void updateData(List<StarInfo> stars) {
        mStars = stars;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row of it.
        return mStars == null ? 0 : mStars.size();
    }

    @Override
    public Object getItem(int position) {
        return mStars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        StarInfo star = mStars.get(position);
        ((TextView) convertView.findViewById(R.id.like_user_tv)).setText(star.username);
        ((TextView) convertView.findViewById(R.id.like_time_tv)).setText(DateUtil.getTimeForUnixTime(star.time));
        ImageView icon = (ImageView) convertView.findViewById(R.id.like_user_iv);
        // Without an icon address, the default avatar is set directly, replacing the picture a
        // reused row may still hold.
        if (TextUtils.isEmpty(star.usericon)) {
            icon.setImageResource(R.drawable.me_avatar);
        } else {
            // Loads the icon through the shared ImageLoader, with options built from the same
            // default avatar.
            ImageLoader.getInstance().displayImage(star.usericon, icon, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
        }
        return convertView;
    }
}
