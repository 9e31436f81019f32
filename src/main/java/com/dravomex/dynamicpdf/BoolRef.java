/*
 * Holds one mutable boolean in a public field, which a method can set as an extra result for the
 * caller to read after the call.
 */
package com.dravomex.dynamicpdf;

/**
 * A mutable boolean passed by reference, so a method can hand back a second result.
 */
public class BoolRef
{
    /** The held value. */
    public boolean value;

    public BoolRef(boolean value) {
        this.value = value;
    }
}
