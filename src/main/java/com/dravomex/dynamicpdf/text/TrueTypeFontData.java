/*
 * Holds the bytes of a TrueType-outlined font and tells callers, through isCompact returning
 * false, that it is not compact.
 */
package com.dravomex.dynamicpdf.text;

/**
 * An OpenType font with TrueType outlines (a glyf table), embedded as FontFile2.
 */
public class TrueTypeFontData extends FontData
{
    public TrueTypeFontData(byte[] data)
    {
        super(data);
    }

    @Override
    boolean isCompact()
    {
        return false;
    }
}
