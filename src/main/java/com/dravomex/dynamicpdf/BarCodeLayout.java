/*
 * Wraps a single float in a public field that callers read and change directly.
 */
package com.dravomex.dynamicpdf;

/**
 * A length a bar code lays out with, such as the height of its human-readable text.
 */
public class BarCodeLayout
{
    public float value;

    public BarCodeLayout(float value)
    {
        this.value = value;
    }
}
