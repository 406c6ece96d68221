// Stands in for the DM library's logging interface.
package com.dm.log;

/**
 * A named logger.
 */
public interface Log {

	boolean isDebugEnabled();

	void debug(String msg);

	boolean isTraceEnabled();

	void trace(String msg);
}
