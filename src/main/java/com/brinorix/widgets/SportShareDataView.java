/*
 * Builds a sport-sharing card and turns it into an image file. setData inflates view_share_layout
 * into this view, fills in the date, labels, distance, time, calories, rank and pet details, and
 * starts two image loads with this view as their listener. onLoadingComplete records the IDs of
 * loaded views and reports onLoadFinish once both the pet icon and the big title image are in; a
 * failed load reports onLoadFail. createScreenShotFile then measures and lays the view out at the
 * real display size, draws it into a bitmap and saves it under picBasePath.
 */
package com.brinorix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinorix.bean.PetDetailsModel;
import com.brinorix.bean.SportShareDataBean;
import com.brinorix.native_tool.ImageLoaderUtils;
import com.brinorix.native_tool.R;
import com.brinorix.utils.DensityUtil;
import com.brinorix.utils.ImageLoaderUtil;
import com.brinorix.utils.ImgUtils;

import java.util.ArrayList;
import java.util.List;

public class SportShareDataView extends LinearLayout implements ImageLoadingListener {
    /**
     * Receives the load outcome. It is set in setData and checked for null before each callback.
     */
    private OnLoadDataFinishListener mLoadDataFinishListener;
    private Context context;
    private static final String TAG = SportShareDataView.class.getName();
    private String picBasePath = ImageLoaderUtils.CACHE_BASE_PARH + "Image/";
    /**
     * IDs of views whose image finished loading. It is created in setData, so image callbacks must
     * not arrive before setData runs.
     */
    private List<Integer> mViewIdMask;

    public SportShareDataView(Context context) {
        this(context, null);
    }

    public SportShareDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportShareDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    public void setData(boolean isDay, int year, int month, int day, List<String> labelInfos,
                        PetDetailsModel petModel, SportShareDataBean sportModel,
                        OnLoadDataFinishListener mLoadDataFinishListener) {
        this.mLoadDataFinishListener = mLoadDataFinishListener;
        mViewIdMask = new ArrayList<>();
        // attachToRoot is true, so the inflated layout becomes children of this view, and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_share_layout, this, true);
        //background
        RelativeLayout dateRootBg = findViewById(R.id.share_date_root_bg);

        //大片

        RelativeLayout bigTitleLayout = findViewById(R.id.id_layout_big_title);

        //合成
        RelativeLayout contentLayout = findViewById(R.id.layout_content);

        //配图
        ImageView imgCover = findViewById(R.id.imgCover);

        ImageView iconDistance = findViewById(R.id.icon_distance);

        ImageView iconTime = findViewById(R.id.icon_time);

        ImageView iconConsume = findViewById(R.id.icon_consume);


        //日期
        TextView mDayTimeTv = findViewById(R.id.mDayTimeTv);
        // Month and day are zero-padded through getMonth and getDay, so month 3 and day 7 appear
        // as 03 and 07 between the localized suffixes.
        String mData;
        if (isDay) {
            mData = year + context.getString(R.string.data_one_switch_year_tip) + getMonth(month)
                    + context.getString(R.string.data_one_switch_month_tip) + getDay(day)
                    + context.getString(R.string.data_one_switch_day_tip);
        } else {
            mData = year + context.getString(R.string.data_one_switch_year_tip) + getMonth(month)
                    + context.getString(R.string.data_one_switch_month_tip);
        }
        mDayTimeTv.setText(mData);
        //标签
        AutoFillLabelView mAutoFillLabelView = findViewById(R.id.mAutoFillLabelView);
        CircleImageView mIconIV = findViewById(R.id.imgIcon);

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // The side is 170 dp times sqrt(3)/2, about 147 dp in pixels. startX centers the square
        // across the screen width, and startY centers it within a 215 dp band.
        int sideWidth = (int) (DensityUtil.dp2px(170) * (Math.sqrt(3) / 2));
        int startX = (screenWidth - sideWidth) / 2;
        int startY = (DensityUtil.dp2px(215) - sideWidth) / 2;

        mAutoFillLabelView.setLabels(labelInfos);

        // The square is passed to the label view as an excluded rectangle before it is redrawn.
        mAutoFillLabelView.addExcludeRect(new Rect(startX, startY, startX + sideWidth, startY + sideWidth));

        mAutoFillLabelView.invalidate();

        ImageView mBigTitleIv = findViewById(R.id.mBigTitleIv);
        TextView mDistanceTv = findViewById(R.id.mDistanceTv);
        TextView mDistance2Tv = findViewById(R.id.mDistance2Tv);

        // At 1000 m or more the distance is shown in km with one decimal, so 1250 becomes "1.3".
        // Below that it is whole meters, so 850 becomes "850". String.format uses the default
        // locale's decimal separator.
        if (sportModel.getMeter() >= 1000) {
            mDistanceTv.setText(String.format("%.1f", sportModel.getMeter() * 1.0 / 1000));
            mDistance2Tv.setText("km");
        } else {
            mDistanceTv.setText(String.format("%.0f", sportModel.getMeter() * 1.0));
            mDistance2Tv.setText("m");
        }
        TextView mTimeTv = findViewById(R.id.mTimeTv);
        mTimeTv.setText(sportModel.getMin() + "");
        TextView mKcalTv = findViewById(R.id.mKcalTv);
        mKcalTv.setText(sportModel.getCal() + "");
        TextView mRankingTv = findViewById(R.id.mRankingTv);
        mRankingTv.setText(sportModel.getRank());
        TextView mPetNameTv = findViewById(R.id.mPetNameTv);
        mPetNameTv.setText(petModel.name);
        TextView mWeightAndHeightTv = findViewById(R.id.mWeightAndHeightTv);
        mWeightAndHeightTv.setText(context.getString(R.string.weight_str) + petModel.weight + " kg · " + context.getString(R.string.shoulder_height_str) + petModel.height + " cm");
        String petIconURL = petModel.icon;

        // If ImageLoader has not been initialized, neither load starts, so no callback arrives and
        // the listener is never notified.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(petIconURL, mIconIV, ImageLoaderUtil.petDefaultDisplayOption(petModel.type),this);
        }

