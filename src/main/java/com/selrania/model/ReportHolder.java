/*
 * Groups reports under one timestamp; formatDate renders that millisecond timestamp as a date and
 * a time joined by a space.
 */
package com.selrania.model;

import com.selrania.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportHolder {
	public String date;
	public long timestamp;
	public List<ReportService> reports;

	public ReportHolder() {
		reports = new ArrayList<>();
	}

	public String formatDate() {
		return NetworkUtils.formatCurrentDate(new Date(timestamp)) + " "
				+ NetworkUtils.formatCurrentTime(new Date(timestamp));
	}
}
