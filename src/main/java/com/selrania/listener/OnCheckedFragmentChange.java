/*
 * Callback reporting a check change for an id within a given tab.
 */
package com.selrania.listener;

public interface OnCheckedFragmentChange {
    void onCheckedFragment(int tab, int id, boolean isChecked);
}
