/*
 * Shows image thumbnails in a RecyclerView, optionally with a play button for video, and in detail
 * mode opens a tapped image in DetailsImageActivity. The constructor flags fix the mode for the
 * adapter's life. maxSize hides positions past the limit and isVideo shows the play button on
 * every item. isDetail enables taps, and isInfoTASK decides whether the last item opens too.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.DetailsImageActivity;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PostArticleImgAdapter extends RecyclerView.Adapter<PostArticleImgAdapter.MyViewHolder> {


    private List<String> mDatas;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Number of positions shown; items at or past it still count in getItemCount but have their
     * image hidden, so maxSize 9 with 10 paths hides position 9.
     */
    private int maxSize = 1;
    private boolean isDetail;
    private boolean isVideo;
    private boolean isInfoTASK = false;


    public PostArticleImgAdapter(Context context, List<String> datas, boolean isVideo, boolean isDetail, int maxSize, boolean isInfoTASK) {
        this.isVideo = isVideo;
        this.isDetail = isDetail;
        mDatas = datas;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.maxSize = maxSize;
        this.isInfoTASK = isInfoTASK;
    }

    /**
     * Replaces the list by reference; null is ignored and the current items stay.
     */
    public void updateList(List<String> list) {
        if (list != null) {
            mDatas = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_post_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (position >= maxSize) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }
        if (isVideo) {
            holder.btnPlay.setVisibility(View.VISIBLE);
        } else {
            holder.btnPlay.setVisibility(View.GONE);
        }
        // The loader gets options built by createImageOptions from the icon_add drawable for this
        // image.
        ImageLoader.getInstance().displayImage(mDatas.get(position), holder.imageView, ImageLoaderUtil.createImageOptions(R.drawable.icon_add));
        if(isDetail) {
            // The listener is attached only in detail mode, and since isDetail never changes,
            // holders have no listener in the other mode.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With isInfoTASK every image opens; otherwise the guard below skips the last
                    // position.
                    if (PostArticleImgAdapter.this.isInfoTASK) {
                        Intent intent = new Intent(mContext, DetailsImageActivity.class);
                        intent.putExtra("photo", mDatas.get(position));
                        intent.putExtra("expire", Long.MAX_VALUE);
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is
                        // not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        // The last item is not opened as a photo
                        if (position != mDatas.size() - 1) {
                            Intent intent = new Intent(mContext, DetailsImageActivity.class);
                            intent.putExtra("photo", mDatas.get(position));
                            intent.putExtra("expire", Long.MAX_VALUE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView btnPlay;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.sdv);
            btnPlay = (ImageView) itemView.findViewById(R.id.btnPlay);
        }
    }
}
