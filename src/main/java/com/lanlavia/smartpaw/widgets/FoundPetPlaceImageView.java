/*
 * Draws the image clipped to the shape of a mask drawable. onDraw renders the normal image into an
 * offscreen layer, then draws a view-sized bitmap of the mask over it. Only the pixels under
 * opaque parts of the mask survive.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.Utils;

public class FoundPetPlaceImageView extends AppCompatImageView
{
	private Context context;
	private int maskId;
	public FoundPetPlaceImageView(Context context)
	{
		this(context, null);
	}

	public FoundPetPlaceImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs,0);
	}

	public FoundPetPlaceImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		this.context = context;
	}

	public void setMaskId(int id)
	{
		maskId = id;
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		int width = getWidth(),height = getHeight();

		// The offscreen layer keeps DST_IN working on this view's image alone; drawing straight
		// onto the parent canvas would also erase whatever lies behind the view.
		int layerID = canvas.saveLayer(0,0,width,height,paint,Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);

		// Clip the drawn image to the shape of the mask drawable
		Drawable d = Utils.getMaskDrawable(context.getApplicationContext(),R.drawable.found_pet_lost_place_mask);
		Bitmap bm = drawableToBitmap(d);
		// DST_IN keeps the destination (the image) scaled by the mask's alpha: opaque mask pixels
		// keep the image, transparent ones clear it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(bm, 0,0, paint);

		canvas.restoreToCount(layerID);
	}

	private Bitmap drawableToBitmap(Drawable drawable)
	{
		int ow = getWidth();
		int oh = getHeight();
		// The mask is drawn at the view's current size, so it is stretched to fill the whole view.
		Bitmap bitmap = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, ow, oh);
		drawable.draw(canvas);
		return bitmap;
	}

}
