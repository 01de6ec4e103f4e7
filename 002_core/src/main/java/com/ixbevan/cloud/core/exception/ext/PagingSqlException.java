package com.ixbevan.cloud.core.exception.ext;

/**
 * No paging SQL can be built, such as for an unknown type of database.
 */
public class PagingSqlException extends DaoException {

	private static final long serialVersionUID = 1L;

	public PagingSqlException(int code, String message) {
		super(code, message);
	}
}
