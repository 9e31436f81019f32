/*
 * Holds one report as the server lists it, with all fields fixed at construction. A list groups
 * these by getFormattedDate, while each row displays formatDate.
 */
package com.selrania.model;

import com.selrania.util.NetworkUtils;

import java.util.Date;

/**
 * A report as the server lists it (GetDVIRReports): its id, when it was made (milliseconds), the
 * date text the server gives, which groups the history by day, and the PDF file name to download.
 * The server names no "with pictures" file, so the full file name stays empty.
 */
public class ReportService {

    private int reportId;
    /**
     * Milliseconds since the epoch; formatDate turns this into text in the device's default time
     * zone.
     */
    private long timestamp;
    private String reportDate;
    private String fileName;
    /**
     * No setter or constructor argument touches this field, so getFileNameFull always returns an
     * empty string, never null.
     */
    private String fileNameFull = "";

    public ReportService(int reportId, long timestamp, String reportDate, String fileName) {
        this.reportId = reportId;
        this.timestamp = timestamp;
        this.reportDate = reportDate;
        this.fileName = fileName;
    }

    /**
     * The date text from the server, used as the key that groups reports in a ReportList.
     */
    public String getFormattedDate() {
        return reportDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The row text: date and time of the report, joined by one space.
     */
    public String formatDate() {
        // Two separate formatters run on the same instant, giving the day, a space, then the
        // 12-hour time with its AM/PM marker.
        return NetworkUtils.formatCurrentDate(new Date(timestamp)) + " "
                + NetworkUtils.formatCurrentTime(new Date(timestamp));
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNameFull() {
        return fileNameFull;
    }
}
