/*
 * Checks only for null, so an empty string counts as present.
 */
package com.ixbevan.cloud.core.kit;

public class StrKit {

	public static boolean notNull(Object value) {
		return value != null;
	}
}
