/*
 * Copies the bitmap's pixels into an int array, blurs them with separable box passes through a
 * second buffer, and writes them back. doBlur owns both buffers and alternates them as source and
 * target, while boxBlur does one direction of averaging per call.
 */
package com.lanlavia.smartpaw.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: a box blur of the given radius run twice over rows then columns, which comes
 * close to a Gaussian blur.
 */
public class FastBlur {

    /**
     * The blurred bitmap: sentBitmap itself when canReuseInBitmap and it is mutable, else a copy.
     * A radius below 1 gives null.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two w*h buffers of ARGB ints; a 1000x1000 bitmap needs two arrays of 1,000,000 ints.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so pix
        // holds the result after the loop.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside, so edge
                // pixels average fewer samples: with r = 2 at i = 0 the window is 0..2 and n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit of the pixel
                    // is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel's average; work per pixel grows with the
                // window width 2r+1.
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
