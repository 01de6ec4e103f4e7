package com.ixbevan.cloud.core.exception.ext;

/**
 * Unchecked failure of a DAO call, with its error code.
 */
public class DaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public DaoException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
