/*
 * On each received broadcast, when Wi-Fi is active, marks full reports for upload through
 * ReportDAO and starts AndroidIntentService unless the Core.SERVICE_RUNNING flag shows its retry
 * loop is already running.
 */
package com.selrania.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrania.Core;
import com.selrania.logs.Log;
import com.selrania.model.persistence.ReportDAO;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("Receiving");
        if (Core.isWiFiActivated()) {
            Log.d("Calling Service");

            ReportDAO.activateFullReport();
            if (!Core.SERVICE_RUNNING) {
                context.startService(new Intent(context, AndroidIntentService.class));
            }
        }
    }
}
