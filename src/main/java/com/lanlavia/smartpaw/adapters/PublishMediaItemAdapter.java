/*
 * Binds picked local media to thumbnail items, showing a play button on videos. The entry whose
 * path marks it as the add button gets the add icon instead of a thumbnail. Each item's image
 * comes from its compressed path when there is one, otherwise from its original path.
 */
package com.lanlavia.smartpaw.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PublishMediaItemAdapter extends RecyclerView.Adapter<PublishMediaItemAdapter.MyViewHolder> {

    private List<LocalMedia> mediaList;

    public PublishMediaItemAdapter(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LocalMedia localMedia = mediaList.get(position);
        // A picture type such as video/mp4 starts with video and shows the play button, while
        // image/jpeg hides it.
        if (localMedia.getPictureType().startsWith("video")) {
            holder.btnPlay.setVisibility(View.VISIBLE);
        } else {
            holder.btnPlay.setVisibility(View.GONE);
        }
        String path = localMedia.getCompressPath();
        // An empty compressed path falls back to the original path, so uncompressed media still
        // show.
        if (TextUtils.isEmpty(path)) {
            path = localMedia.getPath();
        }
        // A path containing the glide_plus_icon_string resource is loaded with a null URI and
        // options built from icon_add, rather than as a file.
        if (path.contains(holder.imageView.getContext().getString(R.string.glide_plus_icon_string))) {
            ImageLoader.getInstance().displayImage(null, holder.imageView, ImageLoaderUtil.createImageOptions(R.drawable.icon_add));
        } else {
            ImageLoader.getInstance().displayImage(path, holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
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
