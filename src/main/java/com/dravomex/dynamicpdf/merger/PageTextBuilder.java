/*
 * Rebuilds readable text for page lines from positioned text items. A caller creates one TextLine
 * per line, fills them through getLine, and registers each line's fonts with setFonts before
 * calling buildText for that line. setFonts resolves font resource dictionaries into decoder
 * objects kept in fonts by font name, and records in fontKeys which resource name maps to which
 * font name for a given index. buildText decodes each item with its font and uses ascent, descent,
 * leading and item offsets to choose a space or a line break between consecutive items.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.util.Hashtable;

class PageTextBuilder
{
    /**
     * Five shared strings built once at class load through toChars and decodeChars; registerFonts
     * compares a font dictionary's name against them to pick the decoder class.
     */
    private static String[] strings = { decodeChars( toChars("")), decodeChars( toChars("")), decodeChars( toChars("")), decodeChars( toChars("")), decodeChars( toChars("")) };
    /**
     * One slot per line, each filled with an empty TextLine by the constructor, so getLine returns
     * an object for every valid index.
     */
    private TextLine[] lines = null;
    private String[] fontNames = null;
    /**
     * Decoder objects keyed by font name and shared by all lines, so a font read for one line is
     * reused by the others.
     */
    private Hashtable fonts = new Hashtable();
    /**
     * Maps resource name concatenated with the line index, e.g. "F1" and 3 give "F13", to the font
     * name used as a key in fonts.
     */
    private Hashtable fontKeys = new Hashtable();
    private int index = 0;

    PageTextBuilder(int lineCount)
    {
        lines = new TextLine[lineCount];
        int i = 0;
        while(i < lineCount)
        {
            lines[i] = new TextLine();
            i += 1;
        }
    }
    /**
     * Turns an item's raw vertical position into an offset comparable with previousOffset;
     * Float.MIN_VALUE marks an unknown position and is returned untouched from the indent
     * branches. With an indent, the offset shifts by the indent, or by the leading when the indent
     * is -1 on a positive offset or is unset. Then a set anchor makes the result relative to
     * previousOffset, while an unset anchor collapses it to previousOffset. Example: offset 700,
     * indent 20, anchor set, previousOffset 100 gives 100 + 680 = 780.
     */
    private float computeOffset(float offset, float previousOffset, float defaultLeading, HexString text)
    {
        if (text.hasIndent())
        {
            if (text.getIndent() != Float.MIN_VALUE)
            {
                if (offset > (float)0 && text.getIndent() == (float)-1)
                {
                    if (offset == Float.MIN_VALUE)
                    {
                        return offset;
                    }
                    offset = offset - defaultLeading;
                    return text.hasAnchor() ? (text.getAnchor() != Float.MIN_VALUE ? previousOffset + offset : previousOffset) : offset;
                }
                if (offset == Float.MIN_VALUE)
                {
                    return offset;
                }
                offset = offset - text.getIndent();
                return text.hasAnchor() ? (text.getAnchor() != Float.MIN_VALUE ? previousOffset + offset : previousOffset) : offset;
            }
            // Indent present but unset: negative offsets move down by one leading and the rest
            // move up by one.
            if (offset < (float)0)
            {
                if (offset == Float.MIN_VALUE)
                {
                    return offset;
                }
                offset = offset - defaultLeading;
                return text.hasAnchor() ? (text.getAnchor() != Float.MIN_VALUE ? previousOffset + offset : previousOffset) : offset;
            }
            if (offset == Float.MIN_VALUE)
            {
                return offset;
            }
            offset = offset + defaultLeading;
            return text.hasAnchor() ? (text.getAnchor() != Float.MIN_VALUE ? previousOffset + offset : previousOffset) : offset;
        }
        return text.hasAnchor() ? (text.getAnchor() != Float.MIN_VALUE ? previousOffset + offset : previousOffset) : offset;
    }
    /**
     * Chooses between a space and a line break before the next item by comparing its vertical band
     * with the previous item's. Any matching overlap test yields one space, never doubled because
     * an existing trailing space is kept. Only when none match is a line break appended, and only
     * for non-empty text. The buffer must already hold a character, since its last char is read.
     */
    private void appendSeparator(float offset, String text, float previousOffset, float previousAscent, float previousDescent, HexString item, String fontKey, StringBuffer buffer)
    {
        // A font size of 1 or less counts as unset and becomes 12 points, as in buildText.
        float fontSize = (float)12;
        if (item.getFontSize() > (float)1)
        {
            fontSize = item.getFontSize();
        }
        float ascent = ((BaseFont)fonts.get(fontKeys.get(fontKey))).getFont().getAscender(fontSize);
        float descent = ((BaseFont)fonts.get(fontKeys.get(fontKey))).getFont().getDescender(fontSize);
        float adjustedOffset = offset + (float)0.45 * ascent;
        // The same truncated position counts as the same line, e.g. previous 700.4 and current
        // 700.9 both truncate to 700 and get a space.
        if (offset == (float)0 || (int)offset == (int)previousOffset)
        {
            if (buffer.charAt(buffer.length() - 1) == ' ')
            {
                return;
            }
            buffer.append(' ');
            return;
        }
        // Taller font on the next item: it stays on the line when the point 45% up its ascent lies
        // between the previous baseline and one ascent above it.
        if (ascent > previousAscent)
        {
            float baseline = previousOffset + descent;
            
            if ((int)baseline <= Math.round(adjustedOffset) && adjustedOffset - baseline <= ascent)
            {
                if (buffer.charAt(buffer.length() - 1) == ' ')
                {
                    return;
                }
                buffer.append(' ');
                return;
            }
        }
        // Moving up: same line when the new offset falls within the previous item's ascent above
        // its own offset.
        if (previousOffset < offset)
        {
            int previousEnd = (int)(previousAscent + previousOffset);
            
            if (previousEnd >= (int)offset && (int)(descent + offset) <= previousEnd)
            {
                if (buffer.charAt(buffer.length() - 1) == ' ')
                {
                    return;
                }
                buffer.append(' ');
                return;
            }
        }
        // Moving down: same line when the two positions are within half the previous descent or
        // half the new ascent.
        if (previousOffset > offset && ((int)(previousOffset + previousDescent / (float)2) <= (int)offset || (int)(offset + ascent / (float)2) >= (int)previousOffset))
        {
            if (buffer.charAt(buffer.length() - 1) == ' ')
            {
                return;
            }
            buffer.append(' ');
            return;
        }
        if (!text.equals("") || text.equals(" ") && item.getSuffix() != null)
        {
            buffer.append("\n");
        }
    }
    /**
     * Each reference entry in the resource dictionary consumes the next name from fontNames, so
     * fontNames must follow the order of the reference entries; other entries are skipped and
     * consume no name. A font name already registered keeps its first decoder, but the
     * resource-name mapping is still recorded for the current index.
     */
    private void registerFonts(PdfDictionary fontResources, ObjectResolver resolver, String[] fontNames)
    {
        ObjectEntry fontEntry;
        int fontIndex = 0;
        String currentFontName = null;
        fontEntry = fontResources.getFirstEntry();
        while(fontEntry != null)
        {
            PdfDictionary fontDict = null;
            if (fontEntry.getObject().getKind() == PdfObjectType.REFERENCEOBJECT)
            {
                fontDict = (PdfDictionary)fontEntry.getObject().resolve(resolver);
                currentFontName = fontNames[fontIndex++];
            }
            if (fontDict != null)
            {
                if (!fonts.containsKey(currentFontName))
                {
                    ObjectEntry entry = fontDict.getFirstEntry();
                    String baseFontName = null;
                    // Stops at the first entry whose key hash matches the constant; that entry's
                    // value must be a name token.
                    while(entry != null)
                    {
                        if (entry.getToken().getHash() == 332800284)
                        {
                            baseFontName = ((NameToken)entry.getObject()).getName();
                        }
                        entry = entry.getNext();
                        if (baseFontName != null)
                        {
                            break;
                        }
                    }
                    // strings[4] and strings[2] both select SimpleFontDecoder; a name matching
                    // none of the five leaves the font unregistered, so items using it produce no
                    // text.
                    if (baseFontName.equals(strings[4]) || baseFontName.equals(strings[2]))
                    {
                        SimpleFontDecoder fontDecoder = new SimpleFontDecoder();
                        fontDecoder.readFont(resolver, fontEntry);
                        fonts.put(currentFontName, fontDecoder);
                    } else if (baseFontName.equals(strings[3]))
                    {
                        CompositeFont compositeFont = new CompositeFont();
                        compositeFont.readFont(resolver, fontEntry);
                        fonts.put(currentFontName, compositeFont);
                    } else if (baseFontName.equals(strings[1]))
                    {
                        CompositeFontDecoder compositeFontDecoder = new CompositeFontDecoder();
                        compositeFontDecoder.readFont(resolver, fontEntry);
                        fonts.put(currentFontName, compositeFontDecoder);
                    } else if (baseFontName.equals(strings[0]))
                    {
                        SimpleFont simpleFont = new SimpleFont();
                        simpleFont.readFont(resolver, fontEntry);
                        fonts.put(currentFontName, simpleFont);
                    }
                }
                if (!fontKeys.containsKey(fontEntry.getToken().getName() + "" + String.valueOf(index)))
                {
                    fontKeys.put(fontEntry.getToken().getName() + "" + String.valueOf(index), currentFontName);
                }
            }
            fontEntry = fontEntry.getNext();
        }
    }
    /**
     * XORs each char in place with a key chosen by its position modulo 5 (4, 11, 86, 108, 1), then
     * interns the result so equal strings share one instance.
     */
    private static String decodeChars(char[] data)
    {
        int i = 0;
        int length = data.length;
        while(length > i)
        {
            char byteValue = data[i];
            int keyOffset = (0);
            switch (i % 5)
            {
                case 0:
                    keyOffset = (4);
                    break;
                    
                case 1:
                    keyOffset = (11);
                    break;

                case 2:
                    keyOffset = (86);
                    break;
                    
                case 3:
                    keyOffset = (108);
                    break;
                    
                default:
                    keyOffset = (1);
                    break;
            }
            data[i] = (char)(byteValue ^ keyOffset);
            i++;
        }
        return new String(data).intern();
    }
    /**
     * A one-char input has that char XORed with 1 before decodeChars runs; longer inputs pass
     * through unchanged.
     */
    private static char[] toChars(String text)
    {
        char[] data = text.toCharArray();
        if (data.length == 1)
        {
            data[0] ^= 1;
        }
        return data;
    }
    /**
     * The font lookup appends lineIndex to each item's font key, so fonts are found only when
     * setFonts was called with fontIndex equal to this line index. Items whose font is not
     * registered add nothing and leave the tracking state unchanged.
     */
    String buildText(int lineIndex)
    {
        // Offset, ascent and descent of the last item that produced non-empty text, the reference
        // for the next separator decision.
        float currentOffset = (float)0;
        float lastBaseline = (float)0;
        float lastDescent = (float)0;
        StringBuffer textBuilder = new StringBuffer();
        
        for (int i = 0; i < lines[lineIndex].getItems().size(); i++)
        {
            HexString item = (HexString)lines[lineIndex].getItems().get(i);
            float y = item.getAnchor();
            String decodedText = null;
            String fontKey = item.getFontKey() + "" + String.valueOf(lineIndex);
            float lineHeight = (float)0;
            float ascent = (float)0;
            float descent = (float)0;
            if (fontKeys.get(fontKey) != null)
            {
                float fontSize = (float)12;
                if (item.getFontSize() > (float)1)
                {
                    fontSize = item.getFontSize();
                }
                Font pdfFont = ((BaseFont)fonts.get(fontKeys.get(fontKey))).getFont();
                ascent = pdfFont.getAscender(fontSize);
                descent = pdfFont.getDescender(fontSize);
                lineHeight = pdfFont.getDefaultLeading(fontSize);
                if (fonts.get(fontKeys.get(fontKey)) != null)
                {
                    BaseFont baseFont = (BaseFont)fonts.get(fontKeys.get(fontKey));
                    decodedText = baseFont.decodeString(item);
                }
            }
            float offset = computeOffset(y, currentOffset, lineHeight, item);
            // An explicit new-line flag overrides the geometry: TRUE forces a break and moves the
            // offset down one leading, FALSE forces a space.
            if (item.getNewLine() != InheritableBoolean.INHERIT)
            {
                if (item.getNewLine() == InheritableBoolean.TRUE)
                {
                    offset = currentOffset - lineHeight;
                    textBuilder.append("\n");
                } else
                {
                    textBuilder.append(' ');
                }
            }
            else if (i > 0)
            {
                // With no flag, the first item gets no separator; later ones get a space when the
                // position is unknown or unchanged, otherwise appendSeparator decides.
                if (offset == Float.MIN_VALUE || currentOffset == offset)
                {
                    textBuilder.append(' ');
                } else if (fontKeys.get(fontKey) != null && fonts.get(fontKeys.get(fontKey)) != null)
                {
                    appendSeparator( offset, decodedText, currentOffset, lastBaseline, lastDescent, item, fontKey, textBuilder);
                }
            }
            if (fontKeys.get(fontKey) != null && fonts.get(fontKeys.get(fontKey)) != null)
            {
                textBuilder.append(decodedText);
                if (!decodedText.equals(""))
                {
                    // A zero or unknown position keeps the previous offset, so the next comparison
                    // still has a real reference.
                    if (offset == Float.MIN_VALUE || offset == (float)0)
                    {
                        offset = currentOffset;
                    }
                    currentOffset = offset;
                    lastBaseline = ascent;
                    lastDescent = descent;
                }
            }
        }
        return textBuilder.toString();
    }
    /**
     * The index is set before registering so new fontKeys entries carry fontIndex; with null
     * resources only fontNames is stored and index keeps its old value.
     */
    void setFonts(String[] fontNames, PdfDictionary fontResources, ObjectResolver resolver, int fontIndex)
    {
        if (fontResources != null)
        {
            index = fontIndex;
            registerFonts(fontResources, resolver, fontNames);
        }
        this.fontNames = fontNames;
    }
    TextLine getLine(int index)
    {
        return lines[index];
    }
}
