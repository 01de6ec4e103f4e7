/*
 * Integration tests of CoCoServiceImpl against a live database and Redis. Class setup recreates
 * three tables: coco_test with a generated bigint id, coco_user with a generated int uid that User
 * marks with @Id, and coco_code with a varchar key that is not generated. Before each test
 * coco_test holds exactly Ann 30, Bob 40 and Cid 50, and Ann's id is kept in annId. The tests
 * cover saves with generated keys, lookups by key or by column, updates and deletes, scalar
 * queries, paging, batches, the error codes of failing writes, routing by CoCoDsCut, and both
 * cache levels.
 */
package com.ixbevan.cloud.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixbevan.cloud.cache.CacheLevel;
import com.ixbevan.cloud.core.annotation.Id;
import com.ixbevan.cloud.core.dao.dynamic.CoCoDsCut;
import com.ixbevan.cloud.core.dao.dynamic.DynamicDataSource;
import com.ixbevan.cloud.core.exception.ext.DaoException;
import com.ixbevan.cloud.core.plugin.activerecord.MM;
import com.ixbevan.cloud.core.plugin.activerecord.Page;
import com.ixbevan.cloud.core.service.impl.CoCoServiceImpl;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every job of CoCoServiceImpl against the local MariaDB database test, wired as CoCoExample wires it.
 */
public class CoCoServiceImplTest {

	public static class User {
		@Id("uid")
		private Integer uid;
		private String name;
		private Integer age;

		public Integer getUid() { return uid; }
		public void setUid(Integer uid) { this.uid = uid; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
	}

	static CoCoServiceImpl service;
	/**
	 * Ann's generated id, refreshed by rows() before each test.
	 */
	Object annId;

	@BeforeClass
	public static void wire() {
		service = CoCoExample.service(CoCoExample.dataSource("test"));
		service.update("drop table if exists coco_test");
		service.update("create table coco_test (id bigint auto_increment primary key, name varchar(50), age int)");
		service.update("drop table if exists coco_user");
		service.update("create table coco_user (uid int auto_increment primary key, name varchar(50), age int)");
		service.update("drop table if exists coco_code");
		service.update("create table coco_code (code varchar(10) primary key, name varchar(50))");
	}

	/**
	 * Delete keeps the auto-increment counters, so ids grow from test to test, which is why tests
	 * use annId instead of assuming 1.
	 */
	@Before
	public void rows() {
		service.update("delete from coco_test");
		service.update("delete from coco_user");
		service.update("delete from coco_code");
		MM ann = new MM().set("name", "Ann").set("age", 30);
		service.save("coco_test", ann);
		annId = ann.get("id");
		service.save("coco_test", new MM().set("name", "Bob").set("age", 40));
		service.save("coco_test", new MM().set("name", "Cid").set("age", 50));
	}

	/**
	 * uid stays null, so the insert omits the key and the database generates it.
	 */
	private static User user(String name, Integer age) {
		User user = new User();
		user.setName(name);
		user.setAge(age);
		return user;
	}

	@Test
	public void saveWritesGeneratedKeyBack() {
		MM mm = new MM().set("name", "Dan");
		assertEquals(1, service.save("coco_test", mm));
		assertEquals(mm.get("id"), service.findFirstMM("select id from coco_test where name = ?", "Dan").get("id"));

		User user = user("Eve", 22);
		assertEquals(1, service.save("coco_user", user));
		// For a POJO the generated key lands in the @Id field uid, not in a field named id.
		assertNotNull(user.getUid());
		assertEquals("Eve", service.findObjById("coco_user", user.getUid(), User.class).getName());

		// coco_code has no generated key, so after save the map holds only its two given entries
		// and gains no id.
		MM coded = new MM().set("code", "a1").set("name", "Fay");
		assertEquals(1, service.save("coco_code", coded));
		assertEquals("{code=a1, name=Fay}", coded.toString());
	}

