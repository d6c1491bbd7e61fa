package com.lanlavia.smartpaw.utils.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * Implemented by each point that can be grouped on the map.
 */
public interface ClusterItem {
    /**
     * The position of this marker. This must always return the same value.
     */
    LatLng getPosition();

    /**
     *获取覆盖物样式
     *
     */
    BitmapDescriptor getBitmapDescriptor();

}
