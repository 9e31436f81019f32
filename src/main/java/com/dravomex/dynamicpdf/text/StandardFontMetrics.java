/*
 * Parses the metrics of one standard font once and caches them by name for every later caller.
 * read walks the metrics file line by line and sends header lines, character metric lines and
 * kerning lines to their parsers, according to the section markers seen so far. Glyph names are
 * turned into Unicode through a glyph list map that is loaded on first use and shared by all
 * fonts. The results are width tables keyed by code, by character and by glyph name, plus a
 * kerning table keyed by character pair, and both static maps are guarded by the class lock of the
 * synchronized static methods.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The metrics of one of the fourteen standard fonts, read from its AFM file (Adobe Font Metrics),
 * a class path resource of the pdfbox jar (a run time dependency): AFM_DIR/NAME.afm, with the Adobe
 * Glyph List in GLYPH_LIST_DIR/glyphlist.txt and zapfdingbats.txt to map glyph names to Unicode.
 */
final class StandardFontMetrics
{
    private static final String AFM_DIR = "/org/apache/pdfbox/resources/afm/";
    private static final String GLYPH_LIST_DIR = "/org/apache/pdfbox/resources/glyphlist/";
    /**
     * Glyph name to its Unicode values; null until unicodeOf first runs, then holding both lists
     * merged.
     */
    private static HashMap glyphNames;
    /**
     * Font name to parsed metrics; filled only by get.
     */
    private static final HashMap loaded = new HashMap();

    final String fontName;
    short ascender;
    short descender;
    short capHeight;
    short xHeight;
    short stemV;
    short underlinePosition;
    short underlineThickness;
    short italicAngle;
    boolean fixedPitch;
    /**
     * FontBBox in file order: lower left x and y, then upper right x and y; all 0 until a FontBBox
     * line is read.
     */
    short[] bbox = new short[4];
    /**
     * Largest WX met; it starts at 0, so it is never negative.
     */
    short maxWidth;
    /** Width of each code of the font's built-in encoding, -1 where there is no glyph. */
    final short[] widthByCode = new short[256];
    /** Unicode character to width. */
    final HashMap widthByChar = new HashMap();
    /** Glyph name to width. */
    final HashMap widthByName = new HashMap();
    /** Glyph name to code of the built-in encoding. */
    final HashMap codeByName = new HashMap();
    /** (first << 16 | second) Unicode pair to kerning, positive values narrowing. */
    final HashMap kerning = new HashMap();

    private StandardFontMetrics(String fontName)
    {
        this.fontName = fontName;
        // -1 marks codes that no metric line claims; read fills in the others.
        for (int i = 0; i < 256; i++)
            widthByCode[i] = -1;
    }

    /** Gets the metrics of a standard font by its PostScript name. */
    static synchronized StandardFontMetrics get(String fontName)
    {
        // A font is cached only after read returns, so a font whose file fails to load is tried
        // again on the next call rather than stored half filled.
        StandardFontMetrics metrics = (StandardFontMetrics)loaded.get(fontName);
        if (metrics == null)
        {
            metrics = new StandardFontMetrics(fontName);
            metrics.read();
            loaded.put(fontName, metrics);
        }
        return metrics;
    }

    /** Gets the Unicode values of a glyph name, from the Adobe Glyph List. */
    static synchronized char[] unicodeOf(String glyphName)
    {
        // The first call loads both lists into one map; a name found in both keeps the values of
        // each, those of the main list first.
        if (glyphNames == null)
        {
            glyphNames = new HashMap();
            readGlyphList(GLYPH_LIST_DIR + "glyphlist.txt");
            readGlyphList(GLYPH_LIST_DIR + "zapfdingbats.txt");
        }
        char[] values = (char[])glyphNames.get(glyphName);
        // the list names the Greek letters of the Symbol font apart from the like-named signs
        // (Omega is the ohm sign, Omegagreek the letter): a glyph stands for both
        char[] greek = (char[])glyphNames.get(glyphName + "greek");
        if (greek != null)
        {
            if (values == null)
            {
                values = greek;
            }
            else
            {
                char[] both = new char[values.length + greek.length];
                System.arraycopy(values, 0, both, 0, values.length);
                System.arraycopy(greek, 0, both, values.length, greek.length);
                values = both;
            }
        }
        // Names of the uni form with four hex digits that are in neither list give those digits as
        // the character: uni00E9 gives U+00E9, and a tail that is not hex gives null.
        if (values == null && glyphName.startsWith("uni") && glyphName.length() == 7)
        {
            try
            {
                values = new char[]{(char)Integer.parseInt(glyphName.substring(3), 16)};
            }
            catch (NumberFormatException e)
            {
                values = null;
            }
        }
        return values;
    }

