package com.selrania.logs;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a static facade: a message reaches an appender only if both the global mask and that
 * appender's mask contain its level.
 */
public class Log {

	/** Array list of appender attached the log object */
	private static List<Appender> appenders = new ArrayList<Appender>();

	/**
	 * The level is DISABLED until init() is called, so nothing is written before that.
	 */
	private static int sLevel = ELogLevel.DISABLED;

	protected Log() {
	}

	/**
	 * level is a bit mask; for example INFO|ERROR = 1|8 = 9 lets only i() and e() through.
	 */
	public static void init(final int level) {
		sLevel = level;
	}

	public static void init() {
		init(ELogLevel.ALL);
	}

	/**
	 * Writes a message with information level
	 * 
	 * @param msg
	 *            message
	 */
	public static void i(final String msg) {
		// Each wrapper tests sLevel before any formatting or appender work is done.
		if ((sLevel & ELogLevel.INFO) == ELogLevel.INFO)
			writeLogMessage(ELogLevel.INFO, null, msg);
	}

	/**
	 * Writes a message with information level
	 * 
	 * @param ex
	 *            exception to log
	 * @param msg
	 *            message
	 */
	public static void i(final String msg, final Exception ex) {
		if ((sLevel & ELogLevel.INFO) == ELogLevel.INFO)
			writeLogMessage(ELogLevel.INFO, ex, msg);
	}

	/**
	 * Writes a message with information level
	 * 
	 * @param ex
	 *            exception to log
	 * @param msg
	 *            message
	 * @param args
	 *            default args
	 */
	public static void i(final Exception ex, final String msg, final Object... args) {
		if ((sLevel & ELogLevel.INFO) == ELogLevel.INFO)
			writeLogMessage(ELogLevel.INFO, ex, msg, args);
	}

	/**
	 * Writes a message with warning level
	 * 
	 * @param msg
	 *            message
	 */
	public static void w(final String msg) {
		if ((sLevel & ELogLevel.WARNING) == ELogLevel.WARNING)
			writeLogMessage(ELogLevel.WARNING, null, msg);
	}

	/**
	 * Writes a message with warning level
	 * 
	 * @param ex
	 *            exception to log
	 * @param msg
	 *            message
	 */
	public static void w(final String msg, final Exception ex) {
		if ((sLevel & ELogLevel.WARNING) == ELogLevel.WARNING)
			writeLogMessage(ELogLevel.WARNING, ex, msg);
	}

	/**
	 * Writes a message with warning level
	 * 
	 * @param ex
	 *            exception to log
	 * @param msg
	 *            message
	 */
	public static void w(final Exception ex, final String msg, final Object... args) {
		if ((sLevel & ELogLevel.WARNING) == ELogLevel.WARNING)
			writeLogMessage(ELogLevel.WARNING, ex, msg, args);
	}

	/**
	 * Writes a message with debug level
	 * 
	 * @param msg
	 *            message
	 */
	public static void d(final String msg) {
		if ((sLevel & ELogLevel.DEBUG) == ELogLevel.DEBUG)
			writeLogMessage(ELogLevel.DEBUG, null, msg);
	}

	/**
	 * Writes a message with debug level
	 * 
	 * @param msg
	 *            message
	 * @param ex
	 *            exception to log
	 */
	public static void d(final String msg, final Exception ex) {
		if ((sLevel & ELogLevel.DEBUG) == ELogLevel.DEBUG)
			writeLogMessage(ELogLevel.DEBUG, ex, msg);
	}

	/**
	 * Writes a message with debug level
	 * 
	 * @param msg
	 *            message
	 * @param ex
	 *            exception to log
	 */
	public static void d(final Exception ex, final String msg, final Object... args) {
		if ((sLevel & ELogLevel.DEBUG) == ELogLevel.DEBUG)
			writeLogMessage(ELogLevel.DEBUG, ex, msg, args);
	}

	/**
	 * Writes a message with error level
	 * 
	 * @param msg
	 *            message
	 */
	public static void e(final String msg) {
		if ((sLevel & ELogLevel.ERROR) == ELogLevel.ERROR)
			writeLogMessage(ELogLevel.ERROR, null, msg);
	}

	/**
	 * Writes a message with error level
	 * 
	 * @param msg
	 *            message
	 * @param ex
	 *            exception to log
	 */
	public static void e(final String msg, final Exception ex) {
		if ((sLevel & ELogLevel.ERROR) == ELogLevel.ERROR)
			writeLogMessage(ELogLevel.ERROR, ex, msg);
	}

	/**
	 * Writes a message with error level
	 * 
	 * @param msg
	 *            message
	 * @param ex
	 *            exception to log
	 */
	public static void e(final Exception ex, final String msg, final Object... args) {
		if ((sLevel & ELogLevel.ERROR) == ELogLevel.ERROR)
			writeLogMessage(ELogLevel.ERROR, ex, msg, args);
	}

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
	private static void writeLogMessage(final int logLevel, final Exception ex, final String msg, final Object... args) {
		try {

			for (int a = 0; a < appenders.size(); a++) {
				final Appender appender = appenders.get(a);
				// This is the per-appender mask test; the appenders themselves do not check their
				// own level.
				if ((appender.getLogLevel() & logLevel) == logLevel) {
					// An exception from one appender ends the loop, so the appenders after it miss
					// that message.
					appender.writeLogMessage(logLevel, ex, msg, args);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add appender to the logs
	 * 
	 * @param appender
	 *            an object implements the Appender interface
	 */
	public static void addAppender(final Appender appender) {
		// The new appender replaces an existing one when it is an instance of that one's class,
		// which keeps roughly one appender per class.
		for (int a = 0; a < appenders.size(); a++)
			if (appenders.get(a).getClass().isInstance(appender))
				appenders.remove(a);
		appenders.add(appender);
	}

	public static boolean removeAppender(final Appender appender) {
		try {
			// Returns false if the appender was never added.
			return appenders.remove(appender);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void removeAllAppenders() {
		try {
			appenders.clear();
			// The list itself is replaced with a fresh empty one, so addAppender has a list to add
			// to afterwards.
			appenders = new ArrayList<Appender>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This has the same effect as init(level).
	 */
	public static void setDefaultLogLevel(final int level) {
		sLevel = level;
	}

	public static int getDefaultLogLevel() {
		return sLevel;
	}

}
