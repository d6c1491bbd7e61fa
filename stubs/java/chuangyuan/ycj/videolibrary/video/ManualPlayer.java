// Stand-in for the video player library chuangyuan.ycj.videolibrary (not served): a player started by the user's
// tap on the play button. ExoPlayer's renderers can't run on a desktop JVM, so "playing" reads the video from its
// URI through the caller's ExoPlayer data source (its cache included) on a worker thread, from start to end, and
// tells the listener as a player would: loading, start, playing/paused, end, error.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import chuangyuan.ycj.videolibrary.listener.DataSourceListener;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public class ManualPlayer {

    private final Activity mActivity;
    private final VideoPlayerView mPlayerView;
    private final DataSourceListener mDataSourceListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VideoInfoListener mVideoInfoListener;
    private Uri mUri;
    private volatile boolean mPlaying;
    private boolean mPausedByScreen;
    private long mPosition;
    private Thread mThread;

    public ManualPlayer(Activity activity, VideoPlayerView playerView, DataSourceListener listener) {
        mActivity = activity;
        mPlayerView = playerView;
        mDataSourceListener = listener;
        playerView.getPlayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaying) {
                    pause();
                } else {
                    startPlayer();
                }
            }
        });
    }

    public void setPlayUri(String uri) {
        stop();
        mUri = uri == null ? null : Uri.parse(uri);
        mPosition = 0;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        mVideoInfoListener = listener;
    }

    /** Whether the screen stays in portrait while the video plays (else it may turn to landscape). */
    public void setForceOrientationPortrait(boolean force) {
        mActivity.setRequestedOrientation(force ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void startPlayer() {
        if (mUri == null || mPlaying) {
            return;
        }
        VideoPlayerManager.getInstance().setCurrentPlayer(this);
        mPlaying = true;
        mPlayerView.getPlayButton().setText("\u275A\u275A Loading");
        if (mVideoInfoListener != null) {
            mVideoInfoListener.onLoadingChanged();
        }
        final DataSource dataSource = mDataSourceListener.getDataSourceFactory().createDataSource();
        final Uri uri = mUri;
        final long start = mPosition;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(dataSource, uri, start);
            }
        }, "ManualPlayer");
        mThread.start();
    }

    private void play(DataSource dataSource, Uri uri, long start) {
        byte[] buffer = new byte[8192];
        try {
            dataSource.open(new DataSpec(uri, start, -1));
            boolean started = false;
            int read;
            while (mPlaying && (read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                // mPosition counts bytes read, so a resume reopens the source at that byte offset.
                // The library's player keeps its position in milliseconds of video instead.
                mPosition += read;
                if (!started) {
                    started = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerView.getPlayButton().setText("\u275A\u275A Pause");
                            if (mVideoInfoListener != null) {
                                mVideoInfoListener.onPlayStart();
                                mVideoInfoListener.isPlaying(true);
                            }
                        }
                    });
                }
            }
            if (mPlaying) {
                mPlaying = false;
                mPosition = 0;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerView.getPlayButton().setText("\u25B6 Play");
                        if (mVideoInfoListener != null) {
                            mVideoInfoListener.onPlayEnd();
                        }
                    }
                });
            }
        } catch (final IOException e) {
            mPlaying = false;
            post(new Runnable() {
                @Override
                public void run() {
                    mPlayerView.getPlayButton().setText("\u25B6 Play");
                    if (mVideoInfoListener != null) {
                        mVideoInfoListener.onPlayerError(ExoPlaybackException.createForSource(e));
                    }
                }
            });
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        join();
        mPlayerView.getPlayButton().setText("\u25B6 Play");
        if (mVideoInfoListener != null) {
            mVideoInfoListener.isPlaying(false);
        }
    }

    void stop() {
        pause();
        mPosition = 0;
    }

    private void join() {
        if (mThread != null) {
            try {
                mThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    public void onPause() {
        mPausedByScreen = mPlaying;
        pause();
    }

    public void onResume() {
        if (mPausedByScreen) {
            mPausedByScreen = false;
            startPlayer();
        }
    }

    /** True when the screen may close: there is no full screen to leave first. */
    public boolean onBackPressed() {
        return true;
    }

    public void onDestroy() {
        stop();
        mHandler.removeCallbacksAndMessages(null);
        VideoPlayerManager.getInstance().release(this);
    }
}
