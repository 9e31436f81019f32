/*
 * Callback with no arguments that signals readiness to save.
 */
package com.selrania.listener;

public interface OnReadyToSaveListener {
    void onReadyToSave();
}
