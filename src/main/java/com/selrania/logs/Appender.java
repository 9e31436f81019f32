package com.selrania.logs;

import java.io.IOException;

/**
 * Logs generator interface
 */
public interface Appender {

	/**
	 * This is the default console tag; ConsoleAppender uses it when given a null or empty tag.
	 */
	public static final String TAG = "MobileCore";
	/**
	 * This is the timestamp pattern shared by both appenders; hh is the 12-hour clock and no AM/PM
	 * marker is written.
	 */
	public static final String LOGGER_DATE_FORMAT = "MM/dd/yy hh:mm:ss.SSS";

	/**
	 * level is a bit mask of ELogLevel flags, and Log tests it before forwarding each message.
	 */
	public abstract void setLogLevel(final int level);

	public abstract int getLogLevel();

	/**
	 * Writes a log message
	 * 
	 * @param logLevel
	 *            log level
	 * @param ex
	 *            exception
	 * @param msg
	 *            message
	 * @param args
	 *            default args
	 */
	public abstract void writeLogMessage(final int logLevel, final Exception ex, final String msg,
			final Object... args) throws Exception;

	/**
	 * Opens the log for writing
	 */
	public abstract void open();

	/**
	 * Closes the log for writing
	 * 
	 * @throws IOException
	 */
	public abstract void close() throws IOException;

	/**
	 * Deletes the log from storage
	 */
	public abstract void delete();

	/**
	 * Tells if the log is open or close for writing
	 * 
	 * @return true if log is open, false otherwise
	 */
	public abstract boolean isLogOpen();

}
