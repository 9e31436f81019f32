/*
 * Keeps attribute objects in a growable array in insertion order. It offers two ways to drop
 * computed layout values: resetAttributeObjects puts a fresh copy in each slot, while reset clears
 * the values in place on the objects, which other lists may share. Entries that are not
 * AttributeObject instances are left untouched by both.
 */
package com.dravomex.dynamicpdf;

/**
 * A list of the attribute objects of a structure element or attribute class.
 */
public class AttributeTypeList
{
    private AttributeType[] items;
    private int count;

    public AttributeTypeList(int capacity) {
        // The capacity is at least 1, so doubling in add always grows the array; a capacity of 0
        // gives length 1, then 2, 4, 8.
        this.items = new AttributeType[Math.max(capacity, 1)];
    }

    /** Adds an attribute object. */
    public void add(AttributeType item) {
        // When the array is full, it is replaced by one twice as long before the new item is
        // stored.
        if (this.count == this.items.length) {
            AttributeType[] grown = new AttributeType[this.items.length * 2];
            System.arraycopy(this.items, 0, grown, 0, this.items.length);
            this.items = grown;
        }
        this.items[this.count++] = item;
    }

    /** Adds an attribute object. */
    public void add(AttributeObject item) {
        this.add((AttributeType) item);
    }

    /** Gets the attribute object at the given index. */
    public AttributeType getAttributeType(int index) {
        return this.items[index];
    }

    /** Gets the number of attribute objects. */
    public int size() {
        return this.count;
    }

    /** Returns a list holding the same attribute objects. */
    public AttributeTypeList copy() {
        // The new list has its own array but holds the same objects, so adding to one list does
        // not affect the other, while reset on either list clears values in objects both share.
        AttributeTypeList list = new AttributeTypeList(this.count);
        System.arraycopy(this.items, 0, list.items, 0, this.count);
        list.count = this.count;
        return list;
    }

    /** Replaces every attribute object by a copy without computed values, so it is laid out again. */
    public void resetAttributeObjects() {
        // Only this list's slots are replaced; another list holding the old objects keeps their
        // computed values.
        for (int i = 0; i < this.count; i++) {
            if (this.items[i] instanceof AttributeObject) {
                this.items[i] = ((AttributeObject) this.items[i]).copy();
            }
        }
    }

    /** Clears the computed values of every attribute object. */
    public void reset() {
        for (int i = 0; i < this.count; i++) {
            if (this.items[i] instanceof AttributeObject) {
                ((AttributeObject) this.items[i]).reset();
            }
        }
    }
}
