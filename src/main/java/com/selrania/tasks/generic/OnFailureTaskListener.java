/*
 * Callback receiving the exception and response type when a task fails.
 */
package com.selrania.tasks.generic;

public interface OnFailureTaskListener {

    void onFailure(Exception e, ResponseType errorType);

}
