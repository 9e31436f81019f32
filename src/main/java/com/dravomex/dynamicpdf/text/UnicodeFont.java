/*
 * Describes one fixed Unicode font with built-in metrics and writes it to a PDF as three objects:
 * a Type0 font, a descendant CIDFontType2 font with its widths, and a font descriptor. Its name
 * and CID system strings come from static tables that are set once when the class loads. Every
 * metric is a constant, and getGlyphWidth derives widths from the character's code range alone.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Class providing functionality for a Unicode font.
 *
 */
public class UnicodeFont extends Font
{
    private String fontName;

    /**
     * Entries 0 and 1 are written as the CIDSystemInfo registry and ordering, and entry 2 becomes
     * the font name.
     */
    private static String[] cidSystemStrings;
    private static byte[] baseFontName;
    private static byte[] encodingName;

    static
    {
        cidSystemStrings = new String[] {

            xorDecode(stringToChars("")), 
            xorDecode(stringToChars("")), 
            xorDecode(stringToChars(""))
        };

        baseFontName = new byte[] {};
        encodingName = new byte[] {};

    }

    private static String xorDecode(char[] source)
    {
        int keyIndex;

        for (int i = 0, length = source.length; length > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                {
                    keyIndex = 4;
                    break;
                }
                case 1:
                {
                    keyIndex = 105;
                    break;
                }
                case 2:
                {
                    keyIndex = 12;
                    break;
                }
                case 3:
                {
                    keyIndex = 67;
                    break;
                }
                default:
                {
                    keyIndex = 9;
                    break;
                }
            }
            source[i] = (char)(source[i] ^ keyIndex);
        }
        return new String(source).intern();
    }

    private static char[] stringToChars(String source)
    {
		char[] buffer;

        buffer = source.toCharArray();
        if (buffer.length == 1)
        {
            buffer[0] = (char)(buffer[0] ^ (9));
        }
        return buffer;
    }

	/**
	 * Constructs a <code>UnicodeFont</code> instance.
	 */
	public UnicodeFont()
	{
        super(Encoder.getUnicode());

        // The name does not depend on any input, so it is the same for every instance.
        fontName = cidSystemStrings[2];

	}

    /**
     * Begins three objects in a fixed order, and getRequiredPdfObjects returns 3 to match, so
     * adding or removing an object here means changing that count too. The first two objects each
     * write a reference obtained from getObjectNumber(1).
     */
    @Override
    public void draw(DocumentWriter writer)
    {
        // Type0 font object.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Font.text_Type0);
        writer.writeName(Font.text_BaseFont);
        writer.writeName(baseFontName);
        writer.writeName(Font.text_Encoding);
        writer.writeName(encodingName);
        writer.writeName(Font.text_DescendantFonts);
        writer.writeArrayOpen();
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();

        // Descendant CIDFontType2 font object.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Font.text_CIDFontType2);
        writer.writeName(Font.text_BaseFont);
        writer.writeName(baseFontName);
        writer.writeName(Font.text_CIDSystemInfo);
        writer.writeDictionaryOpen();
        writer.writeName(Font.text_Registry);
        writer.writeText(cidSystemStrings[0]);
        writer.writeName(Font.text_Ordering);
        writer.writeText(cidSystemStrings[1]);
        writer.writeName(Font.text_Supplement);
        writer.writeNumber(2);
        writer.writeDictionaryClose();
        writer.writeName(Font.text_FontDescriptor);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeName((byte)87); // W
        writer.writeArrayOpen();

        // Write character widths.
        writer.writeNumber1();
        // In the PDF W array, a first CID, a last CID and one width form a range; here every CID
        // from the value written by writeNumber1 through 95 gets width 500.
        writer.writeNumber(95);
        writer.writeNumber(500);

        // CIDs 814 through 939 share width 500.
        writer.writeNumber(814);
        writer.writeNumber(939);
        writer.writeNumber(500);

        // A CID followed by an array gives widths for consecutive CIDs starting at that CID; here
        // only CID 7712, and below it CID 7716, get 500.
        writer.writeNumber(7712);
        writer.writeArrayOpen();
        writer.writeNumber(500);
        writer.writeArrayClose();

        writer.writeNumber(7716);
        writer.writeArrayOpen();
        writer.writeNumber(500);
        writer.writeArrayClose();
        writer.writeArrayClose();

        // DW sets 1000 as the width of every CID that the W array does not cover.
        writer.writeName(Font.text_DW);
        writer.writeNumber(1000);
        writer.writeDictionaryClose();
        writer.writeEndObject();
       
        // Font descriptor object.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Font.text_FontDescriptor);
        writer.writeName(Font.text_FontBBox);
        writer.writeArrayOpen();
        // Bounding box as lower-left x and y, then upper-right x and y, in glyph units; its top,
        // 880, equals getAscender.
        writer.writeNumber( - 25);
        writer.writeNumber( - 254);
        writer.writeNumber(1000);
        writer.writeNumber(880);
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();

    }

    @Override
    public short getAscender()
    {
        return 880;
    }

    @Override
    public short getDescender()
    {
        return - 120;
    }

    @Override
    public int getGlyphWidth(char c)
    {

        // Widths depend only on the code value: codes above 0xFF give 1000, 32 through 255 give
        // 500 (for example 'A', 65), and control codes below 32 give 1000.
        if (c > '\u00ff')
        {
            return 1000;
        }
        if (c >= 32)
        {
            return 500;
        }
        return 1000;
    }

    @Override
    public LineBreaker getLineBreaker()
    {
        return LineBreaker.getUniversal();
    }

    @Override
    public String getName()
    {
        return this.fontName;
    }

    @Override
    public int getRequiredPdfObjects()
    {
        // Must equal the number of objects draw begins.
        return 3;
    }

    @Override
    public short getTypoAscender()
    {
        // The typographic ascender and descender reuse the plain values, 880 and -120.
        return getAscender();
    }

    @Override
    public short getTypoDescender()
    {
        return getDescender();
    }

    @Override
    public short getCapHeight()
    {
        return 102;
    }

    @Override
    public short getStemVertical()
    {
        return 250;
    }

    @Override
    public short getLeading()
    {
        return 0;
    }

    @Override
    public short getMaxWidth()
    {
        return 0;
    }

}
