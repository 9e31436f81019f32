/*
 * Click callback carrying the clicked id and its checked state.
 */
package com.selrania.listener;

public interface OnClickListener {
    void onClick(int id, boolean isChecked);
}
