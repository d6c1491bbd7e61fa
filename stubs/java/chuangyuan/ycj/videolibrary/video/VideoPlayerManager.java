// Stand-in for the video player library chuangyuan.ycj.videolibrary (not served): keeps the one player that plays
// now, so that a list screen can pause, resume and release it with its own life cycle.
package chuangyuan.ycj.videolibrary.video;

public class VideoPlayerManager {

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();
    private ManualPlayer mPlayer;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /** A player that starts stops the one before it. */
    void setCurrentPlayer(ManualPlayer player) {
        if (mPlayer != null && mPlayer != player) {
            mPlayer.stop();
        }
        mPlayer = player;
    }

    void release(ManualPlayer player) {
        if (mPlayer == player) {
            mPlayer = null;
        }
    }

    public ManualPlayer getCurrentPlayer() {
        return mPlayer;
    }

    /** isReset: stop the player instead of pausing it. */
    public void onPause(boolean isReset) {
        if (mPlayer == null) {
            return;
        }
        if (isReset) {
            mPlayer.stop();
        } else {
            mPlayer.onPause();
        }
    }

    public void onResume() {
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    /** True when the screen may close (the player has no full screen to leave first). */
    public boolean onBackPressed() {
        return mPlayer == null || mPlayer.onBackPressed();
    }

    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.onDestroy();
        }
        mPlayer = null;
    }
}
