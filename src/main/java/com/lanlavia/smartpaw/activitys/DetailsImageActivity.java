/*
 * Full-screen viewer for either one image or a paged list of MediaModel images, chosen by whether
 * the "photolist" extra is present. Every image goes through getLocalFile, which turns a file URI,
 * a plain path or an http URL into a File; an http URL is looked up in a Glide disk cache. An
 * existing file is shown at once. Otherwise a cached cover from Universal Image Loader, or a
 * placeholder, is shown while Glide downloads the original as a file and swaps it in. The save
 * button resolves the current url the same way and hands the file to ImgUtils for the gallery. A
 * progress indicator is shown at setup and hidden by the load paths.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ImgUtils;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.PetCircleDetailImagePopWin;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.yf.photoview.HackyViewPager;
import com.brinorix.petbit.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：查看大图页面
 */

public class DetailsImageActivity extends ActivityBase{

    private static final String TAG = DetailsImageActivity.class.getSimpleName();

    private LargeImageView imgdetails;
    private ViewPager mViewPager;
    /**
     * Set from the "photo" extra; long-clicking a pager page overwrites it with that page's url.
     */
    private String photo;
    private String mCoverUrl;
    private ArrayList<MediaModel> list;
    private PopupWindow imgLongClickWindow;
    private View imgLongClickView;
    private ImageView mSaveImageButton; // 保存按钮
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.loading_album)
            .showImageOnLoading(R.drawable.loading_album)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    private SamplePagerAdapter adapter;

    /**
     * Defaults to Long.MAX_VALUE, and also when the "expire" extra is absent; the long-click
     * handlers reset it to that value.
     */
    private long expire = Long.MAX_VALUE;
    private Bitmap bitmap = null;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // In pager mode the url of the visible page is saved, otherwise photo. If the file is
            // not yet local, for example because Glide has not finished caching a remote image,
            // the user is told to wait and try again.
            case R.id.mSaveImageButton:
                String url = "";
                if (list != null) {
                    MediaModel mediaModel = list.get(mViewPager.getCurrentItem());
                    url = mediaModel.getUrl();
                } else {
                    url = photo;
                }
                File currFile = getLocalFile(this, url);
                if (currFile != null && currFile.exists()) {
                    // An empty returned uri is treated as a failed insert.
                    String uri = ImgUtils.insertImageAndNotify(this, currFile);
                    if (TextUtils.isEmpty(uri)) {
                        ToastUtil.showShort(this, R.string.save_img_failed);
                    } else {
                        ToastUtil.showShort(this, R.string.save_img_success);
                    }
                } else {
                    ToastUtil.showShort(this, R.string.wait_and_try_save);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        isAddTitleBar = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_details_image;
    }

    @Override
    protected void initWidgets() {
        // The progress indicator is shown before any loading starts; each load path below hides it
        // once a local file is shown or Glide reports a result.
        showProgress();

        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // The pager gets an empty adapter right away, so it has one even in single-image mode.
        adapter = new SamplePagerAdapter(new ArrayList<MediaModel>());
        mViewPager.setAdapter(adapter);

        imgdetails = (LargeImageView) findViewById(R.id.imgdetails);
        mSaveImageButton = (ImageView) findViewById(R.id.mSaveImageButton);
        mSaveImageButton.setOnClickListener(this);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            photo = mBundle.getString("photo");
            mCoverUrl = mBundle.getString("cover_url");
            list = mBundle.getParcelableArrayList("photolist");
            // Defaults to 0 when absent, so a list without a position opens on the first page.
            int position = mBundle.getInt("position");
            expire = mBundle.getLong("expire", Long.MAX_VALUE);

            if (list != null) {
                imgdetails.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);

                adapter.updateList(list);
                MyLog.e(TAG, "position = " + position + ",mViewPager.getChildCount()=" + mViewPager.getChildCount());
                // Called after updateList so the adapter count already includes the requested
                // position.
                mViewPager.setCurrentItem(position);
            } else {
                imgdetails.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);

                // Single-image mode: the LargeImageView is used directly instead of the pager.
                File currFile = getLocalFile(this, photo);
                if (currFile != null && currFile.exists()) {
                    // 本地文件
                    imgdetails.setSwitchWithAnimation(); // 开启切换动画
                    // The display's full width and height are passed, together with the file, to
                    // getDefaultBitmap; its result is the second argument to setImage.
                    int viewWidth = getWindowManager().getDefaultDisplay().getWidth();
                    int viewHeight = getWindowManager().getDefaultDisplay().getHeight();

                    imgdetails.setImage(new FileBitmapDecoderFactory(currFile),
                            PetCircleDetailImagePopWin.getDefaultBitmap(this, currFile, viewWidth, viewHeight));

                    hideProgress();
                } else {

                    Bitmap coverBitmap = null;
                    if (!TextUtils.isEmpty(mCoverUrl)) {
                        // 加载封面
                        File currCoverFile = ImageLoader.getInstance().getDiskCache().get(mCoverUrl);
                        if (currCoverFile != null && currCoverFile.exists()) {
                            // The cover is decoded at half the screen size, e.g. a 1080x1920
                            // screen requests 540x960, so the preview stays small.
                            coverBitmap = BitmapUtils.decodeSampledBitmapFromFile(currCoverFile, getResources().getDisplayMetrics().widthPixels/2, getResources().getDisplayMetrics().heightPixels/2);
                            imgdetails.setImage(coverBitmap);
                        } else {
                            // A cover url that is not in the disk cache gets the placeholder; with
                            // no cover url at all, the view stays empty until Glide delivers.
                            imgdetails.setImage(ContextCompat.getDrawable(this, R.drawable.loading_album));
                        }
                    }

                    // 加载原图
                    Glide.with(this)
                            .asFile()
                            .load(photo) // 原图
                            .into(new SimpleTarget<File>() {

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // On failure only the progress is hidden, so the cover or
                                    // placeholder stays on screen.
                                    super.onLoadFailed(errorDrawable);
                                    hideProgress();
                                }

                                @Override
                                public void onResourceReady(File resource, Transition<? super File> transition) {
                                    if (resource != null && resource.exists()) {
                                        imgdetails.setSwitchWithAnimation();
                                        // The current image, the cover or placeholder, is passed
                                        // along so the switch animation runs from it to the full
                                        // file.
                                        imgdetails.setImage(new FileBitmapDecoderFactory(resource), imgdetails.getImage());

                                    }

                                    hideProgress();
                                }
                            });

                }

                // A tap on the single image closes the activity.
                imgdetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            MyLog.e(TAG, "photo=" + photo);
        } else {
            ToastUtil.showShort(getApplicationContext(), R.string.image_url_null_str);
        }
    }

    @Override
    protected void initListens() {

    }

    @Override
    protected void offLineListens() {
        finish();
    }

    /**
     * 获取glide的缓存
     *
     * @param context 上下文
     * @param url     图片链接
     * @return 获取图片链接对应的glide缓存, 一般为original size缓存
     */
    public static File getCacheFile(Context context, String url) {
        // Hashes ObjectKey(url) with Glide's SafeKeyGenerator and looks that key up in a
        // DiskLruCache opened on cacheDir/image_manager_disk_cache. The cache is opened with app
        // version 1, one value per entry and a limit of 250*1024*1024 = 262,144,000 bytes.
        ObjectKey originalKey = new ObjectKey(url);
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        String safeKey = safeKeyGenerator.getSafeKey(originalKey);
        try {
            DiskLruCache diskCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache") , 1, 1, 250*1024*1024);
            try {
                DiskLruCache.Value value = diskCache.get(safeKey);
                if (value != null) {
                    // Entries hold a single value, so index 0 is the cached file.
                    return value.getFile(0);
                }
            } finally {
                // The cache is reopened on every call, so it is closed in finally whether or not a
                // hit was found.
                diskCache.close();
            }
        } catch (IOException e) {
            // An IOException from opening or reading the cache is printed and the method returns
            // null, the same as a miss.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断图片地址时本地地址还是URL地址
     *
     * @return 图片本地地址
     */
    public static File getLocalFile(Context context, String urlString) {
        // Resolution goes by prefix and ignores case: "file…" is parsed as a URI, "http…" (which
        // also matches https) is looked up in the cache, and anything else is treated as a path.
        // The returned File may not exist, so every caller checks exists().
        File currFile = null;
        if (urlString == null) {
            // A null url gives null rather than a File.
            return currFile;
        } else if (urlString.toLowerCase().startsWith("file")) {
            try {
                URI uri = new URI(urlString);
                currFile = new File(uri);
            } catch (URISyntaxException e) {
                // A malformed file URI is printed and null is returned.
                e.printStackTrace();
            }
        } else if (urlString.toLowerCase().startsWith("http")) {
            currFile = getCacheFile(context, urlString);
        } else {
            // For example "/sdcard/a.jpg" becomes new File("/sdcard/a.jpg") without any existence
            // check.
            currFile = new File(urlString);
        }
        return currFile;
    }

    /**
     * Builds one LargeImageView per page and loads it the same way as single-image mode. Its click
     * and long-click handlers reach the activity's fields and finish().
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private List<MediaModel> list;

        public SamplePagerAdapter(List<MediaModel> list) {
            // The list is kept by reference; after updateList it is the activity's list from the
            // intent.
            this.list = list;
        }

        public void updateList(List<MediaModel> list) {
            // A null list is ignored, so the previous list and count remain.
            if (list != null) {
                this.list = list;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null list is treated as zero pages.
            return list != null ? list.size() : 0;
        }

        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            final LargeImageView photoView;
            // With a null list, null is returned as the page object.
            if (list != null) {
                photoView = new LargeImageView(container.getContext());
                String coverUrl = list.get(position).getCover_url();
                final String url = list.get(position).getUrl();
                // A page with an empty url gets no image, listeners or container entry.
                if (!TextUtils.isEmpty(url)) {
                    File currFile = getLocalFile(container.getContext(), url);
                    if (currFile != null && currFile.exists()) {
                        // 本地文件
                        hideProgress();
                        photoView.setImage(new FileBitmapDecoderFactory(currFile));
                        // Long-click stores this page's url in photo and resets expire. It returns
                        // false so the long-click is not consumed.
                        photoView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                expire = Long.MAX_VALUE;
                                photo = url;
                                return false;
                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(coverUrl)) {
                            // 加载封面
                            File currCoverFile = ImageLoader.getInstance().getDiskCache().get(coverUrl);
                            if (currCoverFile != null && currCoverFile.exists()) {
                                // Unlike single-image mode, the cached cover file is given to the
                                // view as a decoder factory rather than as a sampled bitmap.
                                photoView.setImage(new FileBitmapDecoderFactory(currCoverFile));
                            } else {
                                photoView.setImage(ContextCompat.getDrawable(DetailsImageActivity.this, R.drawable.loading_album));
                            }
                        }

                        // 加载原图
                        Glide.with(DetailsImageActivity.this)
                                .asFile()
                                .load(url) // 原图
                                .into(new SimpleTarget<File>() {

                                    @Override
                                    public void onResourceReady(final File resource, Transition<? super File> transition) {
                                        // Progress is hidden before the null check, so an empty
                                        // result also clears it.
                                        hideProgress();
                                        if (resource != null && resource.exists()) {
                                            photoView.setSwitchWithAnimation();
                                            photoView.setImage(new FileBitmapDecoderFactory(resource), photoView.getImage());
                                            // The long-click handler is attached only after the
                                            // original file arrives, so a remote page has none
                                            // while it loads.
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
                                        MyLog.e(TAG, "onLoadFailed ");
                                        hideProgress();
                                    }
                                });
                    }

                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on any page closes the activity.
                            finish();
                        }
                    });

                    // The page fills the container; destroyItem removes the same view later.
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } else {
                photoView = null;
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the view returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // matches a page to its view.
            return view == object;
        }
    }
}
