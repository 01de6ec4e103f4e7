package com.ixbevan.cloud.core.dao.dynamic;

/**
 * The key of the data source that DynamicDataSource routes this thread's calls to.
 */
public class CoCoDsCut {

	private static final ThreadLocal<String> dataSourceType = new ThreadLocal<String>();

	public static String getDataSourceType() {
		return dataSourceType.get();
	}

	public static void setDataSourceType(String type) {
		dataSourceType.set(type);
	}
}
