/*
 * Callback carrying one flag that tells whether everything is fully checked.
 */
package com.selrania.listener;

public interface OnFullCheckedChangeListener {
    void onFullChechedChange(boolean fullChecked);
}