        // tips_new is preferred over tips whenever it is non-empty.
        String bigImg = sportModel.getTips();
        if (!TextUtils.isEmpty(sportModel.getTips_new())) {
            bigImg = sportModel.getTips_new();
        }

        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(bigImg, mBigTitleIv, this);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Either image failing reports onLoadFail, so this can fire once per failed load.
        if (mLoadDataFinishListener != null) {
            mLoadDataFinishListener.onLoadFail();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The list keeps duplicates. Once both IDs are present, every later completion calls
        // onLoadFinish again.
        mViewIdMask.add(view.getId());
        boolean bigTitleViewLoaded = mViewIdMask.contains(R.id.mBigTitleIv);
        boolean mPetIconViewLoaded = mViewIdMask.contains(R.id.imgIcon);
        if (bigTitleViewLoaded && mPetIconViewLoaded){
            if (mLoadDataFinishListener != null) {
                mLoadDataFinishListener.onLoadFinish();
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    public interface OnLoadDataFinishListener {
        void onLoadFinish();

        void onLoadFail();
    }

    /**
     * Renders the view into a bitmap and saves it at quality 95, returning whatever
     * ImgUtils.saveImageToLocal returns.
     */
    public String createScreenShotFile() {
        Bitmap bitmap=createBitmap();
        return ImgUtils.saveImageToLocal(picBasePath, bitmap, 95);
    }

    private int[] getRealSize(){
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // From KitKat on, getRealSize includes areas taken by system decorations; older versions
        // fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return new int[]{size.x,size.y};
    }

    private Bitmap createBitmap() {
        int[] realSize = getRealSize();
        int xWidth = realSize[0];
        int yWidth = realSize[1];
        // Both measure specs are EXACTLY, so the card is forced to the full display size whatever
        // its layout parameters say.
        this.measure(
                MeasureSpec.makeMeasureSpec(xWidth,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(yWidth,
                        MeasureSpec.EXACTLY));
        this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        // ARGB_4444 uses 2 bytes per pixel, so a 1080×2340 capture needs about 5 MB instead of
        // about 10 MB with ARGB_8888.
        Bitmap bmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        this.draw(canvas);
        return bmp;
    }
    /**
     * Pads single-digit values with a leading zero, so 3 becomes "03" and 12 stays "12".
     */
    private String getMonth(int month){
        if(month < 10) {
            return "0" + String.valueOf(month);
        }else{
            return String.valueOf(month);
        }
    }

    /**
     * Same padding as getMonth, applied to the day of the month.
     */
    private String getDay(int day){
        if(day < 10) {
            return "0" + String.valueOf(day);
        }else{
            return String.valueOf(day);
        }
    }
}
