/*
 * Callback that hands over the file of a newly taken picture.
 */
package com.selrania.listener;

import java.io.File;

public interface OnPictureTakenListener {
    void onPictureTaken(File file);
}
