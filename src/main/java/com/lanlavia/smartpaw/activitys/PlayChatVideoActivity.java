/*
 * Plays one chat video full-screen, from a local file when one exists and otherwise after
 * downloading it into a per-user cache folder. initWidgets reads the launching extras and resolves
 * videoPath to a local file. It then either starts playback at once or, if the expiry time has not
 * passed, shows a progress dialog while downloadVideo fetches the file under a temporary name,
 * renames it and hands playback to initVideoView. Playback loops through onCompletion, and onError
 * closes the screen. In publish mode tapping slides the title bar in and out and the bar offers
 * deleting the local file; otherwise a tap simply closes the screen.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.DownloadFileListener;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.NumberCircleProgressBar;
import com.brinorix.petbit.download.moudle.DownloadManager;

import java.io.File;

/**
 *播放视频
 */
public class PlayChatVideoActivity extends ActivityBase implements MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener {

    private static final String TAG=PlayChatVideoActivity.class.getSimpleName();
    private RelativeLayout relmain;
    private ImageView imgphoto;
    private TextView txttip;
    private VideoView mVideoView;
    private Animation mAnimation;
    private AlertDialog mAlertDialog;
    private NumberCircleProgressBar mNumberCircleProgressBar;

    /**
     * Cache folder for downloaded videos; initWidgets switches it to a per-user folder (base + uid
     * + "/.Video/") when a uid above 0 is stored, so this shared default is used only without such
     * a uid.
     */
    private String videoBasePath=Resource.CACHE_BASE_PARH+".Video/";
    private String imagePath="";
    /**
     * Starts as the "videoPath" extra (a local path or a remote address) and is replaced by the
     * local file path once one is found or downloaded, so delete and replay act on the local copy.
     */
    private String videoPath="";
    /**
     * Keeps the path exactly as passed in, before videoPath is overwritten.
     */
    private String tempHttpVideoPath="";
    private Handler mHandler=new Handler();
    private Runnable mRunnable;
    private boolean isDownLoadFinish=true;
    private long expire=Long.MAX_VALUE;
    private boolean isPublish=false;
    /**
     * isTitleBarShow flips only when a slide animation ends, and isAnimate stays true while one
     * runs, so taps during an animation are ignored.
     */
    private boolean isTitleBarShow=true;
    private boolean isAnimate=false;
    private static final int DEFAULT_VIDEO_LENGTH=10;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imgRight:
                // Deleting takes two steps: the bottom menu item first, then a confirm dialog;
                // only after both is the file at videoPath removed.
                DialogUtils.showBottomWindow(this, getString(R.string.delete_video), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // videoPath here is the local copy when playback started from one;
                                // a missing file is skipped and the screen still closes and opens
                                // MainActivity.
                                File tempFile=new File(videoPath);
                                if(tempFile.exists()){
                                    tempFile.delete();
                                }
                                finish();
                                toNextActivity(MainActivity.class);
                            }
                        });
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Along with the layout id, this marks the title bar as part of the layout and sets the
        // window to full-screen.
        isTitleBarInLayout=true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_play_chat_video;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initVideoView(){
        // Does nothing for an empty path; otherwise hides the poster image and registers this
        // activity for completion and error events before start, so both callbacks are in place
        // when playback begins.
        if(!TextUtils.isEmpty(videoPath)){
            imgphoto.setVisibility(View.GONE);
            mVideoView.setVideoPath(videoPath);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.start();
        }
    }

    @Override
    protected void initWidgets() {
        // A uid above 0 gives each user a separate cache folder; for a uid of 0 or below the
        // shared default stays.
        int uid= SharedPreferencesUtil.getUid(getApplicationContext());
        if(uid>0){
            videoBasePath=Resource.CACHE_BASE_PARH+uid+"/.Video/";
        }
        relmain = (RelativeLayout) findViewById(R.id.relmain);
        imgphoto=(ImageView)findViewById(R.id.imgphoto);
        txttip=(TextView)findViewById(R.id.txtbacktip);
        mVideoView=(VideoView)findViewById(R.id.video_view);
        Bundle mBundle=getIntent().getExtras();
        if(mBundle!=null){
            isPublish=mBundle.getBoolean("isPublish");
            // Publish mode shows a "1/1" title with a delete button, and tapping the video area
            // toggles the title bar.
            if(isPublish){
                mTitleBar.getTitleView().setText("1/1");
                mTitleBar.getRightImage().setImageResource(R.drawable.selector_btn_delete);
                mTitleBar.getLeftImage().setOnClickListener(PlayChatVideoActivity.this);
                mTitleBar.getRightImage().setOnClickListener(PlayChatVideoActivity.this);
                relmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isTitleBarShow){
                            PlayChatVideoActivity.this.hideTitleBar();
                        }else{
                            PlayChatVideoActivity.this.showTitleBar();
                        }
                    }
                });
            }else{
                // Viewing mode has no title bar, and tapping anywhere on the main layout closes
                // the screen.
                mTitleBar.setVisibility(View.GONE);
                relmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            imagePath=mBundle.getString("imagePath");
            videoPath=mBundle.getString("videoPath");
            expire=mBundle.getLong("expire",Long.MAX_VALUE);
            tempHttpVideoPath=videoPath;


            MyLog.e(TAG,"imagePath="+imagePath+",videoPath="+videoPath);

            // An empty videoPath leaves the screen open with nothing loaded or played.
            if(!TextUtils.isEmpty(videoPath)){
                String videoName=getVideoName(videoPath);
                String localVideoPath="";
                File file=new File(videoPath);
                if(file.exists()){
                    localVideoPath=videoPath;
                }else{
                    localVideoPath=videoBasePath+videoName;
                }
                MyLog.e(TAG,"localVideoPath="+localVideoPath);
                if(!TextUtils.isEmpty(videoName)){
                    File mFile=new File(localVideoPath);
                    // A cached copy skips the expiry check and plays at once.
                    if(mFile.exists()){
                        videoPath=localVideoPath;
                        MyLog.e(TAG,"videoPath="+videoPath);
                        initVideoView();
                    }else{
                        // The expiry is read again with a default of 0, so a bundle without
                        // "expire" counts as expired and closes the screen; the value must be
                        // later than DateUtil.getDate() to allow the download.
                        long tempExpire=mBundle.getLong("expire");
                        MyLog.e(TAG,"expire="+tempExpire+",this date="+DateUtil.getDate());
                        if(tempExpire>DateUtil.getDate()){
                            if(!TextUtils.isEmpty(imagePath)){
                                // The poster image is shown while downloading and is hidden when
                                // initVideoView runs.
                                Glide.with(this).load(imagePath).into(imgphoto);
                            }
                            // mkdir creates only the last folder level; its result is not checked,
                            // and an existing folder is left as it is.
                            File catalogFile=new File(videoBasePath);
                            catalogFile.mkdir();
                            downloadVideo(new DownloadFileListener(){

                                @Override
                                public void onSuccess() {
                                    initVideoView();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    ToastUtil.showShort(getApplicationContext(),R.string.chat_video_download_fail);
                                    finish();
                                }

                            },videoPath,localVideoPath);
                        }else{
                            ToastUtil.showShort(getApplicationContext(), R.string.chat_video_overdue_str);
                            finish();
                        }
                    }
                }
            }
        }else{
            ToastUtil.showShort(getApplicationContext(),R.string.get_video_address_error_str);
            finish();
        }
    }

    @Override
    protected void initListens() {
    }

    private void hideTitleBar(){
        // Runs only when the bar is shown and no slide is running; fill-after keeps the bar at its
        // slid-out position because its visibility is never changed.
        if(isTitleBarShow&&!isAnimate){
            Animation animOut=AnimationUtils.loadAnimation(this, R.anim.titlebar_out);
            animOut.setFillAfter(true);
            animOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimate=true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    isTitleBarShow=false;
                    isAnimate=false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mTitleBar.startAnimation(animOut);
        }
    }

    private void showTitleBar(){
        // Mirror of hideTitleBar: slides the bar back in only when it is hidden and idle, and
        // marks it shown once the animation ends.
        if(!isTitleBarShow&&!isAnimate){
            Animation animIn=AnimationUtils.loadAnimation(this, R.anim.titlebar_in);
            animIn.setFillAfter(true);
            animIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimate=true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    isTitleBarShow=true;
                    isAnimate=false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mTitleBar.startAnimation(animIn);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending runnable, cancels the back-tip fade and stops playback so the player
        // does not outlive the screen.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mAnimation != null&&txttip!=null) {
            mAnimation.cancel();
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MyLog.e(TAG, "onCompletion");
        // Each time the video ends, the back tip fades in and playback starts again from the
        // beginning, so the video loops until the screen is closed.
        alphaBackText();
        if(mVideoView!=null&&!TextUtils.isEmpty(videoPath)){
            mVideoView.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any playback error shows a load-failure toast and closes the screen; runOnUiThread keeps
        // both on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(getApplicationContext(), R.string.load_video_fail_str);
                finish();
            }
        });
        return false;
    }

    private String getVideoName(String videoPath){
        String videoName="";
        MyLog.e(TAG,"getVideoName,videoPath="+videoPath);
        if(!TextUtils.isEmpty(videoPath)){
            // Takes the text after the last "/": "a/b/c.mp4" gives "c.mp4". A path without "/" is
            // returned whole (lastIndexOf gives -1, plus 1 is 0), and a path ending in "/" gives
            // an empty name.
            videoName=videoPath.substring(videoPath.lastIndexOf("/")+1);
            MyLog.e(TAG,"getVideoName="+videoName);
        }
        return videoName;
    }

    private void downloadVideo(final DownloadFileListener mDownloadFileListener,String videoPath, String target){
        // When the listener, the address or the target is empty, nothing happens and no dialog is
        // shown.
        if(mDownloadFileListener!=null&&!TextUtils.isEmpty(videoPath)&&!TextUtils.isEmpty(target)){
            // Downloading to target + "___smartpaw_tmp" means a partly written file never sits at
            // the target name that initWidgets checks for a cached copy.
            final String tempPath=target+"___smartpaw_tmp";
            MyLog.e(TAG,"downloadVideo,videoPath="+videoPath+",target="+tempPath);
            showDownLoadDiglog();
            DownloadManager.download(videoPath,tempPath,false,new DownloadManager.OnDownloadListener(){
                @Override
                public void onDownloadSuccess(String path,String fileName) {
                    closeDownLoadDiglog();
                    MyLog.e(TAG, "path  = " + path);
                    MyLog.e(TAG, "fileName  = " + fileName);
                    MyLog.e(TAG, "onSuccess,downloadVideo");
                    if(!TextUtils.isEmpty(path+"/"+fileName)){
                        File file=new File(path+"/"+fileName);
                        MyLog.e(TAG, "fileName  = " + (file.exists()?"文件存在":"不存在"));
                        if(file.exists()){
                            // rename maps the temporary path back to the target name, and
                            // videoPath is updated before onSuccess so initVideoView plays the
                            // renamed file. If the file is missing or rename returns empty,
                            // neither onSuccess nor onFailure runs, though the dialog is already
                            // closed.
                            String newName=rename(file.getPath());
                            if(!TextUtils.isEmpty(newName)){
                                file.renameTo(new File(newName));
                                PlayChatVideoActivity.this.videoPath=newName;
                                if (mDownloadFileListener != null) {
                                    mDownloadFileListener.onSuccess();
                                }
                            }
                        }
                    }
                }
                @Override
                public void onDownloading(int progress) {
                    MyLog.e(TAG, "progress  = " + progress);
                    // Only values from 0 to 100 reach the progress ring, which exists once
                    // showDownLoadDiglog has built the dialog.
                    if(mNumberCircleProgressBar!=null&&progress>=0&&progress<=100){
                        mNumberCircleProgressBar.setProgress(progress);
                    }
                }
                @Override
                public void onDownloadFailed() {
                    closeDownLoadDiglog();
                    if (mDownloadFileListener != null) {
                        mDownloadFileListener.onFailure("");
                    }
                }
            });
        }
    }

    private String rename(String name){
        if(!TextUtils.isEmpty(name)){
            // Splits on "___smartpaw_tm", the temporary suffix minus its last letter:
            // "/c/abc.mp4___smartpaw_tmp" gives "/c/abc.mp4" and "p", two parts, so the first is
            // the new name. Any other number of parts, such as a path without the suffix or with
            // the token twice, returns an empty string.
            String[] strs=name.split("___smartpaw_tm");
            if(strs!=null&&strs.length==2){
                String newName=strs[0];
                MyLog.e(TAG,",rename,name="+name+",newName="+newName);
                return newName;
            }
        }
        return "";
    }

    private void showDownLoadDiglog(){
        isDownLoadFinish=false;
        View layout=((LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_download_chat_video, null);
        mNumberCircleProgressBar=(NumberCircleProgressBar)layout.findViewById(R.id.numbercircleprogress_bar);
        mNumberCircleProgressBar.setProgress(0);
        mAlertDialog=new AlertDialog.Builder(this,R.style.AlertDialog)
                .setView(layout)
                .create();
        // The dialog cannot be dismissed by touching outside; the first back press (repeat count
        // 0) closes both the dialog and the whole screen.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    closeDownLoadDiglog();
                    PlayChatVideoActivity.this.finish();
                }
                return false;
            }
        });
        mAlertDialog.show();
    }

    private void closeDownLoadDiglog(){
        isDownLoadFinish=true;
        // Does nothing when no dialog was built or it is already hidden, so both download
        // callbacks and the back key can call it.
        if(mAlertDialog!=null&&mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }
    }

    private void alphaBackText() {
        // The animation is kept in mAnimation so onDestroy can cancel it.
        txttip.setVisibility(View.VISIBLE);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.touch_back_alpha);
        txttip.startAnimation(mAnimation);
    }

    @Override
    protected void offLineListens() {
        // When this base-class hook fires, the screen simply closes.
        finish();
    }
}
