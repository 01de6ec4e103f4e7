/*
 * Static shortcuts to Redis: list reads and writes go through the object from
 * RedisFactory.createRedis(), while removal borrows a raw Jedis connection and returns it in
 * finally.
 */
package com.ixbevan.cloud.cache.redis;

import java.util.List;

import redis.clients.jedis.Jedis;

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

	public static void remove(Object key) {
		Jedis jedis = RedisFactory.getJedis();
		try {
			if (jedis != null) {
				jedis.del((String) key);
			}
		} finally {
			RedisFactory.closeResource(jedis);
		}
	}
}
