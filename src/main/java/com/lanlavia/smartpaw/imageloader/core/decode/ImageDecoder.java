package com.lanlavia.smartpaw.imageloader.core.decode;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * Turns the image described by ImageDecodingInfo into a Bitmap; read failures surface as
 * IOException.
 */
public interface ImageDecoder {
    /**
     * Decodes image to Bitmap according to incoming information
     *
     * @param imageDecodingInfo Needed information for decoding image to Bitmap
     * @return Decoded bitmap
     * @throws java.io.IOException                - if some I/O exception occurs during image reading
     *
     */
    Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
