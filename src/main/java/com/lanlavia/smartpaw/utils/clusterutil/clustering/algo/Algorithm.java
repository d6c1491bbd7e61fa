package com.lanlavia.smartpaw.utils.clusterutil.clustering.algo;

import com.lanlavia.smartpaw.utils.clusterutil.clustering.Cluster;
import com.lanlavia.smartpaw.utils.clusterutil.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

/**
 * Logic for computing clusters
 *
 * 点聚合抽象方法集合接口
 */
public interface Algorithm<T extends ClusterItem> {

    /**
     * Items added here are the input to getClusters. clearItems and removeItem shrink that input.
     */
    void addItem(T item);

    void addItems(Collection<T> items);

    void clearItems();

    void removeItem(T item);

    /**
     * 解析此缩放级别中哪些聚类
     * @return list of clusters currently set for this Algorithm object
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

    /**
     * 返回全部待聚类的点
     */
    Collection<T> getItems();
}
