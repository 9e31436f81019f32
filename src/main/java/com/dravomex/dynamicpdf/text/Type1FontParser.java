/*
 * Scans the clear-text header of a Type 1 font file, held by the Type1Tokenizer base, for a few
 * values and for the bounds of the encrypted section. Construction runs the whole scan.
 * parseHeader walks tokens until it finds the eexec keyword, storing values after selected name
 * tokens. It then searches backwards from the file end for the zero trailer to measure the
 * encrypted part. The getters only return what that scan left: eexecStart or eexecLength stays -1
 * when the keyword or the trailer was not found.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class Type1FontParser extends Type1Tokenizer {
    private final Type1Font font3;
    private String fontName;
    private int lowerBound;
    private int upperBound;
    private int flags;
    private int stemWidth;
    private float slant;
    private int startOffset;
    private int endOffset;
    private int eexecStart;
    private int eexecLength;
    private static String[] strings = new String[] {
       decodeChars(stringToChars("")),
       decodeChars(stringToChars(""))
    };

    Type1FontParser(Type1Font font, byte[] fontFile) {
        super(font, fontFile);
        font3 = font;
        // -1 means not found, and setting eexecStart is also what ends the header loop.
        eexecStart = -1;
        eexecLength = -1;
        parseHeader();
    }

    private void parseHeader() {
        // Bytes ahead of the first '%' are not tokenised, so the scan begins at the first comment.
        while (hasMore() && peek() != '%') {
            setPos(getPos() + 1);
        }
        while (hasMore() && eexecStart == -1) {
            switch (peek()) {
                case '%':
                    skipLine();
                    break;
                case '(':
                    skipString();
                    break;
                case 'e':
                    if (getData()[getPos() + 1] == 'e'
                        && getData()[getPos() + 2] == 'x'
                        && getData()[getPos() + 3] == 'e'
                        && getData()[getPos() + 4] == 'c') {
                        // Moves past the five letters of eexec and consumes a following CR, LF or
                        // CRLF, so eexecStart points at the byte after the line break.
                        setPos(getPos() + 5);

                        if (peek() == '\r') {
                            setPos(getPos() + 1);
                        }
                        if (peek() == '\n') {
                            setPos(getPos() + 1);
                        }
                        eexecStart = getPos();
                        break;
                    }
                    setPos(getPos() + 1);
                    break;
                case '/':
                    // Names are matched by the hash from readTokenHash; names with no matching
                    // case are ignored.
                    switch (readTokenHash()) {
                        case 113047147:
                            setPos(getPos() + 1);
                            int start = getPos();
                            // Collects the name up to a byte whose Type1Font.charClass is 0x20 or
                            // below, or up to a PostScript delimiter. Those bytes are then decoded
                            // with the charset named by strings[1].
                            while (hasMore() && Type1Font.charClass(font3, peek()) > 0x20
                                   && peek() != '(' && peek() != '<'
                                   && peek() != '[' && peek() != '{'
                                   && peek() != '/' && peek() != '%') {
                                setPos(getPos() + 1);
                            }
                            try {
                                fontName = new String(getData(), start, getPos() - start, strings[1]);
                            } catch (UnsupportedEncodingException e) {
                                throw new GeneratorException(strings[0] + e);
                            }
                            skipWhitespace();
                            break;
                        case 113166074:
                            setPos(getPos() + 1);
                            skipWhitespace();
                            // After skipping one byte and any whitespace, four integers are read
                            // in sequence, then one more byte is skipped.
                            lowerBound = readInt();
                            stemWidth = readInt();
                            upperBound = readInt();
                            flags = readInt();
                            setPos(getPos() + 1);
                            break;
                        case 297322043:
                            endOffset = readInt();
                            break;
                        case 382875365:
                            startOffset = readInt();
                            break;
                        case 718598880:
                            slant = readFloat();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    setPos(getPos() + 1);
                    break;
            }
        }
        // Starts 11 bytes before the end and steps backwards one byte at a time, at most to 1040
        // (16 * 65) bytes from the end. Non-zero bytes such as line breaks between the zeros are
        // simply not counted.
        setPos(getData().length - 11);

        int nb = 0;

        // scan backwards through the trailer for the 512 zeros that close the encrypted part
        while (getPos() > getData().length - 16 * 65) {
            if (peek() == '0') {
                nb++;
            }
            if (nb == 512) {
                // The length runs from eexecStart to the position where the 512th zero was met
                // going backwards. If the window holds fewer zeros, eexecLength stays -1.
                eexecLength = getPos() - eexecStart;
                return;
            }
            setPos(getPos() - 1);
        }
    }

    private void skipLine() {
        while (hasMore() && peek() != '\n' && peek() != '\r') {
            setPos(getPos() + 1);
        }
        skipWhitespace();
    }

    private void skipString() {
        if (peek() == '(') {
            // Tracks nesting so that (a(b)c) ends at its last parenthesis, with level going 1, 2,
            // 1, 0. A parenthesis preceded by a backslash is not counted.
            int level = 1;

            setPos(getPos() + 1);
            while (hasMore() && level > 0) {
                if (peek() == '(' && getData()[getPos() - 1] != '\\') {
                    level++;
                }
                if (peek() == ')' && getData()[getPos() - 1] != '\\') {
                    level--;
                }

                setPos(getPos() + 1);
            }
        } else {
            // If called on anything other than '(', the string is skipped up to the next '>'.
            while (hasMore() && peek() != '>') {
                setPos(getPos() + 1);
            }
        }
        setPos(getPos() + 1);
        skipWhitespace();
    }

    private static String decodeChars(char array[]) {
        int length = array.length;
        for (int i=0;length>i;i++) {
            int multiplier = 3;

            switch(i%5) {
                case 0:multiplier=105; break;
                case 1:multiplier=30; break;
                case 2:multiplier=9; break;
                case 3:multiplier=4; break;
                default:multiplier=3;
            }
            array[i] = (char)(array[i] ^ multiplier);
        }
        return new String(array).intern();
    }

    private static char[] stringToChars(String string) {
        char[] encodedValue = string.toCharArray();
        if (encodedValue.length == 1) {
            encodedValue[0] ^= 3;
        }

        return encodedValue;
    }

    String getFontName() {
        return fontName;
    }

    int getLowerBound() {
        return lowerBound;
    }

    int getUpperBound() {
        return upperBound;
    }

    int getFlags() {
        return flags;
    }

    int getStemWidth() {
        return stemWidth;
    }

    float getSlant() {
        return slant;
    }

    int getEexecStart() {
        return eexecStart;
    }

    int getEexecLength() {
        return eexecLength;
    }

    int readTokenHash() {
        // Steps over the leading '/' before the inherited readToken reads the name.
        setPos(getPos() + 1);
        return readToken();
    }
}
