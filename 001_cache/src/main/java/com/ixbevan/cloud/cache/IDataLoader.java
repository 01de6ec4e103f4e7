/*
 * Supplies data on demand through one no-argument load call that returns an Object.
 */
package com.ixbevan.cloud.cache;

public interface IDataLoader {

	/**
	 * 加载数据
	 */
	Object load();
}
