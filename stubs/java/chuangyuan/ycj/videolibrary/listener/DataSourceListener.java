// Stand-in for the video player library chuangyuan.ycj.videolibrary (not served): hands the player the factory of
// the data sources it reads the video through.
package chuangyuan.ycj.videolibrary.listener;

import com.google.android.exoplayer2.upstream.DataSource;

public interface DataSourceListener {
    DataSource.Factory getDataSourceFactory();
}
