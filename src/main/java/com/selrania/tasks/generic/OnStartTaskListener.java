/*
 * Callback run when a task starts, in place of the default loading dialog.
 */
package com.selrania.tasks.generic;

public interface OnStartTaskListener {

    void onStart();
}
