package com.ixbevan.cloud.cache;

/**
 * Enum CacheLevel.
 */
public enum CacheLevel {

    /** one level cache */
    LV1,
    /** two level cache */
    LV2;

}
