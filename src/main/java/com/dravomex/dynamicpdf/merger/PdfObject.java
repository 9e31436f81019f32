/*
 * Base of the parsed-object model. parseObject looks at the first byte at an offset in a shared
 * byte buffer and builds the matching subclass, and the static and protected helpers scan that
 * buffer for white space, % comments, digits and delimiters. Each object keeps a reference to the
 * buffer and reports its own start and end offsets. This lets container parsers such as
 * ArrayObject read elements in sequence by carrying on at each element's getEnd. The drawable flag
 * lets later code mark an object as hidden. skipExtra is a global switch read by loops across this
 * package; at 0 those loops behave as ordinary bounds-checked loops.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class PdfObject {
    /**
     * Static, so one value is shared by every object. When it is not 0, loops that test it run
     * their body at least once, and comment skipping steps over one extra byte.
     */
    public static int skipExtra = 0;
    private boolean drawable = true;
    /**
     * Holds the buffer given to the constructor; subclasses index into it with absolute offsets.
     */
    private byte[] data = null;
    /**
     * The message used by the RuntimeExceptions thrown in parseObject and parseNumeric.
     */
    private static String strings = decodeChars(encodeChars(""));

    static PdfObject parseObject(ParseContext context,
            byte[] data,
            int offset) {
        // The type is chosen from the first byte alone, which is read without a bounds check, so
        // offset must be a valid index into data.
        byte firstCharacter = data[offset];
        switch (firstCharacter) {
        case (byte) '/':
            return new NameToken(data, offset);
        // A sign or a leading dot cannot start an indirect reference, so these go straight to
        // NumberObject.
        case (byte) '+':
            return new NumberObject(data, offset);
        case (byte) '-':
            return new NumberObject(data, offset);
        case (byte) '.':
            return new NumberObject(data, offset);
        // A digit can start either a plain number or an "objnum gen R" reference, so parseNumeric
        // looks ahead before choosing.
        case (byte) '0':
            return parseNumeric(context, data, offset);
        case (byte) '1':
            return parseNumeric(context, data, offset);
        case (byte) '2':
            return parseNumeric(context, data, offset);
        case (byte) '3':
            return parseNumeric(context, data, offset);
        case (byte) '4':
            return parseNumeric(context, data, offset);
        case (byte) '5':
            return parseNumeric(context, data, offset);
        case (byte) '6':
            return parseNumeric(context, data, offset);
        case (byte) '7':
            return parseNumeric(context, data, offset);
        case (byte) '8':
            return parseNumeric(context, data, offset);
        case (byte) '9':
            return parseNumeric(context, data, offset);
        case (byte) '(':
            return new PdfString2(context, data, offset);
        // Only the first letter is tested here: 'n' gives a null object, and 'f' or 't' a boolean.
        case (byte) 'n':
            return new NullObject(data, offset);
        case (byte) 'f':
            return new BooleanObject(data, offset);
        case (byte) 't':
            return new BooleanObject(data, offset);
        case (byte) '[':
            return new ArrayObject(context, data, offset);
        case (byte) '<':
            // "<<" opens a dictionary, a single "<" a hex string
            if (data[offset + 1] == (byte) '<') {
                return new PdfDictionary(context, data, offset);
            } else {
                return new PdfString2(context, data, offset);
            }
        }
        // Any other first byte, for example ')' or a letter other than n, f or t, makes
        // parseObject throw.
        throw new RuntimeException(strings);
    }

    /**
     * Does the same job as skipWhiteSpace, but it is static and takes the buffer as an argument,
     * so parseNumeric can use it before any object exists.
     */
    private static int skipWhitespaceAndComments(byte[] data, int offset) {
        while ((offset < data.length) && isWhiteSpaceByte(data[offset])) {
            offset++;
        }
        if ((offset < data.length) && (data[offset] == (byte) '%')) {
            offset++;
            if (skipExtra != 0) {
                offset++;
            }
            // The comment runs up to the next '\n' or '\r'; the recursive call then skips any
            // white space and further comments after it.
            while ((data[offset] != (byte) '\n') && (data[offset] != (byte) '\r')) {
                offset++;
            }
            offset = skipWhitespaceAndComments(data, offset);
        }
        return offset;
    }

    // A number followed by "gen R" is an indirect reference, otherwise a plain number.
    private static PdfObject parseNumeric(ParseContext context,
            byte[] data,
            int offset) {
        // The start of the first number is kept, because both possible results are built from that
        // offset.
        int startOffset = offset;
        if (!isDigitByte(data[offset])) {
            throw new RuntimeException(strings);
        }
        offset = skipDigits(data, offset);
        // Example: for "12 0 R" the code reads the digits 12, white space, the digits 0, white
        // space, then 'R', and returns a ReferenceObject starting at the '1'. "12 0 obj" stops at
        // 'o' and "12]" stops at ']', and both give a NumberObject for 12.
        if ((offset < data.length) && isWhiteSpaceByte(data[offset])) {
            offset = skipWhitespaceAndComments(data, offset);
            if ((offset < data.length) && isDigitByte(data[offset])) {
                offset = skipDigits(data, offset);
                if ((offset < data.length) && isWhiteSpaceByte(data[offset])) {
                    offset = skipWhitespaceAndComments(data, offset);
                    if ((offset < data.length) && (data[offset] == (byte) 'R')) {
                        // The reference is built with context.getSource() rather than with the
                        // context itself.
                        return new ReferenceObject(context.getSource(), data, startOffset);
                    }
                }
            }
        }
        return new NumberObject(data, startOffset);
    }

    /**
     * These are the six PDF white-space bytes: space, NUL, line feed, carriage return, tab and
     * form feed.
     */
    private static boolean isWhiteSpaceByte(byte b) {
        switch (b) {
        case (byte) 0x20:
        case (byte) 0x00:
        case (byte) 0x0A:
        case (byte) 0x0D:
        case (byte) 0x09:
        case (byte) 0x0C:
            return true;
        default:
            return false;
        }
    }

    private static boolean isDigitByte(byte b) {
        int unsignedByte = toUnsigned(b);
        if ((unsignedByte >= '0') && (unsignedByte <= '9')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Java bytes are signed, so for example the byte -1 becomes 255.
     */
    private static int toUnsigned(byte b) {
        int value = b;
        if (value < 0) {
            value += 256;
        }
        return value;
    }

    private static int skipDigits(byte[] data, int offset) {
        while ((offset < data.length) && isDigitByte(data[offset])) {
            offset++;
        }
        return offset;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decodeChars(char[] c) {
        int k = c.length;
        int p = 0;
        while (k > p) {
            char ch = c[p];
            int key;
            switch (p % 5) {
            case 0:
                key = 8;
                break;
            case 1:
                key = 83;
                break;
            case 2:
                key = 65;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 46;
                break;
            }
            c[p] = (char) (ch ^ key);
            p++;
        }
        return new String(c).intern();
    }

    private static char[] encodeChars(String s) {
        char result[] = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 46;
        }
        return result;
    }

    public abstract int getStart();

    public abstract int getEnd();

    public abstract void draw(DocumentWriter writer);

    public abstract PdfObjectType getKind();

    /**
     * A direct object resolves to itself; subclasses can override this.
     */
    public PdfObject resolve(ObjectResolver resolver) {
        return this;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public byte[] getData() {
        return data;
    }

    protected PdfObject(byte[] data) {
        this.data = data;
    }

    public boolean isDrawable() {
        return drawable;
    }

    /**
     * White space is not included here; isRegularCharacter rejects both white space and these
     * delimiters.
     */
    protected boolean isDelimiter(int offset) {
        switch (data[offset]) {
        case '(':
        case ')':
        case '<':
        case '>':
        case '[':
        case ']':
        case '{':
        case '}':
        case '/':
        case '%':
            return true;
        }
        return false;
    }

    protected boolean isNumber(int offset) {
        return isDigitByte(data[offset]);
    }

    protected boolean isRegularCharacter(int offset) {
        return (!isWhiteSpace(offset) && !isDelimiter(offset));
    }

    protected boolean isWhiteSpace(int offset) {
        return isWhiteSpaceByte(data[offset]);
    }

    protected int skipNumbers(int offset) {
        while ((offset < data.length) && isNumber(offset)) {
            offset++;
        }
        return offset;
    }

    /**
     * At or past the end of the buffer this returns data.length, so an object that ends the buffer
     * gets data.length as its end.
     */
    protected int skipTrailingWhiteSpace(int offset) {
        if (offset >= data.length) {
            return data.length;
        }
        return skipWhiteSpace(offset);
    }

    protected int skipWhiteSpace(int offset) {
        while ((offset < data.length) && isWhiteSpace(offset)) {
            offset++;
        }
        // A '%' after white space starts a comment; the comment, and any white space or comments
        // after it, are skipped by recursion.
        if ((offset < data.length) && (data[offset] == (byte) '%')) {
            offset++;
            if (skipExtra != 0) {
                offset++;
            }
            while ((data[offset] != (byte) '\n') && (data[offset] != (byte) '\r')) {
                offset++;
            }
            offset = skipWhiteSpace(offset);
        }
        return offset;
    }

    /** Switch consulted by the control flow of the parser classes; 0 unless set. */
    public static int flag = 0;

    /** Switch consulted by the control flow of the parser classes; 0 unless set. */
    public static int branchFlag = 0;

    /**
     * Gets the kind of this object.
     *
     * @return The kind of this object.
     */
    public PdfObjectType getType() {
        // Returns the same value as getKind.
        return getKind();
    }
}
