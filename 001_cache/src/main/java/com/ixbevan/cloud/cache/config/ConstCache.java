package com.ixbevan.cloud.cache.config;

/**
 * Region and index names; SYS_INDEX's value is KEY_SYS, not its constant name.
 */
public interface ConstCache {
    /**
     * Redis 分布式缓存
     */
    String REDIS = "REDIS";
    /**
     * Ehcache 本地缓存
     */
    String DEFAULT_CACHE = "DEFAULT_CACHE";

    /**
     * Ehcache 长期缓存
     */
    String LONG_CACHE = "LONG_CACHE";
    
    /**
     * Ehcache 系统缓存
     */
    String SYS_CACHE = "SYS_CACHE";

    /**
     * Ehcache 实时缓存
     */
    String REAL_CACHE = "REAL_CACHE";


    /**
     * key 缓存索引
     */
    String KEY_INDEX = "KEY_INDEX";

    /**
     * key 缓存系统索引
     */
    String SYS_INDEX = "KEY_SYS";
}
