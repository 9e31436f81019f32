/*
 * Callback that RunnableCanceler runs after its timeout check finishes.
 */
package com.selrania.tasks.generic;

public interface OnCancelTaskListener {
    void onCancelTask();
}
