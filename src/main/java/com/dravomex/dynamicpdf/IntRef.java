/*
 * The value field is public and unguarded, so caller and callee share one mutable slot.
 */
package com.dravomex.dynamicpdf;

/**
 * A mutable int passed by reference, so a method can hand back a second result.
 */
public class IntRef
{
    /** The held value. */
    public int value;

    public IntRef(int value) {
        this.value = value;
    }
}
