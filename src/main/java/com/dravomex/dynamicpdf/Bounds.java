/*
 * Keeps a last-in, first-out stack of Integer indexes in an ArrayList: push adds at the end and
 * pop takes from the end. cloneMe gives a copy whose later pushes and pops leave the original
 * unchanged.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * A stack of item indexes: where the layout of a list continues on the next page, one index
 * for each nesting level.
 */
public class Bounds
{
    private ArrayList items = new ArrayList();

    public Bounds() {
    }

    /** Pushes an index. */
    public void push(Integer index) {
        this.items.add(index);
    }

    /** Removes and returns the last index pushed, or null when the stack is empty. */
    public Object pop() {
        // An empty stack returns null instead of throwing, so callers must check the result.
        if (this.items.isEmpty()) {
            return null;
        }
        return this.items.remove(this.items.size() - 1);
    }

    /** Removes every index. */
    public void reset() {
        this.items.clear();
    }

    /** Returns a copy of the stack. */
    public Bounds cloneMe() {
        Bounds copy = new Bounds();
        // A new list with the same elements; the Integer elements are shared, and Integer values
        // cannot change.
        copy.items = new ArrayList(this.items);
        return copy;
    }
}
