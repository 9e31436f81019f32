/*
 * Schedules a three-minute timeout check (1000 × 60 × 3 = 180000 ms) for a task on a Handler, and
 * removes that check when notified through onCancelTask.
 */
package com.selrania.tasks.generic;

import android.os.Handler;

import com.selrania.logs.Log;

public class TaskManager implements OnCancelTaskListener {
    long timeLimit = 2131361802L;
    Handler handler;
    RunnableCanceler taskCanceler;

    public void manageTask(BaseAsyncTask task) {
        timeLimit = 1000 * 60 * 3; // three minutes
        // The no-argument Handler binds to the calling thread's Looper. Each call replaces handler
        // and canceler, so onCancelTask removes only the latest check.
        handler = new Handler();
        taskCanceler = new RunnableCanceler(task, this);
        handler.postDelayed(taskCanceler, timeLimit);
    }

    @Override
    public void onCancelTask() {
        if (taskCanceler != null && handler != null) {
            handler.removeCallbacks(taskCanceler);
            Log.i("onCancelTask Inside");
        }
    }
}
