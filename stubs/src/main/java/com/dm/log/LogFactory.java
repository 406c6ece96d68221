// Stands in for the DM library's log factory; hands on to java.util.logging.
package com.dm.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives loggers backed by java.util.logging (debug = FINE, trace = FINEST).
 */
public class LogFactory {

	private static final LogFactory factory = new LogFactory();

	public static LogFactory getFactory() {
		return factory;
	}

	public static Log getLog(String name) {
		final Logger logger = Logger.getLogger(name);
		return new Log() {
			public boolean isDebugEnabled() {
				return logger.isLoggable(Level.FINE);
			}

			public void debug(String msg) {
				logger.fine(msg);
			}

			public boolean isTraceEnabled() {
				return logger.isLoggable(Level.FINEST);
			}

			public void trace(String msg) {
				logger.finest(msg);
			}
		};
	}
}
