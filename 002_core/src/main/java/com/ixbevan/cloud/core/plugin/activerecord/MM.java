package com.ixbevan.cloud.core.plugin.activerecord;

import java.util.HashMap;

/**
 * One row: column name to value.
 */
public class MM extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public MM set(String key, Object value) {
		put(key, value);
		return this;
	}
}
