/*
 * Pairs a fixed integer key with a list that callers fill through getList.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * One entry of the structure parent tree: a key (struct parent id) and the object numbers
 * (int arrays) recorded under it.
 */
public class ByteSource
{
    private final int id;
    private final ArrayList list = new ArrayList();

    public ByteSource(int id) {
        this.id = id;
    }

    /** Gets the key of the entry. */
    public int getId() {
        return this.id;
    }

    /** Gets the int arrays of object numbers recorded under the key. */
    public ArrayList getList() {
        // Returns the live list, so anything added through it is kept in this entry.
        return this.list;
    }
}
