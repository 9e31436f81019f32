/*
 * Builds AlertDialogs in the app's dialog style. The first two overloads share build, which adds
 * an OK button and, for a confirmation, a Cancel button. The third overload sets both labels
 * itself and can't be closed without a choice.
 */
package com.selrania.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.selrania.R;

/**
 * Shows the app's message dialogs. A null listener makes its button just close the dialog.
 */
public class DialogHandler {

    /**
     * A confirmation (OK and Cancel) when confirm is true, otherwise a message with OK only. The
     * listener runs on OK.
     */
    public static void showMessage(Context context, String title, String message, boolean confirm,
                                   DialogInterface.OnClickListener listener) {
        // The dialog can still be closed with Back, which runs no listener.
        build(context, title, message, confirm, listener).show();
    }

    /**
     * As above; the dismiss listener runs whenever the dialog closes, after the OK listener when OK
     * was pressed.
     */
    public static void showMessage(Context context, String title, String message, boolean confirm,
                                   DialogInterface.OnClickListener listener,
                                   DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = build(context, title, message, confirm, listener);
        // Set on the builder before show, so it is attached to the dialog that show creates.
        builder.setOnDismissListener(dismissListener);
        builder.show();
    }

    /**
     * A choice between two buttons: label1 runs listener1, label2 runs listener2. It can only be
     * closed by choosing.
     */
    public static void showMessage(Context context, String title, String message, String label1,
                                   String label2, DialogInterface.OnClickListener listener1,
                                   DialogInterface.OnClickListener listener2) {
        new AlertDialog.Builder(context, R.style.Theme_BreakRanks_Widget_DialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(label1, listener1)
                .setPositiveButton(label2, listener2)
                .show();
    }

    private static AlertDialog.Builder build(Context context, String title, String message,
                                             boolean confirm, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_BreakRanks_Widget_DialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", listener);
        if (confirm) {
            // Cancel never gets a listener, so in these dialogs only OK can run code.
            builder.setNegativeButton("Cancel", null);
        }
        return builder;
    }
}
