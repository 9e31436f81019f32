/*
 * Callback receiving the typed result of a task that ended OK.
 */
package com.selrania.tasks.generic;

public interface OnSuccessTaskListener<T> {

    void onSuccess(T type);

}
