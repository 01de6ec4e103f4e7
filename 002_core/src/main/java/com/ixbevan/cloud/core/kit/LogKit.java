/*
 * Forwards info messages to one SLF4J logger named after LogKit itself.
 */
package com.ixbevan.cloud.core.kit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogKit {

	private static final Logger log = LoggerFactory.getLogger(LogKit.class);

	public static void info(String message) {
		log.info(message);
	}
}
