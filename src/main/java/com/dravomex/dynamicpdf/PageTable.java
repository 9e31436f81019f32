/*
 * Maps page content ids to PageIdFilter lists in an array that grows on demand, with count kept at
 * one past the highest id stored. add replaces a list, but first copies into the new list every
 * slot that the old list filled and the new one leaves empty. get creates an empty list for an id
 * that has none.
 */
package com.dravomex.dynamicpdf;

/**
 * Table of the per-page structure element lists ({@link PageIdFilter}), indexed by page content id.
 */
public class PageTable
{
    private PageIdFilter[] entries;
    private int count;

    public PageTable(int capacity) {
        // Keeps at least one slot, so the doubling in ensureCapacity never starts from zero.
        this.entries = new PageIdFilter[Math.max(capacity, 1)];
    }

    /** Sets the list of the page content with the given id. */
    public void add(PageIdFilter filter, int pageId) {
        ensureCapacity(pageId + 1);
        PageIdFilter existing = this.entries[pageId];
        if (existing != null) {
            for (int i = 0; i < existing.getCount(); i++) {
                // Merge: an old list {A, null, C} and a new list {null, B} give {A, B, C}, and
                // slots already set in the new list win.
                if (existing.get(i) != null && filter.get(i) == null) {
                    filter.set(i, existing.get(i));
                }
            }
        }
        this.entries[pageId] = filter;
        // count only grows; ids below it may still hold null.
        if (pageId >= this.count) {
            this.count = pageId + 1;
        }
    }

    /** Gets the list of the page content with the given id, creating an empty one when there is none. */
    public PageIdFilter get(int pageId) {
        ensureCapacity(pageId + 1);
        if (this.entries[pageId] == null) {
            this.add(new PageIdFilter(null, 0), pageId);
        }
        return this.entries[pageId];
    }

    /** Gets the list of the page content with the given id, or null. */
    public PageIdFilter getEntry(int pageId) {
        // Ids at or past count give null without growing the array.
        return pageId < this.count ? this.entries[pageId] : null;
    }

    /** Gets one more than the highest page content id in the table. */
    public int getCount() {
        return this.count;
    }

    private void ensureCapacity(int size) {
        if (size > this.entries.length) {
            // Grows to the larger of the request and double the current length: a length of 4
            // asked for 5 becomes 8, and asked for 20 becomes 20.
            PageIdFilter[] grown = new PageIdFilter[Math.max(size, this.entries.length * 2)];
            System.arraycopy(this.entries, 0, grown, 0, this.entries.length);
            this.entries = grown;
        }
    }
}
