/*
 * A full-screen popup for paging through a post's images, where each page shows a cached full
 * image, a thumbnail or a loading drawable and then switches to the full file once Glide has it on
 * disk. The constructor builds the pager, the dot indicator and the save button. getCacheFile
 * looks up an image in the on-disk cache that Glide's downloads are also read from, and both page
 * building and saving use it. getDefaultBitmap and getFitInSampleSize make a small preview bitmap
 * that is shown while the large-image view decodes a cached file. Tapping a page dismisses the
 * popup, and showPopupWindow opens or closes it.
 */
package com.lanlavia.smartpaw.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.MediaModel;
import com.lanlavia.smartpaw.utils.DownloadImageTask;
import com.lanlavia.smartpaw.utils.ImgUtils;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.yf.photoview.HackyViewPager;
import com.brinorix.petbit.blog.ui.listener.CBPageChangeListener;
import com.brinorix.petbit.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PetCircleDetailImagePopWin extends PopupWindow {
    /**
     * Reset to Long.MAX_VALUE and paired with photo when a loaded page is long-pressed.
     */
    private long expire=Long.MAX_VALUE;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private CBPageChangeListener pageChangeListener;
    /**
     * URL of the last long-pressed page, set only once that page shows a full file.
     */
    private String photo;
    private ArrayList<ImageView> mPointViews = new ArrayList<>();
    private float postion_x = 0;
    private float postion_y = 0;
    private View conentView;
    private ViewPager mViewPager;
    private ViewGroup loPageTurningPoint;
    private SamplePagerAdapter adapter;
    private ImageView mSaveImageButton;
    /**
     * Same list the adapter pages over, so the pager's current item indexes straight into it when
     * saving.
     */
    private ArrayList<MediaModel> list;
    private Activity context;

    public PetCircleDetailImagePopWin(final Activity context, final int postion, ArrayList<MediaModel> list) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.petcircle_detail_img, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(h);
        // Replaces the pixel height set just above, so the popup's height follows its parent
        // rather than the display height.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.list=list;
        this.context=context;
        mViewPager = (HackyViewPager) conentView.findViewById(R.id.view_pager);
        // The adapter starts empty so the pager has an adapter even when the list is null; the
        // real list is passed in further down.
        adapter = new SamplePagerAdapter(new ArrayList<MediaModel>());
        mViewPager.setAdapter(adapter);

        loPageTurningPoint = (ViewGroup) conentView.findViewById(R.id.loPageTurningPoint);
        mSaveImageButton = (ImageView) conentView.findViewById(R.id.mSaveImageButton);
        mSaveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list == null) {
                    return;
                }
                // The pager index equals the list index because the adapter was given this same
                // list.
                int position = mViewPager.getCurrentItem();
                final MediaModel mediaModel = list.get(position);
                File cacheFile = getCacheFile(mediaModel.getUrl());
                // If the full image is already in the disk cache it is copied into the gallery
                // right away; otherwise it is downloaded first.
                if (cacheFile!=null&&cacheFile.exists()) {
                    String path = ImgUtils.insertImageAndNotify(context, cacheFile);
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showShort(context, R.string.save_img_failed);
                    } else {
                        ToastUtil.showShort(context, R.string.save_img_success);
                    }
                }else {
                    DownloadImageTask downloadImageTask=new DownloadImageTask(context){
                        @Override
                        protected void onPostExecute(File file) {
                            super.onPostExecute(file);
                            // A null file means the download produced nothing, and in that case no
                            // toast is shown.
                            if (file!=null) {
                                String path = ImgUtils.insertImageAndNotify(context, file);
                                if (TextUtils.isEmpty(path)) {
                                    ToastUtil.showShort(context, R.string.save_img_failed);
                                } else {
                                    ToastUtil.showShort(context, R.string.save_img_success);
                                }
                            }
                        }
                    };
                    // The task gets the URL plus the model's width and height as its three
                    // arguments.
                    downloadImageTask.execute(mediaModel.getUrl(),mediaModel.width,mediaModel.height);
                }
            }
        });

        // The indicator is built only here, because setPageIndicator reads list.size() and needs a
        // non-null list.
        if (list != null) {
            mViewPager.setVisibility(View.VISIBLE);
            adapter.updateList(list);
            setPageIndicator(new int[]{R.drawable.ponit_normal, R.drawable.point_select});
            // This comes after the listener is attached, so moving to the start page also
            // highlights its dot.
            mViewPager.setCurrentItem(postion);
        }
    }

    /**
     * Adds one padded dot view per list item and lets CBPageChangeListener switch each dot between
     * the two drawables as pages change. Calling it twice would add a second set of dots.
     */
    public void setPageIndicator(int[] page_indicatorId) {
        for (int count = 0; count < list.size(); count++) {
            ImageView pointView = new ImageView(context);
            pointView.setPadding(5, 0, 5, 0);
            mPointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }

        pageChangeListener = new CBPageChangeListener(mPointViews, page_indicatorId);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        // Marks the current dot right away, because the listener only reacts to later page
        // changes.
        pageChangeListener.onPageSelected(mViewPager.getCurrentItem());
        if (onPageChangeListener != null) {
            pageChangeListener.setOnPageChangeListener(onPageChangeListener);
        }
    }

    //显示PopupWindow
    public void showPopupWindow(View parent, float x, float y) {
        postion_x = x;
        postion_y = y;

        if (!this.isShowing()) {
            // On API 24 the popup is anchored with showAsDropDown, and the negative y offset of
            // the parent's height puts its top at the parent's top; other versions place it at x
            // and y in window coordinates.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                this.showAsDropDown(parent, (int) postion_x ,-parent.getHeight() , 0);
            } else {
                this.showAtLocation(parent, Gravity.NO_GRAVITY, (int) postion_x, (int) postion_y);
            }
        } else {
            this.dismiss();
        }
    }

    /**
     * Builds one LargeImageView per page and picks its content from whatever is already on disk.
     */
    private class SamplePagerAdapter extends PagerAdapter {
        private List<MediaModel> list;
        public SamplePagerAdapter(List<MediaModel> list) {
            this.list=list;
        }
        /**
         * A null list is ignored, so the previous list and page count stay as they are.
         */
        public void updateList(List<MediaModel> list) {
            if (list!=null) {
                this.list = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list!=null?list.size():0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            LargeImageView view =null;
            if (list!=null) {
                view = new LargeImageView(container.getContext());
                String coverUrl = list.get(position).getCover_url();
                final String url = list.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    File cacheFile = getCacheFile(url);
                    // With the full file cached, the view decodes it by region from disk and shows
                    // a screen-sized downsampled copy while it does so.
                    if (cacheFile!=null&&cacheFile.exists()) {
                        view.setSwitchWithAnimation();
                        int w = context.getWindowManager().getDefaultDisplay().getWidth();
                        int h = context.getWindowManager().getDefaultDisplay().getHeight();
                        view.setImage(new FileBitmapDecoderFactory(cacheFile), getDefaultBitmap(context,cacheFile,w,h));
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                expire = Long.MAX_VALUE;
                                photo = url;
                                return false;
                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(coverUrl)) {
                            // The cover thumbnail is looked up in Universal Image Loader's disk
                            // cache, not Glide's, and is decoded at half the screen size because
                            // it is only a placeholder.
                            File thumbFile = ImageLoader.getInstance().getDiskCache().get(coverUrl);
                            if (thumbFile!=null&&thumbFile.exists()) {
                                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(thumbFile,
                                        container.getResources().getDisplayMetrics().widthPixels / 2,
                                        container.getResources().getDisplayMetrics().heightPixels / 2);
                                view.setImage(bitmap);
                            }else {
                                view.setImage(ContextCompat.getDrawable(context, R.drawable.loading_album));
                            }
                        }
                        // The final copy lets the Glide callback reach this page's view after
                        // instantiateItem has returned.
                        final LargeImageView photoView = view;
                        Glide.with(context)
                                .asFile()
                                .load(url)
                                .into(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File resource, Transition<? super File> transition) {
                                        if (resource!=null&&resource.exists()) {
                                            photoView.setSwitchWithAnimation();
                                            // The image currently shown, either the thumbnail or
                                            // the loading drawable, is passed on as the preview
                                            // while the downloaded file decodes.
                                            photoView.setImage(new FileBitmapDecoderFactory(resource), photoView.getImage());
                                            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                                                @Override
                                                public boolean onLongClick(View v) {
                                                    expire = Long.MAX_VALUE;
                                                    photo = url;
                                                    return false;
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                    }
                                });
                    }

                    // A tap on any page closes the whole popup.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager's key object is the page view itself, so a plain identity check is enough.
            return view == object;
        }
    }

    /**
     * Opens the DiskLruCache in the image_manager_disk_cache folder under the app cache dir, with
     * cache version 1, one value per entry and a 250 MB limit. It reads the entry for the safe key
     * made from an ObjectKey wrapping the URL. It returns the entry's single file, or null when
     * the entry is missing or an IOException occurs. The cache is closed in every case, so each
     * call opens it again.
     */
    public File getCacheFile(String url) {
        ObjectKey objectKey = new ObjectKey(url);
        SafeKeyGenerator mSafeKeyGenerator=new SafeKeyGenerator();
        String key =  mSafeKeyGenerator.getSafeKey(objectKey);
        DiskLruCache diskLruCache = null;
        DiskLruCache.Value value;
        try {
            diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"),1,1,262144000L/*250M*/);
            value = diskLruCache.get(key);
            if (value != null) {
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (diskLruCache != null) {
                try {
                    diskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
    /*获取图片默认背景的bitmap*/
    public static Drawable getDefaultBitmap(Context context, File cacheFile, int measuredWidth, int measuredHeight) {
        //压缩 取 微小 大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight so the sample size can be worked out
        // without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
        options.inSampleSize = getFitInSampleSize(measuredWidth, measuredHeight, options);
        // The second decode uses the chosen sample size and returns real pixels.
        options.inJustDecodeBounds = false;

        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options));
    }
    /**
     * 获取适合size的inSampleSize
     *
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int getFitInSampleSize(int reqWidth, int reqHeight,
                                         BitmapFactory.Options options) {

        int inSampleSize = 1;

        Log.i("xym_test2","reqWidth:"+reqWidth+" reqHeight:"+reqHeight);
        while (reqWidth * reqHeight <= (options.outWidth / inSampleSize)
                * (options.outHeight / inSampleSize)) {
            Log.i("xym_test2","inSampleSize:"+inSampleSize+" outputWidth:"+((options.outWidth / inSampleSize))+" outputHeight:"+((options.outHeight / inSampleSize)));
            inSampleSize *= 2;
        }
        Log.i("xym_test2","inSampleSize:"+inSampleSize+" outputWidth:"+((options.outWidth / inSampleSize))+" outputHeight:"+((options.outHeight / inSampleSize)));
        return inSampleSize;
    }
}
