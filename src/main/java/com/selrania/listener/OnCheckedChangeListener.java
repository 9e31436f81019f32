/*
 * Callback interface reporting that the item with the given id was checked or unchecked.
 */
package com.selrania.listener;

public interface OnCheckedChangeListener {
    void onCheckedChange(int id, boolean isChecked);
}
