/*
 * Holds a public, mutable float, so a method can return an extra value.
 */
package com.dravomex.dynamicpdf;

/**
 * A mutable float passed by reference, so a method can hand back a second result.
 */
public class FloatRef
{
    /** The held value. */
    public float value;

    public FloatRef(float value) {
        this.value = value;
    }
}