    private static InputStream open(String path)
    {
        // Looks the path up on the class path; a missing resource fails at once instead of reading
        // as empty metrics.
        InputStream in = StandardFontMetrics.class.getResourceAsStream(path);
        if (in == null)
            throw new GeneratorException("Font metrics resource not found: " + path);
        return in;
    }

    private static void readGlyphList(String file)
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(open(file), java.nio.charset.Charset.forName("US-ASCII")));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Blank lines and lines starting with # are skipped; a data line is a name, a
                // semicolon and one or more hex codes separated by spaces.
                if (line.length() == 0 || line.charAt(0) == '#')
                    continue;
                int semi = line.indexOf(';');
                if (semi < 0)
                    continue;
                String name = line.substring(0, semi);
                String[] codes = line.substring(semi + 1).trim().split(" ");
                // only names of a single code point are used; sequences (ligatures) are not
                if (codes.length != 1)
                    continue;
                char value = (char)Integer.parseInt(codes[0], 16);
                // Several lines may share a name; each adds its value to the end of that name's
                // array.
                char[] existing = (char[])glyphNames.get(name);
                if (existing == null)
                {
                    glyphNames.put(name, new char[]{value});
                }
                else
                {
                    char[] more = new char[existing.length + 1];
                    System.arraycopy(existing, 0, more, 0, existing.length);
                    more[existing.length] = value;
                    glyphNames.put(name, more);
                }
            }
        }
        catch (IOException e)
        {
            throw new GeneratorException("Glyph list could not be read: " + e.getMessage());
        }
        finally
        {
            try { reader.close(); } catch (IOException e) { }
        }
    }

    private void read()
    {
        // The file is read as ISO-8859-1, so every byte maps to one character whatever the
        // platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(open(AFM_DIR + fontName + ".afm"), java.nio.charset.Charset.forName("ISO-8859-1")));
        try
        {
            String line;
            boolean inMetrics = false;
            boolean inKerning = false;
            // Section markers switch the parser. Everything outside the metrics and kerning
            // sections, other sections included, goes to readHeader, which ignores keys it does
            // not know.
            while ((line = reader.readLine()) != null)
            {
                // Lines are trimmed first, so indented markers and entries are still recognized.
                line = line.trim();
                if (line.startsWith("StartCharMetrics"))
                {
                    inMetrics = true;
                    continue;
                }
                if (line.startsWith("EndCharMetrics"))
                {
                    inMetrics = false;
                    continue;
                }
                if (line.startsWith("StartKernPairs"))
                {
                    inKerning = true;
                    continue;
                }
                if (line.startsWith("EndKernPairs"))
                {
                    inKerning = false;
                    continue;
                }
                if (inMetrics)
                    readCharMetric(line);
                else if (inKerning)
                    readKernPair(line);
                else
                    readHeader(line);
            }
        }
        catch (IOException e)
        {
            throw new GeneratorException("Font metrics could not be read: " + e.getMessage());
        }
        finally
        {
            try { reader.close(); } catch (IOException e) { }
        }
        // fonts without an Ascender/Descender entry (Symbol, ZapfDingbats) take their bounding box
        if (ascender == 0)
            ascender = bbox[3];
        if (descender == 0)
            descender = bbox[1];
        if (capHeight == 0)
            capHeight = bbox[3];
    }

    private static short number(String value)
    {
        // Fractional values are rounded to whole units, halves upward: 718.4 gives 718 and -9.5
        // gives -9.
        return (short)Math.round(Float.parseFloat(value.trim()));
    }

    private void readHeader(String line)
    {
        // A header line is a key, one space, then its value; a line with no space, such as a bare
        // keyword, is skipped.
        int space = line.indexOf(' ');
        if (space < 0)
            return;
        String key = line.substring(0, space);
        String value = line.substring(space + 1).trim();
        if (key.equals("Ascender"))
            ascender = number(value);
        else if (key.equals("Descender"))
            descender = number(value);
        else if (key.equals("CapHeight"))
            capHeight = number(value);
        else if (key.equals("XHeight"))
            xHeight = number(value);
        else if (key.equals("StdVW"))
            stemV = number(value);
        else if (key.equals("UnderlinePosition"))
            underlinePosition = number(value);
        else if (key.equals("UnderlineThickness"))
            underlineThickness = number(value);
        else if (key.equals("ItalicAngle"))
            italicAngle = number(value);
        else if (key.equals("IsFixedPitch"))
            fixedPitch = value.equals("true");
        else if (key.equals("FontBBox"))
        {
            // The four box numbers are split on any run of white space; missing trailing numbers
            // leave their slots at 0.
            String[] parts = value.split("\\s+");
            for (int i = 0; i < 4 && i < parts.length; i++)
                bbox[i] = number(parts[i]);
        }
    }

    private void readCharMetric(String line)
    {
        int code = -1;
        short width = 0;
        String name = null;
        // A metric line is a list of items separated by semicolons: C 65 ; WX 722 ; N A gives code
        // 65, width 722 and name A, and other items are ignored.
        String[] items = line.split(";");
        for (int i = 0; i < items.length; i++)
        {
            String item = items[i].trim();
            if (item.startsWith("C "))
                code = Integer.parseInt(item.substring(2).trim());
            else if (item.startsWith("WX "))
                width = number(item.substring(3));
            else if (item.startsWith("N "))
                name = item.substring(2).trim();
        }
        // Entries without a name are dropped, even when they give a code and a width.
        if (name == null)
            return;
        if (width > maxWidth)
            maxWidth = width;
        widthByName.put(name, Short.valueOf(width));
        // Unencoded glyphs (code -1) get a width by name and by character, but no code slot and no
        // entry in codeByName.
        if (code >= 0 && code < 256)
        {
            widthByCode[code] = width;
            codeByName.put(name, Integer.valueOf(code));
        }
        // Every Unicode value of the name gets the width; a later glyph with the same value
        // overwrites it.
        char[] unicode = unicodeOf(name);
        if (unicode != null)
        {
            for (int i = 0; i < unicode.length; i++)
                widthByChar.put(Character.valueOf(unicode[i]), Short.valueOf(width));
        }
    }

    private void readKernPair(String line)
    {
        if (!line.startsWith("KPX "))
            return;
        // A pair line holds KPX, the two glyph names and the amount: KPX A V -80 stores 80 for
        // every Unicode value of A paired with every value of V.
        String[] parts = line.split("\\s+");
        if (parts.length < 4)
            return;
        char[] first = unicodeOf(parts[1]);
        char[] second = unicodeOf(parts[2]);
        // Pairs whose names have no Unicode value are dropped, since the table is keyed by
        // character.
        if (first == null || second == null)
            return;
        // AFM pairs move the second glyph (negative = closer); stored here as positive = narrower
        Short value = Short.valueOf((short)-number(parts[3]));
        // Each char fits in 16 bits, so first << 16 | second is a distinct key for each ordered
        // pair.
        for (int i = 0; i < first.length; i++)
            for (int j = 0; j < second.length; j++)
                kerning.put(Integer.valueOf(first[i] << 16 | second[j]), value);
    }

    /** Gets the width of a Unicode character, or -1 when the font has no glyph for it. */
    int widthOf(char c)
    {
        Short width = (Short)widthByChar.get(Character.valueOf(c));
        return width == null ? -1 : width.shortValue();
    }

    /** Gets the kerning of a pair of Unicode characters. */
    int kernOf(char first, char second)
    {
        Short value = (Short)kerning.get(Integer.valueOf(first << 16 | second));
        // Pairs that are not listed give 0, no adjustment.
        return value == null ? 0 : value.shortValue();
    }

    /**
     * Builds the table of (Unicode, code) pairs of the font's built-in encoding, in Unicode
     * order, for the characters above U+00FF.
     */
    int[][] unicodeToCodeTable()
    {
        // A TreeMap keeps the pairs sorted by Unicode value for the returned table.
        java.util.TreeMap pairs = new java.util.TreeMap();
        java.util.Iterator names = codeByName.keySet().iterator();
        while (names.hasNext())
        {
            String name = (String)names.next();
            char[] unicode = unicodeOf(name);
            if (unicode == null)
                continue;
            int code = ((Integer)codeByName.get(name)).intValue();
            for (int i = 0; i < unicode.length; i++)
            {
                // Values up to U+00FF are left out. When several names give the same value, the
                // first one met keeps it, and the iteration order of the map decides which that
                // is.
                if (unicode[i] > 0xFF && !pairs.containsKey(Integer.valueOf(unicode[i])))
                    pairs.put(Integer.valueOf(unicode[i]), Integer.valueOf(code));
            }
        }
        // Each row is {unicode, code}, and the rows come in ascending Unicode order.
        int[][] table = new int[pairs.size()][];
        int i = 0;
        java.util.Iterator entries = pairs.entrySet().iterator();
        while (entries.hasNext())
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)entries.next();
            table[i++] = new int[]{((Integer)entry.getKey()).intValue(), ((Integer)entry.getValue()).intValue()};
        }
        return table;
    }
}
