package com.lanlavia.smartpaw.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存数据到磁盘的接口
 */
public interface DiskCache {
    /** Returns root directory of disk cache */
    File getDirectory();

    /** Returns file of cached image or {@code null} if image was not cached */
    File get(String imageUri);

    /**
     * Saves image stream in disk cache.
     * Incoming image stream shouldn't be closed in this method.
     *
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image was not saved in disk cache.
     * @throws java.io.IOException
     */
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    /**
     * Saves bitmap in disk cache.
     *
     * @return <b>true</b> - if bitmap was saved successfully; <b>false</b> - if bitmap was not saved in disk cache.
     * @throws java.io.IOException
     */
    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    /** Removes image file associated with incoming URI */
    boolean remove(String imageUri);

    /** Closes disk cache, releases resources relative to disk cache. Nobody uses disk cache anymore. */
    void close();

    /** Clears disk cache */
    void clear();
}
