/*
 * Feeds a grid of square image thumbnails, one cell per MediaModel in the array, where each cell
 * shows the item's cover URL loaded through Universal Image Loader. updateData swaps the array and
 * redraws. The cell size is derived from the screen width, with two columns when there are exactly
 * four images and three columns otherwise.
 */
package com.brinorix.petbit.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.MediaModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class PetDetailImageGalleryAdapter extends BaseAdapter {
	private MediaModel[] image;
	private Context context;

	public PetDetailImageGalleryAdapter(MediaModel[] media, Context context) {
		this.image = media;
		this.context = context;
	}

	public void updateData(MediaModel[] media) {
		image = media;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		// Callers get nothing from getItem; the media array is read directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int itemWidth = 0;

		// Size is computed only when a cell is inflated. A recycled cell keeps its earlier size.
		// As an example, with a 1080px-wide screen where dp2px(30) is 90, four images give
		// (1080-9-90)/2 = 490px. Where dp2px(40) is 120, other counts give (1080-9-120)/3 = 317px.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_blog_detail_image_view, null);
			holder.imgIcon = convertView.findViewById(R.id.imgIcon);

			int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
			if (image.length == 4) {
				itemWidth = (mScreenWidth - 9 - DensityUtil.dp2px(30)) / 2;
			} else {
				itemWidth = (mScreenWidth - 9 - DensityUtil.dp2px(40)) / 3;
			}
			MyLog.e("PetDetailImageGalleryAdapter", "itemWidth  =  " + itemWidth);

			ViewGroup.LayoutParams params = holder.imgIcon.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth;
			holder.imgIcon.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cancelling first keeps a recycled ImageView from receiving a still-loading image meant
		// for its previous position.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.imgIcon);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image[position].getCover_url(), holder.imgIcon, ImageLoaderUtil.createImageOptions(R.drawable.petcircle_bg_img));
		return convertView;
	}

	private class ViewHolder {
		public ImageView imgIcon;
	}
}
