// Stand-in for the video player library chuangyuan.ycj.videolibrary (not served): the player's view, a preview
// image with a play button ("exo_play") over it and a line telling what the player does.
package chuangyuan.ycj.videolibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class VideoPlayerView extends FrameLayout {

    private final ImageView mPreviewImage;
    private final TextView mPlayButton;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreviewImage = new ImageView(context);
        addView(mPreviewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The play button is a plain TextView over an ImageView, and the view has no video surface
        // or controller. The library's view wraps ExoPlayer's player view, which shows the video
        // and its controls.
        mPlayButton = new TextView(context);
        mPlayButton.setTextColor(Color.WHITE);
        mPlayButton.setBackgroundColor(0x88000000);
        mPlayButton.setPadding(24, 12, 24, 12);
        mPlayButton.setText("\u25B6 Play");
        int id = context.getResources().getIdentifier("exo_play", "id", context.getPackageName());
        if (id != 0) {
            mPlayButton.setId(id);
        }
        addView(mPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getPreviewImage() {
        return mPreviewImage;
    }

    /** The play button, which the player listens to. */
    public TextView getPlayButton() {
        return mPlayButton;
    }
}
