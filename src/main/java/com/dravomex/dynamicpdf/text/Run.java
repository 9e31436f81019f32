/*
 * Holds one FDSelect run: its first glyph is fixed, while its font DICT value can be changed after
 * construction.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A run of an FDSelect table: glyphs from first on use the font DICT value.
 */
class Run
{
    private final int first;
    private byte value;

    Run(int first, byte value)
    {
        this.first = first;
        this.value = value;
    }

    int getFirst()
    {
        return first;
    }

    byte getValue()
    {
        return value;
    }

    void setValue(byte value)
    {
        this.value = value;
    }
}
