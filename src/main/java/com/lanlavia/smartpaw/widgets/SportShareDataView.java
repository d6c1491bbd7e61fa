/*
 * Builds a shareable sport summary card for a day or a month and renders it to an image file.
 * setData() inflates the matching layout into this view, fills the distance, time, calorie, rank
 * and pet fields, and starts two image loads with this view as their listener. onLoadingComplete()
 * reports through OnLoadDataFinishListener once both images have loaded, after which
 * createScreenShotFile() can draw the card at screen size and save it.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.czy1121.view.CornerLabelView;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.brinorix.utils.ImgUtils;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.SportShareDataBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportShareDataView extends LinearLayout implements ImageLoadingListener {

    private static final String TAG = SportShareDataView.class.getName();

    /**
     * Ids of views whose image load has completed. It is reset by each setData() call.
     */
    private List<Integer> mViewIdMask;

    /**
     * Folder under the cache path where createScreenShotFile() saves images.
     */
    private String picBasePath = Resource.CACHE_BASE_PARH + ".Image/";

    private Context context;

    public SportShareDataView(Context context) {
        this(context, null);
    }

    public SportShareDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportShareDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private OnLoadDataFinishListener mLoadDataFinishListener;

    /**
     * With attachToRoot true, each call adds another inflated layout as a child of this view. The
     * month, day and year are shown as given, joined by the localized unit strings.
     */
    public void setData(boolean isDayMode, int year, int month, int day, PetDetailsModel petDetailsModel, SportDataBean sportDataBean, SportShareDataBean sportShareDataBean, final OnLoadDataFinishListener listener) {
        this.mLoadDataFinishListener = listener;
        mViewIdMask = new ArrayList<>();
        if (isDayMode) {
            LayoutInflater.from(context).inflate(R.layout.view_share_day, this, true);

            TextView mDayTimeTv = findViewById(R.id.mDayTimeTv);
            mDayTimeTv.setText(year + context.getString(R.string.year) + month + context.getString(R.string.month) + day + context.getString(R.string.day));
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_share_month, this, true);

            CornerLabelView mCornerLabelView = findViewById(R.id.mCornerLabelView);

            Calendar calendar = Calendar.getInstance();
            // The end day of the month label is read back from this Calendar after set(year,
            // month, day), not from the day argument.
            calendar.set(year,month,day);

            mCornerLabelView.setText1(month + ".1 - " + month + "." + calendar.get(Calendar.DAY_OF_MONTH));
        }

        TextView mTitleLeftTv = findViewById(R.id.mTitleLeftTv);
        TextView mTitleMiddleTv = findViewById(R.id.mTitleMiddleTv);
        TextView mTitleRightTv = findViewById(R.id.mTitleRightTv);

        mTitleLeftTv.setText(sportShareDataBean.getMeterTips());
        mTitleMiddleTv.setText(sportShareDataBean.getMinTips());
        mTitleRightTv.setText(sportShareDataBean.getCalTips());


        ImageView mBigTitleIv = findViewById(R.id.mBigTitleIv);
        ImageLoader.getInstance().displayImage(sportShareDataBean.getTips(), mBigTitleIv, this);


        TextView mDistanceTv = findViewById(R.id.mDistanceTv);
        TextView mDistance2Tv = findViewById(R.id.mDistance2Tv);
        // Distances of 1000 or more are shown in km to one decimal and smaller ones in whole
        // metres. For example, 2345 becomes "2.3" km and 850 becomes "850" m. String.format uses
        // the default locale, so the decimal separator can be a comma.
        if (sportDataBean.getDistance().getCount() >= 1000){
            mDistanceTv.setText(String.format("%.1f",sportDataBean.getDistance().getCount()*1.0/1000.0));
            mDistance2Tv.setText("km");
        }else {
            mDistanceTv.setText(String.format("%.0f",sportDataBean.getDistance().getCount()*1.0));
            mDistance2Tv.setText("m");
        }

        TextView mTimeTv = findViewById(R.id.mTimeTv);
        mTimeTv.setText(sportDataBean.getTime().getCount() + "");

        TextView mKcalTv = findViewById(R.id.mKcalTv);
        mKcalTv.setText(sportDataBean.getCal().getCount()+"");

        TextView mRankingTv = findViewById(R.id.mRankingTv);
        mRankingTv.setText(sportDataBean.getRank());



        TextView mPetNameTv = findViewById(R.id.mPetNameTv);
        mPetNameTv.setText(petDetailsModel.name);

        TextView mWeightTv = findViewById(R.id.mWeightTv);
        mWeightTv.setText(context.getString(R.string.weight_str) + petDetailsModel.weight + " kg");

        TextView mHeightTv = findViewById(R.id.mHeightTv);
        mHeightTv.setText(context.getString(R.string.shoulder_height_str) + petDetailsModel.height + " cm");


        CircleImageView imgIcon = findViewById(R.id.imgIcon);

        ImageLoader.getInstance().displayImage(petDetailsModel.icon, imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON, this);




    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Finishing requires both the title image and the pet icon to succeed. If either load
        // fails or is cancelled, onLoadFinish() is never called, because the other callbacks do
        // nothing.
        mViewIdMask.add(view.getId());
        if (mViewIdMask.contains(R.id.mBigTitleIv) && mViewIdMask.contains(R.id.imgIcon)) {
            if (mLoadDataFinishListener != null)
                mLoadDataFinishListener.onLoadFinish();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Lays the view out at the size of the screen and draws it into an ARGB_4444 bitmap at 2 bytes
     * per pixel, e.g. 1080x1920 is about 4 MB.
     */
    private Bitmap createBitmap() {
        // The view is measured and laid out at the exact screen size first. A view that has not
        // been laid out reports zero width and height, and Bitmap.createBitmap rejects a zero
        // size.
        measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels, MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);

        return bitmap;
    }

    /**
     * Call this after onLoadFinish() so that both images are drawn. It saves at quality 95 and
     * returns the path that ImgUtils reports.
     */
    public String createScreenShotFile() {
        Bitmap bitmap = createBitmap();
        String path = ImgUtils.saveImageToLocal(picBasePath, bitmap, 95);

        return path;
    }

    public interface OnLoadDataFinishListener {
        void onLoadFinish();
    }
}
