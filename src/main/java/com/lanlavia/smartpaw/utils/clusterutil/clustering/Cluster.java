package com.lanlavia.smartpaw.utils.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * A cluster whose center is determined upon creation.
 *
 * 点聚合集合接口
 */
public interface Cluster<T extends ClusterItem> {
    /**
     * The center of of this Cluster.
     */
    LatLng getPosition();

    /**
     * The list of items that belong to this cluster.
     *
     * 被聚合的点
     *
     */
    Collection<T> getItems();

    /**
     * The number of items in this cluster.
     *
     * 被聚合的点集合长度
     *
     */
    int getSize();
}
