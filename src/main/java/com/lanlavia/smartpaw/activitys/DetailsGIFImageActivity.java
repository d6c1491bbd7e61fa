/*
 * Shows one animated image full screen, taken from the "photo" extra. The extra is first resolved
 * to a local file, either as a URI or as a plain path. If that file exists, GifHelper gets the
 * file and the screen width. Otherwise GifHelper gets the original string together with a progress
 * wheel and text, which are made visible for the download. Any touch that reaches the activity
 * closes it, and so does offLineListens.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.GIF.GifHelper;
import com.lanlavia.smartpaw.utils.MyLog;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.net.URI;

import pl.droidsonroids.gif.GifImageView;

/**
 * 描述：查看大图页面
 */

public class DetailsGIFImageActivity extends ActivityBase {

    private static final String TAG = DetailsGIFImageActivity.class.getSimpleName();

    /**
     * Value of the "photo" extra; it stays null when the intent carries no extras.
     */
    private String photo;


    private ProgressWheel progressWheel;
    private TextView tv_progress;


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this turns off the base class title bar flag and makes the
        // window fullscreen.
        isAddTitleBar = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_details_image_gif;
    }

    @Override
    protected void initWidgets() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            photo = mBundle.getString("photo");
        }
        MyLog.e(TAG, "photo = " + photo);


        int windowWidth = this.getScreenWidth(this);

        GifHelper gifHelper = new GifHelper();
        View mView = findViewById(R.id.gif_group_1);

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        //判断是否是本地文件
        File file;
        try {
            URI uri = new URI(photo);
            file = new File(uri);
        } catch (Exception e) {
            file = new File(photo);
        }

        // A remote string such as an http URL never exists as a path, so it takes the download
        // branch, which shows the progress views.
        if(!file.exists()) {
            progressWheel.setVisibility(View.VISIBLE);
            tv_progress.setVisibility(View.VISIBLE);
            gifHelper.displayImage(photo, (GifImageView) mView.findViewById(R.id.gif_photo_view), progressWheel, tv_progress, windowWidth);
        }else{
            gifHelper.displayImage(file, (GifImageView) mView.findViewById(R.id.gif_photo_view), windowWidth);
        }
    }

    @Override
    protected void initListens() {

    }

    @Override
    protected void offLineListens() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closes on any touch event that the child views do not consume, not only on a tap.
        finish();
        return super.onTouchEvent(event);
    }
    //获取屏幕宽度
    public int getScreenWidth(Activity context) {
        // Reads the default display's metrics; the width in pixels becomes the target width passed
        // to GifHelper.
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;     // 屏幕宽度（像素）
    }


}
