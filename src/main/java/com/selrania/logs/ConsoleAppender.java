package com.selrania.logs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs generator for console output
 */
public class ConsoleAppender implements Appender {

	/**
	 * The int constructor overwrites this; the tag constructors leave it at ALL.
	 */
	private int level = ELogLevel.ALL;
	private String tag;

	/**
	 * Constructs a console logs generator instance.
	 * 
	 * @param level
	 *            the bitwised log level from ELogLevel
	 */
	public ConsoleAppender(final int level) {
		this.level = level;
		this.tag = TAG;
	}

	/**
	 * Constructs a console logs generator instance.
	 */
	public ConsoleAppender(final String tag) {
		// A null or empty tag falls back to TAG.
		this.tag = (tag != null && tag.length() > 0) ? tag : TAG;
	}

	/**
	 * Constructs a console logs generator instance.
	 */
	public ConsoleAppender() {
		this(TAG);
	}

	@Override
	public void setLogLevel(final int level) {
		this.level = level;
	}

	@Override
	public int getLogLevel() {
		return this.level;
	}

	/**
	 * Write a message to the console log
	 * 
	 * @param logLevel
	 *            one of ELogLevel values
	 * @param ex
	 *            exception to log
	 * @param msg
	 *            accompanying message
	 */
	@Override
	public synchronized void writeLogMessage(final int logLevel, final Exception ex, final String msg,
			final Object... args) {
		// A new formatter is made per call because SimpleDateFormat holds state and is not
		// thread-safe.
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(LOGGER_DATE_FORMAT);

		// logLevel must be a single flag; ELogLevel.toString throws for ALL, DISABLED or combined
		// masks.
		StringBuffer sb = new StringBuffer(ELogLevel.toString(logLevel));
		sb.append(" [").append(simpleDateFormat.format(new Date(System.currentTimeMillis()))).append("] ").append(" ");

		// The stack trace is added only when there are no format args; with args the exception is
		// left out.
		if (args == null || args.length <= 0) {
			String exStr = "";
			if (ex != null) {
				final StringWriter stringWriter = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(stringWriter);
				ex.printStackTrace(printWriter);
				printWriter.flush();
				exStr = stringWriter.toString();
			}
			sb.append(msg).append(exStr);
		} else {
			// msg is used as a format string here, so a literal % in it must be written as %%.
			sb.append(String.format(msg, args));
		}

		final String line = sb.toString();
		// WARNING lines are printed at verbose priority, not at warn priority.
		switch (logLevel) {
		case ELogLevel.INFO:
			android.util.Log.i(tag, line);
			break;
		case ELogLevel.DEBUG:
			android.util.Log.d(tag, line);
			break;
		case ELogLevel.WARNING:
			android.util.Log.v(tag, line);
			break;
		case ELogLevel.ERROR:
			android.util.Log.e(tag, line);
			break;
		}
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}

	@Override
	public void delete() {
	}

	@Override
	public boolean isLogOpen() {
		// The console needs no opening or closing, so it always reports itself open.
		return true;
	}

}
