/*
 * Shows and closes one progress dialog that all tasks share through a static field. It also shows
 * a generic error alert titled from the failed request.
 */
package com.selrania.tasks.generic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.selrania.R;

public class ViewStateHandler {
    /**
     * Only the most recent dialog is held. A later onLoading replaces the reference, so onFinish
     * then closes just that one.
     */
    static ProgressDialog progressDialog;

    public static void onLoading(Context context, String messageLoading) {
        // A null or empty message falls back to the app's general loading string.
        progressDialog = ProgressDialog.show(context, null,
                messageLoading == null || messageLoading.isEmpty() ?
                        context.getString(R.string.app_general_messages_loading) : messageLoading);
    }

    public static void onFinish() {
        if (progressDialog != null)
            progressDialog.cancel();
    }

    public static void onError(Context context, ResponsePackage rp) {
        if (progressDialog != null)
            progressDialog.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_BreakRanks_Widget_DialogStyle);
        builder.setTitle(rp.getRequestPackage().getTitle());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
            }
        });
        builder.setMessage("An error has occurred");
        builder.show();
    }
}
