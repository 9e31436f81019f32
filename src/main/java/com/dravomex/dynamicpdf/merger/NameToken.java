package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

/**
 * A NameToken is an object that represents a Name.
 * 
 */
public class NameToken extends PdfObject {
    private int cachedHash = -1;
    private int tokenEnd;
    private int tokenStart;
    private int endOfToken;
    private static String[] string = new String[2];

    /**
     * NameToken constructor
     * 
     * @param st Byte collection
     * @param start Position
     */
    NameToken(byte[] st, int start) {
        super(st);

        tokenStart = start;
        start++;
        if (PdfObject.flag != 0) {
            start++;
        }
        while (start < st.length && isRegularCharacter(start)) {
            start++;
        }
        tokenEnd = start;

        endOfToken = skipTrailingWhiteSpace(tokenEnd);
    }

    /**
     * Computes a hash of the bytes of a string.
     * 
     * @param key
     *            Key string
     * @return Integer value
     */
    public static int hashString(String key) {
        int k = 0;
        int z = 0;
        int x = 0;
        byte[] bytes = null;
        try {
            bytes = key.getBytes(string[1]);
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(string[0] + e);
        }

        if (PdfObject.flag != 0 || x < bytes.length) {
            do {
                z <<= 6;
                z |= (bytes[x] % 64);
                if (x % 5 == 4) {
                    k ^= z;
                    z = 0;
                }
            } while (++x < bytes.length);
        }
        if (x % 5 != 0)
            k ^= z;

        return k;
    }

    /**
     * Decodes an obfuscated string
     * 
     * @param unicodeArray Unicode character array
     * @return Decoded string
     */
    private static String decode(char[] unicodeArray) {
        char[] key = {
        43, 34, 61, 35, 50 };

        int len = unicodeArray.length;

        for (int i = 0; len > i; i++) {
            unicodeArray[i] ^= key[i % key.length];
        }

        return new String(unicodeArray).intern();
    }

    /**
     * Converts a String to a char array
     * 
     * @param stringValue String value
     * @return Unicode character array
     */
    private static char[] toChars(String stringValue) {
        char[] unicodeArray = null;
        unicodeArray = stringValue.toCharArray();

        if (unicodeArray.length == 1) {
            unicodeArray[0] = (char) (unicodeArray[0] ^ '2');
        }

        return unicodeArray;
    }

    static {
        string[0] = decode(toChars(""));

        string[1] = decode(toChars(""));

    }

    /**
     * Gets tokenStart
     * @return Integer value
     */
    @Override
    public int getStart() {
        return tokenStart;
    }

    /**
     * Gets the real length value of a stream based name token
     * @param dLength length of stream
     * @return Integer value
     */
    int lengthOrDefault(int dLength) {
        int dLengthTrans = parseLength();
        if (dLengthTrans > dLength) {
            dLength = dLengthTrans;
        }
        return dLength;
    }

    /**
     * Gets end token
     * @return Integer value
     */
    @Override
    public int getEnd() {
        return endOfToken;
    }

    /**
     * Gets the type of the object (Name)
     * @return PdfObjectType value
     */
    @Override
    public PdfObjectType getKind() {
        return PdfObjectType.NAMEOBJECT;
    }

    /**
     * Draws the data to the writer
     * @param w Document writer
     */
    @Override
    public void draw(DocumentWriter w) {
        if (isDrawable()) {
            w.writeName(getData(), tokenStart, tokenEnd - tokenStart);
        }
    }

    /**
     * Gets the cached hash
     * @return Integer value
     */
    public int getHash() {
        if (cachedHash == -1) {
            cachedHash = computeHash();
        }
        return cachedHash;
    }

    /**
     * Gets the name, skipping the '/' char
     * @return String value
     */
    public String getName() {
        return ByteDecoder.decode(getData(), tokenStart + 1, tokenEnd
                - tokenStart - 1);
    }

    /**
     * Computes the hash from the start position
     * @return Integer value
     */
    int computeHash() {
        int start = tokenStart + 1;
        int j = 0;
        int k = 0;
        int z = 0;

        if (PdfObject.flag != 0 || isRegularCharacter(start)) {
            do {
                k <<= 6;
                k |= (unsignedByte(getData()[start]) % 64);
                if (j % 5 == 4) {
                    z ^= k;
                    k = 0;
                }
                start++;
                j++;
            } while (isRegularCharacter(start));
        }

        if (j % 5 != 0)
            z ^= k;

        return z;
    }

    private int unsignedByte(byte b) {
        int c = b;
        if (c < 0) {
            c += 256;
        }
        return c;
    }

    /**
     * Parses the number that follows a one-letter prefix (C, F, G, M, P, S or
     * X) of the name
     * @return Integer value, or -1 if there is none
     */
    int parseLength() {
        int len = -1;
        if (isNumber(tokenStart + 2)) {
            switch (getData()[tokenStart + 1]) {
            case 'F':
            case 'G':
            case 'C':
            case 'M':
            case 'X':
            case 'S':
            case 'P':
                len = parseIntAt(tokenStart + 2);
            default:
                break;
            }
        }
        return len;
    }

    /**
     * Parses the value and finds an Integer value
     * @param starter Starting position
     * @return Integer value
     */
    private int parseIntAt(int starter) {
        int res = 0;
        if (PdfObject.flag != 0) {
            starter++;
        }
        while (getData()[starter] == '0') {
            starter++;
        }

        if (starter > tokenStart + 2 && isNumber(starter))
            return -1;

        while (isNumber(starter)) {
            res = res * 10 + unsignedByte(getData()[starter]) - '0';
            starter++;
        }

        if (isRegularCharacter(starter))
            return -1;

        return res;
    }

    /**
     * Parses a number that directly follows the '/' of the name
     * @return Integer value
     */
    public int parseNumber() {
        return parseIntAt(tokenStart + 1);
    }

    /**
     * Gets the hash of the name, by which names are matched.
     * @return Integer value
     */
    public int getCode() {
        return getHash();
    }

    /**
     * Gets the hash of the name, by which names are matched.
     * @return Integer value
     */
    public int getId() {
        return getHash();
    }

    /**
     * Gets the hash of the name, by which keywords are matched.
     * @return Integer value
     */
    public int getKeywordId() {
        return getHash();
    }

    /**
     * Gets the number the name is made of, such as the index of an option named 0, 1, 2...
     * @return Integer value, or -1 if the name is not a number
     */
    public int getIndex() {
        return parseNumber();
    }

    /**
     * Gets the name, skipping the '/' char
     * @return String value
     */
    public String getText() {
        return getName();
    }
}
