/*
 * Runnable posted with a delay that cancels its task by timeout if the task is still running, and
 * then always notifies its listener.
 */
package com.selrania.tasks.generic;

import android.os.AsyncTask;

import com.selrania.logs.Log;

public class RunnableCanceler implements Runnable {
    private BaseAsyncTask task;
    private OnCancelTaskListener listener;

    public RunnableCanceler(BaseAsyncTask task, OnCancelTaskListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.d("run on Runnable: " + this.task.getStatus());
        // A task that is still pending or has already finished is left untouched.
        if (this.task.getStatus() == AsyncTask.Status.RUNNING) {
            this.task.cancelledByTimeOut();
        }
        this.listener.onCancelTask();
    }
}
