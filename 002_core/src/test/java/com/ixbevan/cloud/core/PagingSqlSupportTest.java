/*
 * Checks the SQL that PagingSqlSupport builds from a database product name. The count query drops
 * the select list and the order by, and the paging query adds MySQL LIMIT or Oracle ROWNUM bounds;
 * an unknown product throws PagingSqlException.
 */
package com.ixbevan.cloud.core;

import static org.junit.Assert.assertEquals;

import com.ixbevan.cloud.core.dao.support.PagingSqlSupport;
import com.ixbevan.cloud.core.exception.ext.PagingSqlException;

import org.junit.Test;

public class PagingSqlSupportTest {

	@Test
	public void countAndPagingSql() {
		String sql = "select a from t where b = ? order by a";
		assertEquals("SELECT COUNT(1) AS RECORDS from t where b = ?", new PagingSqlSupport("MySQL").getCountSql(sql));
		// Page 3 of size 20 starts at offset (3 - 1) * 20 = 40, and Oracle keeps rows 41 to 60.
		assertEquals(sql + " LIMIT 40 , 20", new PagingSqlSupport("MySQL Connector/J").getPagingSql(sql, 3, 20));
		assertEquals("SELECT * FROM (SELECT ROWNUM RN, res.* FROM (" + sql + ") res WHERE ROWNUM <=60) WHERE RN >40",
				new PagingSqlSupport("Oracle JDBC driver").getPagingSql(sql, 3, 20));
	}

	@Test(expected = PagingSqlException.class)
	public void unknownDatabaseThrows() {
		new PagingSqlSupport("PostgreSQL JDBC Driver").getPagingSql("select 1", 1, 10);
	}
}
