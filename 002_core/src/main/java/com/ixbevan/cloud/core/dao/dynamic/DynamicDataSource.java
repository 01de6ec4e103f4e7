/*
 * Hands AbstractRoutingDataSource the lookup key that CoCoDsCut.getDataSourceType() returns when
 * each connection is requested.
 */
package com.ixbevan.cloud.core.dao.dynamic;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 动态数据源
 */
public class DynamicDataSource extends AbstractRoutingDataSource{

	/**
	 * 获取当前数据源名称
	 */
	@Override
	protected Object determineCurrentLookupKey() {
		return CoCoDsCut.getDataSourceType();
	}
	 
}
