/*
 * Defines how characters become font codes: subclasses implement encode, and writeEncoded wraps
 * the resulting bytes in a PDF string. Four shared encoders are created on first request by
 * synchronized getters and then reused. The single-byte flag decides the byte width reported by
 * isUnicode, getByteWidth and its two aliases. drawEncoding writes an Encoding entry only for
 * subclasses that name an encoding.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

/**
 * Converts text to the character codes of a font. Single-byte encoders give one byte per
 * character; the others give two.
 */
public abstract class Encoder
{
    /** Global switches consulted by the encoders' control flow; false unless set. */
    public static boolean enabled;
    public static boolean flowFlag;
    public static boolean flowSwitch;
    /** The Encoding key of a font dictionary. */
    public static byte[] encodingKey = new byte[]{69, 110, 99, 111, 100, 105, 110, 103};

    private static Encoder unicode;
    private static Encoder winAnsi;
    private static Encoder symbol;
    private static Encoder dingbats;

    private final boolean singleByte;

    /**
     * @param singleByte true when each character is encoded as one byte
     */
    protected Encoder(boolean singleByte)
    {
        // The flag is fixed at construction, and every width query is derived from it.
        this.singleByte = singleByte;
    }

    /** Gets the two-byte Unicode encoder of the CID fonts. */
    public static synchronized Encoder getUnicode()
    {
        // The getter creates the encoder under the class lock, so callers that arrive at the same
        // time on first use still get one shared instance.
        if (unicode == null)
            unicode = new UnicodeEncoder();
        return unicode;
    }

    /** Gets the WinAnsi encoder of the standard Latin fonts. */
    public static synchronized Encoder getWinAnsi()
    {
        if (winAnsi == null)
            winAnsi = new SingleByteEncoder();
        return winAnsi;
    }

    /** Gets the encoder of the Symbol font (its built-in encoding). */
    public static synchronized Encoder getSymbol()
    {
        if (symbol == null)
            symbol = new WinAnsiEncoder();
        return symbol;
    }

    /** Gets the encoder of the Zapf Dingbats font. */
    public static synchronized Encoder getDingbats()
    {
        if (dingbats == null)
            dingbats = new DingbatEncoder();
        return dingbats;
    }

    /** Tells whether characters are encoded with two bytes, as Unicode code units. */
    public boolean isUnicode()
    {
        return !singleByte;
    }

    /** Gets the number of bytes of a character code. */
    public int bytesPerChar()
    {
        return getByteWidth();
    }

    /** Gets the number of bytes of a character code. */
    public int getByteWidth()
    {
        return singleByte ? 1 : 2;
    }

    /** Gets the largest number of bytes of a character code. */
    public int getMaxBytesPerChar()
    {
        return getByteWidth();
    }

    /**
     * Gets the name of the encoding written in the font dictionary, or null for the font's
     * built-in encoding.
     */
    protected byte[] getEncodingName()
    {
        // The default null makes drawEncoding write nothing; a subclass overrides this to name its
        // encoding.
        return null;
    }

    /** Writes the Encoding entry of a font dictionary, when the encoding has a name. */
    public void drawEncoding(DocumentWriter writer)
    {
        byte[] name = getEncodingName();
        if (name != null)
        {
            writer.writeName(encodingKey);
            writer.writeName(name);
        }
    }

    /**
     * Encodes length characters from offset; reversed gives the codes in reverse order (right
     * to left text). Characters the font cannot show are left out.
     */
    public abstract byte[] encode(FontSubsetter subsetter, char[] chars, int offset, int length, boolean reversed);

    /** Writes the codes of the characters as a PDF string. */
    public void writeEncoded(PdfByteBuffer buffer, FontSubsetter subsetter, char[] chars, int offset, int length, boolean reversed)
    {
        // Characters that encode leaves out simply do not appear; if every character is left out,
        // the string is written as ().
        byte[] codes = encode(subsetter, chars, offset, length, reversed);
        buffer.writeOpenParen();
        for (int i = 0; i < codes.length; i++)
            buffer.writeEscapedByte(codes[i]);
        buffer.writeCloseParen();
    }
}