	@Test
	public void reads() {
		User user = user("Eve", 22);
		service.save("coco_user", user);
		assertEquals("Ann", service.findMMById("coco_test", annId).get("name"));
		// This overload matches on the named column instead of the key; the int column comes back
		// equal to Integer 40.
		assertEquals(40, service.findMMById("coco_test", "name", "Bob").get("age"));
		assertEquals(Integer.valueOf(22), service.findObj("select * from coco_user where uid = ?", User.class, user.getUid()).getAge());
		assertEquals("Eve", service.query("select * from coco_user", User.class).get(0).getName());
		assertEquals(2, service.findManyMM("select name from coco_test where age > ?", 35).size());
		// A query with no rows gives an empty map, not null.
		assertTrue(service.findFirstMM("select * from coco_test where name = 'Nobody'").isEmpty());
	}

	@Test
	public void updatesAndDeletes() {
		assertEquals(1, service.update("coco_test", new MM().set("id", annId).set("age", 31)));
		assertEquals(1, service.update("coco_test", "name", new MM().set("name", "Bob").set("age", 41)));
		// Trace: Ann 30 becomes 31 by key, Bob 40 becomes 41 by name, then age > 35 matches Bob 41
		// and Cid 50, so 2 rows rise to 42 and 51.
		assertEquals(2, service.update("update coco_test set age = age + 1 where age > ?", 35));
		assertEquals("[{age=31}, {age=42}, {age=51}]", service.findManyMM("select age from coco_test order by id").toString());

		User user = user("Eve", 22);
		service.save("coco_user", user);
		user.setAge(23);
		// One row changes: the one matched by Eve's generated uid, with age now 23.
		assertEquals(1, service.updatePoJo("coco_user", user));
		assertEquals(Integer.valueOf(23), service.queryInt("select age from coco_user"));

		assertEquals(1, service.delete("coco_test", annId));
		assertEquals(1, service.delete("coco_test", "name", "Bob"));
		// Deleting Ann by key and Bob by name leaves only Cid.
		assertEquals(Long.valueOf(1), service.queryLong("select count(*) from coco_test"));
	}

	@Test
	public void scalarReads() {
		assertEquals("Bob", service.queryStr("select name from coco_test where age = ?", 40));
		assertEquals(Integer.valueOf(50), service.queryInt("select max(age) from coco_test"));
		assertEquals(Long.valueOf(3), service.queryLong("select count(*) from coco_test"));
		// The mean of 30, 40 and 50 is 40; the delta absorbs rounding in the decimal type that
		// comes back.
		assertEquals(40.0, service.queryDouble("select avg(age) from coco_test"), 0.001);
		assertEquals(40.0f, service.queryFloat("select avg(age) from coco_test"), 0.001f);
		// compareTo is used because BigDecimal.equals also compares scale, and 120 may come back
		// as 120.0.
		assertEquals(0, new BigDecimal(120).compareTo(service.queryBigDecimal("select sum(age) from coco_test")));
	}

	@Test
	public void paginate() {
		// Page 2 of size 2 spans rows 3 and 4, and only Cid fills it; total still counts all 3
		// matching rows.
		Page<MM> page = service.paginate("select * from coco_test where age >= ? order by id", 2, 2, 30);
		assertEquals(Long.valueOf(3), page.getTotal());
		assertEquals(1, page.getList().size());
		assertEquals("Cid", page.getList().get(0).get("name"));
	}

	@Test
	public void batchSumsCounts() {
		List<Object[]> rows = Arrays.asList(new Object[] {"F", 1}, new Object[] {"G", 2}, new Object[] {"H", 3});
		// Each insert affects one row, so the summed counts are 1 + 1 + 1 = 3.
		assertEquals(3, service.batch("insert into coco_test (name, age) values (?, ?)", rows, 0));
	}

	@Test
	public void failingWritesThrowTheirCodes() {
		// An update that carries only the key has nothing to set and must throw 100102; save and
		// delete on a missing table must throw 100101 and 100103.
		assertCode(100102, () -> service.update("coco_test", new MM().set("id", annId)));
		assertCode(100101, () -> service.save("coco_missing", new MM().set("name", "x")));
		assertCode(100103, () -> service.delete("coco_missing", 1));
	}

