package com.ixbevan.cloud.core.dao.support;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement and the values bound to its placeholders, in order.
 */
public class SqlParameter {

	private String sql;
	private List<Object> parameters = new ArrayList<Object>();

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void addParemeter(Object value) {
		parameters.add(value);
	}

	public Object[] getParameters() {
		return parameters.toArray();
	}
}
