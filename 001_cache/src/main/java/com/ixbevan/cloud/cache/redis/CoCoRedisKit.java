package com.ixbevan.cloud.cache.redis;

import java.util.List;

/**
 * Static access to the shared Redis of RedisFactory.createRedis().
 */
public class CoCoRedisKit {

	public static <T> List<T> getList(Object key, Class<T> cls) {
		return RedisFactory.createRedis().getList(key, cls);
	}

	public static <T> boolean setlist(Object key, List<T> list) {
		return RedisFactory.createRedis().setlist(key, list);
	}
}
