/*
 * Groups ReportService objects into ReportHolder buckets keyed by their formatted date string,
 * keeping buckets in the order their first report arrived; addReport reuses or creates a bucket
 * and getMaxValue gives the largest bucket size.
 */
package com.selrania.model;

import java.util.ArrayList;
import java.util.List;

public class ReportList {
    private List<ReportHolder> list = new ArrayList<>();

    public List<ReportHolder> getList() {
        return list;
    }

    public void setList(List<ReportHolder> list) {
        this.list = list;
    }

    public void addReport(ReportService report) {
        // Linear scan, so each add costs one date comparison per existing bucket.
        int key = existKey(report.getFormattedDate());

        if (key >= 0) {
            list.get(key).reports.add(report);
        } else {
            ReportHolder holder = new ReportHolder();
            holder.date = report.getFormattedDate();
            // The bucket keeps the timestamp of the first report added for that date, and later
            // reports for the same date leave it unchanged.
            holder.timestamp = report.getTimestamp();
            holder.reports = new ArrayList<>();
            holder.reports.add(report);

            list.add(holder);
        }
    }

    public ReportHolder get(int position) {
        return list.get(position);
    }

    public int size() {
        return list.size();
    }

    /**
     * Returns 0 when the list is empty; buckets of sizes 2, 5 and 3 give 5.
     */
    public int getMaxValue() {
        int max = 0;
        for (ReportHolder rh : list) {
            if (rh.reports.size() > max) {
                max = rh.reports.size();
            }
        }
        return max;
    }

    private int existKey(String date) {
        // Counts positions as the loop advances so the matching index can be returned; -1 means no
        // bucket has that date.
        int result = 0;
        for (ReportHolder rh : list) {
            if (rh.date.equals(date)) {
                return result;
            }
            result++;
        }
        return -1;
    }
}
