/*
 * Every data source it creates reads through one process-wide SimpleCache in the "video" folder of
 * the app's cache, falling back to a network source made by DefaultDataSourceFactory. Cached data
 * is read with a FileDataSource, and downloads are written through a CacheDataSink that splits
 * them into files of at most maxFileSize bytes. The cache is built lazily by the first factory
 * that creates a source, so that factory's maxCacheSize sets the limit for all later factories in
 * the process.
 */
package com.brinorix.petbit.blog.ui;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Data sources that read a video from the network through a disk cache of at most maxCacheSize
 * bytes, kept in files of at most maxFileSize bytes: a video played again is read from the cache.
 */
public class CacheDataSourceFactory implements DataSource.Factory {
    /** One cache per folder may exist in a process. */
    private static SimpleCache sCache;

    private final Context context;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    private final long maxFileSize;
    private final long maxCacheSize;

    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        // The application context is kept so that neither the factory nor the shared cache it
        // builds holds on to an activity.
        this.context = context.getApplicationContext();
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        // The second argument is the user agent string the network sources send.
        defaultDatasourceFactory = new DefaultDataSourceFactory(this.context, "petbitclub");
    }

    private SimpleCache cache() {
        // Locking on the class lets only one thread build the shared cache, even when several
        // factories exist.
        synchronized (CacheDataSourceFactory.class) {
            if (sCache == null) {
                // The evictor drops the least recently used content once the total passes
                // maxCacheSize.
                sCache = new SimpleCache(new File(context.getCacheDir(), "video"),
                        new LeastRecentlyUsedCacheEvictor(maxCacheSize), new ExoDatabaseProvider(context));
            }
            return sCache;
        }
    }

    @Override
    public DataSource createDataSource() {
        SimpleCache cache = cache();
        // FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the same cached span,
        // and FLAG_IGNORE_CACHE_ON_ERROR goes to the network for the rest of a read after a cache
        // error. The null listener means cache events are not reported.
        return new CacheDataSource(cache, defaultDatasourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(cache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
