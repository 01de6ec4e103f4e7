/*
 * Builds a CoCoServiceImpl over a CoCoDao that gets a JdbcTemplate and the raw DataSource of a
 * local MySQL-protocol database. It then runs a scripted tour: recreate a table, insert three
 * rows, read by key, update, query, paginate, and read through the in-process and Redis caches.
 * CoCoServiceImplTest reuses the two static builders, so a change to the URL, credentials or
 * driver changes the tests too.
 */
package com.ixbevan.cloud.core;

import com.ixbevan.cloud.cache.CacheLevel;
import com.ixbevan.cloud.core.dao.CoCoDao;
import com.ixbevan.cloud.core.plugin.activerecord.MM;
import com.ixbevan.cloud.core.plugin.activerecord.Page;
import com.ixbevan.cloud.core.service.impl.CoCoServiceImpl;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The README's example: wires the service to the local MariaDB database test and calls it.
 */
public class CoCoExample {

	/**
	 * Only the database name varies; host, port and credentials are fixed, and the Connector/J
	 * driver class is named explicitly.
	 */
	static DriverManagerDataSource dataSource(String database) {
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/" + database, "root", "");
		ds.setDriverClassName("com.mysql.cj.jdbc.Driver");
		return ds;
	}

	/**
	 * The template and the data source are both built from the same ds, so every DAO path reaches
	 * one database.
	 */
	static CoCoServiceImpl service(DataSource ds) {
		CoCoDao dao = new CoCoDao();
		dao.setJt(new JdbcTemplate(ds));
		dao.setDataSource(ds);
		CoCoServiceImpl service = new CoCoServiceImpl();
		service.setCocoDao(dao);
		return service;
	}

	public static void main(String[] args) {
		CoCoServiceImpl service = service(dataSource("test"));
		service.update("drop table if exists coco_example");
		service.update("create table coco_example (id bigint auto_increment primary key, name varchar(50), age int)");

		MM mm = new MM().set("name", "Ann").set("age", 30);
		// save writes the generated key back into the map under id, and the later lookup and
		// update reuse that id.
		System.out.println("save: " + service.save("coco_example", mm) + " row, id " + mm.get("id"));
		service.save("coco_example", new MM().set("name", "Bob").set("age", 40));
		service.save("coco_example", new MM().set("name", "Cid").set("age", 50));
		System.out.println("findMMById: " + service.findMMById("coco_example", mm.get("id")));
		System.out.println("update: " + service.update("coco_example", new MM().set("id", mm.get("id")).set("age", 31)) + " row");
		System.out.println("query: " + service.findManyMM("select name, age from coco_example where age > ?", 35));
		// With three rows, page 2 of size 2 holds only the third row, while total still reports 3.
		Page<MM> page = service.paginate("select * from coco_example order by id", 2, 2);
		System.out.println("paginate page 2 of size 2: total " + page.getTotal() + ", rows " + page.getList());
		System.out.println("cache_findManyMM LV1: "
				+ service.cache_findManyMM(CacheLevel.LV1, "DEFAULT_CACHE", "example_names", "select name from coco_example"));
		// The time-stamped key makes the first LV2 call miss Redis and load from the database; the
		// second call with the same key is read from Redis.
		String redisKey = "coco_example:" + System.currentTimeMillis();
		System.out.println("cache_findManyMM LV2, first call: "
				+ service.cache_findManyMM(CacheLevel.LV2, null, redisKey, "select name, age from coco_example"));
		System.out.println("cache_findManyMM LV2, second call (from Redis): "
				+ service.cache_findManyMM(CacheLevel.LV2, null, redisKey, "select name, age from coco_example"));
	}
}
