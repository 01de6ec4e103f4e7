package com.ixbevan.cloud.core.plugin.activerecord;

import java.util.List;

/**
 * One page of rows and the total row count of the query.
 */
public class Page<T> {

	private List<T> list;
	private Long total;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}
}
