/*
 * Defines region-scoped caching: values are stored, read and removed singly or for a whole region,
 * and a region's keys can be listed.
 */
package com.ixbevan.cloud.cache;

import java.util.List;

public interface Cache {

    /**
     * 缓存对象
     */
    void put(String region, Object key, Object value);
    
    /**
     * 获取缓存对象
     */
    <T> T get(String region, Object key);

    /**
     * 移除缓存对象
     */
    void remove(String region, Object key);

    /**
     * 移除所有缓存
     */
    void removeAll(String region);
    
    /**
     * 获取所有key
     */
    List getKeys(String region);
}
