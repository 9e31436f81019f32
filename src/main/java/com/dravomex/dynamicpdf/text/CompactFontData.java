/*
 * Marks font data as having CFF outlines by answering true to isCompact; all table reading happens
 * in the FontData constructor.
 */
package com.dravomex.dynamicpdf.text;

/**
 * An OpenType font with CFF outlines (a CFF table), embedded as FontFile3 of subtype OpenType.
 */
public class CompactFontData extends FontData
{
    public CompactFontData(byte[] data)
    {
        super(data);
    }

    @Override
    boolean isCompact()
    {
        return true;
    }
}
