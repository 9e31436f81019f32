/*
 * Provides static helpers: a connectivity check through ConnectivityManager, and two formatters
 * that render a Date in the default time zone and locale.
 */
package com.selrania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrania.Core;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetworkUtils {

    /**
     * True when the device has a connected (or connecting) network. Uses the application context
     * that MasterApplication stores in Core.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) Core.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The day of a date, e.g. "2026-12-15".
     */
    public static String formatCurrentDate(Date date) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * The time of a date, e.g. "09:30 AM".
     */
    public static String formatCurrentTime(Date date) {
        // hh is the 12-hour clock, so noon and midnight both show as 12; aa adds the locale's
        // AM/PM marker.
        return new SimpleDateFormat("hh:mm aa").format(date);
    }
}
