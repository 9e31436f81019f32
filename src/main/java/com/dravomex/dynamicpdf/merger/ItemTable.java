/*
 * Maps the ids of structure items of a merged document to the object numbers they get in the new
 * document, so that later references to an item can point to its new object.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

/**
 * The object numbers given in the new document to the structure items of a merged document, by
 * item id.
 */
public class ItemTable {
    private Hashtable items = new Hashtable();

    ItemTable() {
    }

    /**
     * Records the object number of an item.
     *
     * @param itemId The id of the item.
     * @param objectNumber The object number of the item in the new document.
     */
    public void add(int itemId, int objectNumber) {
        // Keys are boxed item ids, and Hashtable.put replaces an existing value, so adding the
        // same id twice keeps only the last object number.
        this.items.put(new Integer(itemId), new Item(objectNumber));
    }

    /**
     * Finds an item.
     *
     * @param itemId The id of the item.
     * @return The item, or <code>null</code> when no item has the id.
     */
    public Item find(int itemId) {
        // An unknown id gives null rather than an exception, so callers must check the result
        // before calling getReference.
        return (Item) this.items.get(new Integer(itemId));
    }

    /**
     * An item of the table.
     */
    public static class Item {
        private int objectNumber;

        Item(int objectNumber) {
            this.objectNumber = objectNumber;
        }

        /**
         * Gets the object number of the item in the new document.
         *
         * @return The object number.
         */
        public int getReference() {
            return this.objectNumber;
        }
    }
}
