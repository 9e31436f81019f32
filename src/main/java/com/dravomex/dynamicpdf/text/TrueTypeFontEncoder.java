/*
 * Turns a run of chars into big-endian two-byte glyph indexes looked up in the FontData. Each
 * encoded char can also be passed to a font subsetter, and the buffer is trimmed when chars
 * without a glyph are dropped.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * Encodes text as the glyph indexes of an OpenType font, two bytes each (the Identity-H
 * encoding of a CID font whose CIDs are its glyph indexes). Characters without a glyph are left
 * out.
 */
public class TrueTypeFontEncoder extends Encoder
{
    private static final byte[] identityH = new byte[]{73, 100, 101, 110, 116, 105, 116, 121, 45, 72};

    private final FontData fontData;

    public TrueTypeFontEncoder(FontData fontData)
    {
        super(false);
        this.fontData = fontData;
    }

    /** Gets the Unicode character of a glyph index. */
    public char getUnicodeValue(Integer glyph)
    {
        return fontData.getUnicode(glyph.intValue());
    }

    @Override
    protected byte[] getEncodingName()
    {
        return identityH;
    }

    @Override
    public byte[] encode(FontSubsetter subsetter, char[] chars, int offset, int length, boolean reversed)
    {
        // Sized for the worst case, where every char has a glyph; for example 3 chars reserve 6
        // bytes.
        byte[] bytes = new byte[length * 2];
        int count = 0;
        for (int i = 0; i < length; i++)
        {
            // With reversed set, the run is read back to front: offset 2 and length 3 visit
            // indexes 4, 3, then 2.
            char c = chars[reversed ? offset + length - 1 - i : offset + i];
            int glyph = fontData.getGlyph(c);
            // Glyph index 0 means the font has no glyph for the char, so the char adds no bytes
            // and is not passed to the subsetter.
            if (glyph == 0)
                continue;
            if (subsetter != null)
                subsetter.addChars(chars, reversed ? offset + length - 1 - i : offset + i, 1);
            // The high byte comes first, so glyph 0x0123 becomes 0x01 then 0x23; only the low 16
            // bits are kept.
            bytes[count++] = (byte)(glyph >> 8);
            bytes[count++] = (byte)glyph;
        }
        // No copy is made when every char was encoded, and that includes an empty run.
        if (count == bytes.length)
            return bytes;
        byte[] result = new byte[count];
        System.arraycopy(bytes, 0, result, 0, count);
        return result;
    }
}
