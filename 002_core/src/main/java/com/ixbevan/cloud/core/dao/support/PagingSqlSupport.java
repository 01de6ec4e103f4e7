/*
 * Rewrites a select into a row-count query, and into a page query for Oracle or MySQL. The dialect
 * is picked by a case-insensitive substring match on the stored database type. That type must be
 * set through the constructor or the setter before getPagingSql runs, because a null type throws
 * NullPointerException.
 */
package com.ixbevan.cloud.core.dao.support;

import com.ixbevan.cloud.core.exception.ext.PagingSqlException;

public class PagingSqlSupport {
	public static final int defaultPageSize = 50;

	private static final String MYSQL = "mysql";
	private static final String ORACLE = "oracle";

	private String dataBaseType;

	public PagingSqlSupport() {

	}

	public PagingSqlSupport(String dataBaseType) {
		this.dataBaseType = dataBaseType;
	}

	public String getDataBaseType() {
		return dataBaseType;
	}

	public void setDataBaseType(String dataBaseType) {
		this.dataBaseType = dataBaseType;
	}

	public String getCountSql(String sql) {

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT COUNT(1) AS RECORDS ");
		// Keeps the text from the first FROM on, matched case-insensitively, and throws if the
		// query contains no FROM.
		sb.append(sql.substring(sql.toUpperCase().indexOf("FROM")));
		String countSql = sb.toString();
		// Cuts at the last ORDER, so "select a from t order by a" becomes "SELECT COUNT(1) AS
		// RECORDS from t".
		int orderIndex = countSql.toUpperCase().lastIndexOf("ORDER");
		if (orderIndex >= 0) {
			countSql = countSql.substring(0, orderIndex).trim();
		}
		return countSql;
	}

	public String getPagingSql(String sql, int pageNumber, int pageSize) {
		pageSize = pageSize > 0 ? pageSize : defaultPageSize;

		// Page 3 of size 20 gives start 40 and end 60, and a page number of 0 or less means the
		// first page.
		int start = pageNumber > 0 ? (pageNumber - 1) * pageSize : 0;

		int end = start + pageSize;
		StringBuffer sb = new StringBuffer();

		// For that example Oracle returns rows 41 to 60 through the nested ROWNUM filter, and
		// MySQL gets "LIMIT 40 , 20".
		if (dataBaseType.toLowerCase().indexOf(ORACLE) >= 0) {
			sb.append("SELECT * FROM (SELECT ROWNUM RN, res.* FROM (");
			sb.append(sql);
			sb.append(") res WHERE ROWNUM <=");
			sb.append(end);
			sb.append(") WHERE RN >");
			sb.append(start);
			return sb.toString();
		} else if (dataBaseType.toLowerCase().indexOf(MYSQL) >= 0) {

			sb.append(sql);
			sb.append(" LIMIT ");
			sb.append(start);
			sb.append(" , ");
			sb.append(pageSize);
			return sb.toString();
		} else {
			throw new PagingSqlException(100104, "Unknown type of database!");
		}

	}

}
