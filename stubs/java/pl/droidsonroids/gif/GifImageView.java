// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif:android-gif-drawable is served, but its
// GIF decoder is native, libpl_droidsonroids_gif.so built for Android's ABIs, and does not load on a desktop JVM):
// an ImageView, which shows the GIF's first frame that GifHelper decodes as any picture.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * Unlike the library's view, a GIF src set here does not animate.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
