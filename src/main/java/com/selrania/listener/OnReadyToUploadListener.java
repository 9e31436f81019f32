/*
 * Callback with no arguments that signals readiness to upload.
 */
package com.selrania.listener;

public interface OnReadyToUploadListener {
    void onReadyToUpload();
}
