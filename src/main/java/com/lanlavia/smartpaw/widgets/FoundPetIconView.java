/*
 * Image view that draws its normal image and then paints a mask drawable, stretched to the whole
 * view, over it. On each onDraw the mask is fetched again and rendered into a new ARGB_8888 bitmap
 * the size of the view.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.Utils;

public class FoundPetIconView extends AppCompatImageView {
    private Context context;

    public FoundPetIconView(Context context) {
        this(context, null);
    }

    public FoundPetIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoundPetIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        super.onDraw(canvas);
        Drawable mask = Utils.getMaskDrawable(context.getApplicationContext(),
                R.drawable.found_pet_icon);
        Bitmap bm = drawableToBitmap(mask);

        // Drawn at the origin after super.onDraw, so the mask covers the image.
        canvas.drawBitmap(bm, 0, 0, paint);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        int ow = getWidth();
        int oh = getHeight();
        // Needs a nonzero width and height, since Bitmap.createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(ow, oh,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0,ow, oh);
        drawable.draw(canvas);
        return bitmap;
    }
}
