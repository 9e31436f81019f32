/*
 * Callback with no arguments, fired when a picture is deleted.
 */
package com.selrania.listener;

public interface OnDeletePictureListener {
    void onDeletePicture();
}
