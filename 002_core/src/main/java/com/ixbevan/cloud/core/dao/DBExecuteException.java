package com.ixbevan.cloud.core.dao;

/**
 * This is a checked exception, so any method that throws it must catch it or declare it.
 */
public class DBExecuteException extends Exception{
	
	/**
	 * A fixed serialVersionUID, since Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	//~ Constructors ===========================================================
	
	/**
	 * Construct a <CODE>DBExecuteException</CODE> with the specified detail message.
	 *
	 * @param message         the detail message (used when requesting a
	 *                        message from the <CODE>java.lang.Exception</CODE> superclass)
	 */
	public DBExecuteException(String message) {
	    super(message);
	}

	/**
	 * Construct a <CODE>DBExecuteException</CODE> with the specified detail throwable.
	 *
	 * @param throwable         the detail throwable (used when requesting a
	 *                        throwable from the <CODE>java.lang.Exception</CODE> superclass)
	 */
	public DBExecuteException(Throwable throwable) {
	    super(throwable);
	}

	/**
	 * Construct a <CODE>DBExecuteException</CODE> with the specified detail message
	 * and nested exception.
	 * @param message         the detail message (used when requesting a
	 *                        message from the <CODE>java.lang.Exception</CODE> superclass)
	 * @param throwable         the nested throwable
	 */
	public DBExecuteException(String message, Throwable throwable) {
	    // Keeps both the message and the cause, so the original stack trace stays reachable.
	    super(message, throwable);
	}

}
