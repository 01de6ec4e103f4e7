/*
 * Checks against a live Redis that the factory's wrapper stores strings, single objects and typed
 * lists and reads each back intact. It also checks that a borrowed ShardedJedis answers set and
 * get before it is handed back.
 */
package com.ixbevan.cloud.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixbevan.cloud.cache.Redis;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import redis.clients.jedis.ShardedJedis;

/**
 * Against the local Redis, with the password of app.properties.
 */
public class RedisFactoryTest {

	static class Point {
		String name;
		int x;
	}

	/**
	 * A nanoTime suffix keeps the keys of separate runs apart; the pojo and list keys add their
	 * own suffixes to it.
	 */
	private final String key = "coco_test_" + System.nanoTime();

	@Test
	public void stringsObjectsAndTypedLists() {
		Redis redis = RedisFactory.createRedis();
		assertTrue(redis.set(key, "v"));
		assertEquals("v", redis.get(key));

		Point point = new Point();
		point.name = "p";
		point.x = 7;
		assertTrue(redis.setPoJo(key + ":pojo", point));
		assertEquals(7, redis.get(key + ":pojo", Point.class).x);

		assertTrue(redis.setlist(key + ":list", Arrays.asList(point)));
		List<Point> points = redis.getList(key + ":list", Point.class);
		assertEquals("p", points.get(0).name);
	}

	@Test
	public void shardedJedisAnswers() {
		ShardedJedis shardedJedis = RedisFactory.getShardedJedis();
		assertNotNull(shardedJedis);
		try {
			shardedJedis.set(key, "s");
			assertEquals("s", shardedJedis.get(key));
		} finally {
			// The connection is returned in finally, so it is released even when an assertion
			// fails.
			RedisFactory.closeResource(shardedJedis);
		}
	}
}
