package com.selrania.logs;

/**
 * Enumeration of log levels
 */
public class ELogLevel {

	/** Disabled this log */
	public static final int DISABLED = 0;
	/** Informational messages */
	public static final int INFO = 1;
	/** Warning messages */
	public static final int WARNING = INFO << 1;
	/** Debug messages */
	public static final int DEBUG = WARNING << 1;
	/** Error messages */
	public static final int ERROR = DEBUG << 1;
	
	/** All messages */
	public static final int ALL = 0xF;

	/** Information level as a string */
	public static final String LogLevelInformationString = "Info";
	/** Warning level as a string */
	public static final String LogLevelWarningString = "Warning";
	/** Debug level as a string */
	public static final String LogLevelDebugString = "Debug";
	/** Error level as a string */
	public static final String LogLevelErrorString = "Error";

	/**
	 * Converts the log level to string (all or single)
	 * 
	 * @param level
	 *            an ELogLevel enum value
	 * @return level as string
	 */
	public static String toString(final int level) {
		// This matches exact values only: ALL (0xF = 1|2|4|8), DISABLED or any combined mask falls
		// to the default and throws.
		switch (level) {
		case INFO:
			return LogLevelInformationString;
		case WARNING:
			return LogLevelWarningString;
		case DEBUG:
			return LogLevelDebugString;
		case ERROR:
			return LogLevelErrorString;
		default:
			// Log only ever forwards INFO, WARNING, DEBUG or ERROR, so it never reaches this case.
			throw new RuntimeException("ELogLevel::toString error conversion");
		}
	}
}
