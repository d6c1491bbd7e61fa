/*
 * Decodes one rectangular tile of a large image that may be stored rotated. The requested
 * rectangle is mapped into the stored image's coordinates, that region is decoded with the given
 * options, and the tile is then rotated back by the same angle. An out-of-memory error along the
 * way is logged and yields null.
 */
package com.shizhefei.view.largeimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

/**
 * 解码一小块图片
 */
public class BlockDecodeHelper {


    public static Bitmap decodeRegion(BitmapRegionDecoder decoder, Rect clipImageRect, BitmapFactory.Options decodingOptions,
                                      int imageWidth, int imageHeight, int imageRotation, boolean imageFlipHorizontal) {
        Bitmap bitmap = null;
        try {
            // Works on a copy because both transform steps mutate the rectangle, and the caller's
            // rectangle must stay as given.
            Rect tempClipImageRect = new Rect(clipImageRect);
            transformImageRect(tempClipImageRect, imageWidth, imageHeight, imageRotation, imageFlipHorizontal);
            Bitmap temp = decoder.decodeRegion(tempClipImageRect, decodingOptions);
            bitmap = transformBitmap(temp, imageRotation, tempClipImageRect, decodingOptions.inSampleSize, imageFlipHorizontal);
        } catch (OutOfMemoryError e) {
            Log.i("xym_test", "OutOfMemoryError");
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap transformBitmap(Bitmap bitmap, int imageRotation, Rect clipImageRect, int inSampleSize, boolean imageFlipHorizontal) {
        if (imageRotation != 0) {
            // The decoded tile is smaller by inSampleSize, so the rectangle is scaled to match;
            // with inSampleSize 2, a 400-by-200 rectangle becomes 200 by 100, rounding down.
            clipImageRect.set(clipImageRect.left / inSampleSize, clipImageRect.top / inSampleSize, clipImageRect.right / inSampleSize, clipImageRect.bottom / inSampleSize);
            Matrix m = new Matrix();
            m.setRotate(imageRotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            Bitmap bit2 = bitmap;
            int dx = 0;
            // For 90 degrees, the source x offset is the scaled rectangle's height minus the
            // tile's height, which is zero when the two agree.
            if (imageRotation == 90) {
                dx = clipImageRect.height() - bitmap.getHeight();
            }
            bitmap = Bitmap.createBitmap(bit2, dx, 0, bit2.getWidth(), bit2.getHeight(), m, true);
            // createBitmap may return its source unchanged, so the source is recycled only when a
            // new bitmap was made.
            if (!bitmap.equals(bit2)) {
                bit2.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Draws toTransform into a new bitmap the size of destRect with an identity matrix, so any
     * part outside that size is cut off.
     */
    private static Bitmap adjustPhotoRotation(Bitmap toTransform, Rect destRect) {

        int width = destRect.width();
        int height = destRect.height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, toTransform.getConfig());

        Matrix m = new Matrix();

        Paint paint = new Paint();

        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(toTransform, m, paint);

        return bitmap;
    }

    /**
     * Maps the rectangle for rotations of 90, 180 and 270 degrees; any other value leaves it
     * unchanged. For 180 on a 100-by-50 image, (10, 5, 30, 20) becomes (70, 30, 90, 45).
     */
    private static void transformImageRect(Rect clipImageRect, int imageWidth, int imageHeight, int imageRotation, boolean imageFlipHorizontal) {
        switch (imageRotation) {
            case 90:
                clipImageRect.set(clipImageRect.top, imageWidth - clipImageRect.right, clipImageRect.bottom,
                        imageWidth - clipImageRect.left);
                break;
            case 180:
                clipImageRect.set(imageWidth - clipImageRect.right, imageHeight - clipImageRect.bottom,
                        imageWidth - clipImageRect.left, imageHeight - clipImageRect.top);
                break;
            case 270:
                clipImageRect.set(imageHeight - clipImageRect.bottom, clipImageRect.left,
                        imageHeight - clipImageRect.top, clipImageRect.right);
                break;
        }

    }
}
