package com.dravomex.dynamicpdf.text;

/**
 * A Type 1 font file being parsed.
 */
class Type1Font
{
    /** Gets the character value of a byte of the font program. */
    static int charValue(Type1Font font, byte b)
    {
        return b & 0xFF;
    }

    /** Gets the class of a byte of the font program: its value, compared with the delimiters. */
    static int charClass(Type1Font font, byte b)
    {
        return charValue(font, b);
    }
}
