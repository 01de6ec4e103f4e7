/*
 * Keeps values in named in-process Ehcache caches through one static CacheManager. Each call first
 * looks up its cache by name, and adds it from the manager's default settings when it is absent,
 * so callers never create caches themselves.
 */
package com.ixbevan.cloud.cache.ehCache;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Local cache over one Ehcache CacheManager; a cache the caller names is created when absent.
 */
public class CoCoEhCacheKit {

	private static final CacheManager cacheManager = CacheManager.create();

	private static Ehcache getCache(String cacheName) {
		return cacheManager.addCacheIfAbsent(cacheName);
	}

	public static Object get(String cacheName, Object key) {
		Element element = getCache(cacheName).get(key);
		// A missing key gives null, so an absent key and a stored null look the same.
		return element != null ? element.getObjectValue() : null;
	}

	public static void put(String cacheName, Object key, Object value) {
		getCache(cacheName).put(new Element(key, value));
	}

	public static void remove(String cacheName, Object key) {
		getCache(cacheName).remove(key);
	}
}
