/*
 * Adds nothing to IntRef except the name. Its value starts at the constructor argument.
 */
package com.dravomex.dynamicpdf;

/**
 * A mutable int position (an index into a row list, a byte buffer, ...) that a callee advances.
 */
public class IntCursor extends IntRef
{
    public IntCursor(int value) {
        super(value);
    }
}
