/*
 * Wraps one immutable int value and, separately, holds two static ints shared across the package.
 */
package com.dravomex.dynamicpdf.text;

/**
 * Switches consulted by the control flow of the font table readers; zero unless set.
 */
public class Flags
{
    static int mode;
    static int flowState;

    private final int value;

    public Flags(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
