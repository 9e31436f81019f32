/*
 * Writes formatted log lines to a text file under the directory from CoreIO.getLogDirectory(),
 * appending to it each time it is opened. Each constructor builds a dated file name from a base
 * name and opens the writer at once, so messages can be written right after construction.
 * writeLogMessage formats each entry as the level, a bracketed timestamp, the message and any
 * stack trace, then flushes it; a failed write closes and reopens the file. The stored level is
 * not checked here when writing; Log compares it through getLogLevel before calling.
 */
package com.selrania.logs;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import com.selrania.io.CoreIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class for writing log information into text file
 */
@SuppressLint("SimpleDateFormat")
public class FileAppender implements Appender {

	static final String NEW_LINE = "\r\n";
	static final String SEPARATOR = "\t";
	static final String FILENAME = "";
	static final String EXTENSION = "log";

	private File file;
	private String fileName = "";
	/**
	 * Null until open succeeds; writeLogMessage skips writing while it is null.
	 */
	private BufferedWriter bufferedWriter = null;
	private int level;
	private boolean isOpen = false;

	public FileAppender(final String baseFileName, final int level) {
		this.level = level;
		fileName = completeFileName(baseFileName);
		open();
	}

	public FileAppender(final String baseFileName) {
		this(baseFileName, ELogLevel.ALL);
	}

	public FileAppender(final int level) {
		this(FILENAME, level);
	}

	public FileAppender() {
		this(FILENAME, ELogLevel.ALL);
	}

	@Override
	public void writeLogMessage(final int logLevel, final Exception ex, final String msg, final Object... args) {
		try {
			if (bufferedWriter != null) {

				final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(LOGGER_DATE_FORMAT);

				StringBuffer sb = new StringBuffer(ELogLevel.toString(logLevel));
				// Builds a prefix of the level name, a tab, the time in LOGGER_DATE_FORMAT inside
				// brackets, and another tab.
				sb.append(SEPARATOR).append("[").append(simpleDateFormat.format(new Date(System.currentTimeMillis())))
						.append("]").append(SEPARATOR);

				String exStr = "";
				// The stack trace is appended after the message in both the plain and the
				// formatted branch.
				if (ex != null) {
					final StringWriter stringWriter = new StringWriter();
					final PrintWriter printWriter = new PrintWriter(stringWriter);
					ex.printStackTrace(printWriter);
					printWriter.flush();
					exStr = stringWriter.toString();
				}
				if (args == null || args.length <= 0) {
					sb.append(msg).append(exStr);
				} else {
					sb.append(String.format(msg, args)).append(exStr);
				}

				sb.append(NEW_LINE);
				final String line = sb.toString();

				bufferedWriter.write(line);
				// Flushed after every message so each line reaches the file without waiting for
				// close.
				bufferedWriter.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Closes the writer that failed, ignoring any error from that, then reopens in finally
			// so later messages get a new writer.
			try {
				this.close();
			} catch (Exception ee) {
			} finally {
				this.open();
			}
		}
	}

	@Override
	public synchronized void open() {
		try {
			final String filePathStr = CoreIO.getLogDirectory() + "/" + fileName;

			file = new File(filePathStr);
			if (!file.exists())
				file.createNewFile();

			// Append mode, so reopening the same file keeps the lines already written.
			bufferedWriter = new BufferedWriter(new FileWriter(file, true));

			isOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.e("FileAppender", "open", e);
		}

	}

	@Override
	public synchronized void close() {
		try {
			if (bufferedWriter != null)
				bufferedWriter.close();
			file = null;

			isOpen = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete() {
		try {
			if (file != null && file.exists()) {
				// The reference is kept first because close() sets file to null.
				final File toDelete = file;
				this.close();
				toDelete.delete();
			}
		} catch (Exception e) {
			System.out.println("Cannot open or create file: " + fileName);
			e.printStackTrace();
		}
	}

	/**
	 * Completes the file name from base file name
	 * 
	 * @param fileName
	 *            can be with extension but without path
	 * @return base and extension of the file
	 */
	private String completeFileName(String fileName) {
		try {
			if (fileName == null || fileName.length() == 0) {
				fileName = FILENAME;
			} else {
				// Only the last extension is removed: "a.b.txt" becomes "a.b", then
				// "a.b_<yyyyMMdd>.log".
				if (fileName.lastIndexOf(".") != -1) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}
			}

			final String date = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
			// A non-empty base gets an underscore and today's date before ".log"; otherwise the
			// name is the date followed by ".log".
			if (fileName.length() > 0)
				fileName = String.format("%s_%s.%s", fileName, date, EXTENSION);
			else
				fileName = String.format("%s.%s", date, EXTENSION);

		} catch (Exception e) {
			android.util.Log.e(TAG, "generateFileName", e);
		}
		return fileName;
	}

	@Override
	public void setLogLevel(int level) {
		this.level = level;
	}

	@Override
	public int getLogLevel() {
		return level;
	}

	public void setFileName(String fileName) {
		// Only changes the path used by the next open(); the current writer stays on the old file.
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public boolean isLogOpen() {
		return isOpen;
	}
}