	/**
	 * The test fails if the write returns normally; any exception other than DaoException
	 * propagates and makes the test error.
	 */
	private static void assertCode(int code, Runnable write) {
		try {
			write.run();
			fail("no DaoException");
		} catch (DaoException e) {
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void dynamicDataSourceRoutesOnCoCoDsCut() {
		DynamicDataSource ds = new DynamicDataSource();
		Map<Object, Object> targets = new HashMap<Object, Object>();
		targets.put("main", CoCoExample.dataSource("test"));
		// Both targets sit on one server and differ only by database name, so select database()
		// shows which target a call reached.
		targets.put("other", CoCoExample.dataSource("mysql"));
		ds.setTargetDataSources(targets);
		ds.afterPropertiesSet();
		CoCoServiceImpl routed = CoCoExample.service(ds);
		try {
			CoCoDsCut.setDataSourceType("other");
			assertEquals("mysql", routed.queryStr("select database()"));
			CoCoDsCut.setDataSourceType("main");
			assertEquals("test", routed.queryStr("select database()"));
		} finally {
			// Clearing the thread-local in finally keeps the routing key from leaking into later
			// tests on this thread.
			CoCoDsCut.setDataSourceType(null);
		}
	}

	@Test
	public void lv1CacheServesUntilCacheUpdateClearsIt() {
		String sql = "select name, age from coco_test where id = ?";
		// Trace: the first call caches age 30 under "ann"; the plain update to 35 bypasses the
		// cache, so 30 is still served; cache_update writes 36 and clears the entry, so the next
		// read reloads 36.
		assertEquals(30, service.cache_findManyMM(CacheLevel.LV1, "DEFAULT_CACHE", "ann", sql, annId).get(0).get("age"));
		service.update("update coco_test set age = 35 where id = ?", annId);
		assertEquals(30, service.cache_findManyMM(CacheLevel.LV1, "DEFAULT_CACHE", "ann", sql, annId).get(0).get("age"));
		service.cache_update(CacheLevel.LV1, "DEFAULT_CACHE", "ann", "coco_test", new MM().set("id", annId).set("age", 36));
		assertEquals(36, service.cache_findManyMM(CacheLevel.LV1, "DEFAULT_CACHE", "ann", sql, annId).get(0).get("age"));
	}

	@Test
	public void lv2CacheReturnsTypedRowsFromRedis() {
		// A fresh key per run makes the first LV2 calls miss Redis and load from the database.
		String key = "coco_test_" + System.nanoTime();
		service.save("coco_user", user("Eve", 22));
		String sql = "select * from coco_user";
		service.cache_findManyMM(CacheLevel.LV2, null, key + ":mm", sql);
		service.cache_query(CacheLevel.LV2, null, key + ":user", sql, User.class);
		// Renaming the row after both loads shows that later reads come from Redis: both still say
		// Eve, and the typed read returns User objects.
		service.update("update coco_user set name = 'Ivy'");
		MM row = service.cache_findManyMM(CacheLevel.LV2, null, key + ":mm", sql).get(0);
		assertEquals("Eve", row.get("name"));
		User user = service.cache_query(CacheLevel.LV2, null, key + ":user", sql, User.class).get(0);
		assertEquals("Eve", user.getName());
	}

	@Test
	public void lv2CacheWritesClearTheRedisEntry() {
		String key = "coco_test_" + System.nanoTime();
		String sql = "select name from coco_test order by id";
		service.cache_findManyMM(CacheLevel.LV2, null, key, sql);
		// Each cache write changes the table and drops the Redis entry, so the next read reloads
		// the rows: Dan is appended, Ann becomes Amy, then Amy is deleted.
		service.cache_save(CacheLevel.LV2, null, key, "coco_test", new MM().set("name", "Dan"));
		assertEquals("[{name=Ann}, {name=Bob}, {name=Cid}, {name=Dan}]", service.cache_findManyMM(CacheLevel.LV2, null, key, sql).toString());
		service.cache_update(CacheLevel.LV2, null, key, "coco_test", new MM().set("id", annId).set("name", "Amy"));
		assertEquals("Amy", service.cache_findManyMM(CacheLevel.LV2, null, key, sql).get(0).get("name"));
		service.cache_delete(CacheLevel.LV2, null, key, "coco_test", annId);
		assertEquals("[{name=Bob}, {name=Cid}, {name=Dan}]", service.cache_findManyMM(CacheLevel.LV2, null, key, sql).toString());
	}
}
