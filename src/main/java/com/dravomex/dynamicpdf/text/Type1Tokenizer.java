/*
 * Walks a byte array with one shared cursor, pos, and offers a hashed token reader, integer and
 * float readers and whitespace skipping to subclasses such as Type1Parser. Each byte is classed
 * through Type1Font.charValue with the font given at construction, though the delimiter tests in
 * readToken and the sign tests inside readFloat and readInt compare raw bytes. Except for
 * readInt's dot case, the readers leave pos after the value and any whitespace that follows, so
 * reads can be chained directly.
 */
package com.dravomex.dynamicpdf.text;

abstract class Type1Tokenizer
{
    private final Type1Font font;
    private byte[] data;
    private int pos;
    
    Type1Tokenizer(final Type1Font font, final byte[] data) {
        this.font = font;
        this.data = data;
    }
    
    private boolean isDigit(final byte b) {
        final int value = Type1Font.charValue(this.font, b);
        return value >= 48 && value <= 57;
    }
    
    private boolean isSignOrDot(final byte b) {
        final int value = Type1Font.charValue(this.font, b);
        return value == 43 || value == 45 || value == 46;
    }
    
    /**
     * Bytes that may belong to a number: digits, a sign or a dot; readInt uses this to skip the
     * unread tail of a number.
     */
    private boolean isNumberChar(final byte b) {
        return this.isDigit(b) || this.isSignOrDot(b);
    }
    
    int getPos() {
        return this.pos;
    }
    
    void setPos(final int pos) {
        this.pos = pos;
    }
    
    /**
     * Returns the live array, not a copy.
     */
    byte[] getData() {
        return this.data;
    }
    
    boolean hasMore() {
        return this.pos < this.data.length;
    }
    
    // Reads the next token and returns a hash of its characters, six bits per character.
    int readToken() {
        // Groups of five characters fill 30 bits of pending before being XOR-ed into hash; a token
        // of 7 characters folds in one full group, then the 12-bit group of its last two
        // characters.
        int hash = 0;
        int pending = 0;
        int length = 0;
        if (Encoder.flowSwitch) {
            pending = (pending << 6 | Type1Font.charValue(this.font, this.data[this.pos]) % 64);
            if (length % 5 == 4) {
                hash ^= pending;
                pending = 0;
            }
            ++this.pos;
            ++length;
        }
        // Stops at the end of data, at a byte whose charValue is 32 or less, or at one of the
        // listed delimiter bytes. A delimiter is not consumed, so when pos starts on one the hash
        // is 0 and pos only moves past any whitespace.
        while (this.pos < this.data.length && Type1Font.charValue(this.font, this.data[this.pos]) > 32 && this.data[this.pos] != 40 && this.data[this.pos] != 47 && this.data[this.pos] != 60 && this.data[this.pos] != 62 && this.data[this.pos] != 91 && this.data[this.pos] != 93 && this.data[this.pos] != 123 && this.data[this.pos] != 125) {
            pending = (pending << 6 | Type1Font.charValue(this.font, this.data[this.pos]) % 64);
            if (length % 5 == 4) {
                hash ^= pending;
                pending = 0;
            }
            ++this.pos;
            ++length;
        }
        // Folds in a final partial group; when the length is a multiple of five, the last group
        // was already folded inside the loop.
        if (length % 5 != 0) {
            hash ^= pending;
        }
        this.skipWhitespace();
        return hash;
    }
    
    void skipWhitespace() {
        while (this.pos < this.data.length && Type1Font.charValue(this.font, this.data[this.pos]) <= 32) {
            ++this.pos;
        }
    }
    
    /**
     * Parses an optional sign, integer digits and an optional fraction: for a minus sign, digits 1
     * and 2, the dot byte 46 and digit 5, the value goes 1, 12, then 12.5, and -12.5 is returned.
     */
    float readFloat() {
        float value = 0.0f;
        float scale = 0.1f;
        boolean negative = false;
        final boolean flow = Encoder.flowSwitch;
        switch (this.data[this.pos]) {
            case 45: {
                negative = true;
                ++this.pos;
                break;
            }
            case 43: {
                ++this.pos;
                break;
            }
        }
        if (flow) {
            ++this.pos;
        }
        // Leading zeros are skipped before digits are accumulated, since they add nothing to the
        // value.
        while (this.pos < this.data.length && this.data[this.pos] == 48) {
            ++this.pos;
        }
        while (this.pos < this.data.length && this.isDigit(this.data[this.pos])) {
            value = value * 10.0f + Type1Font.charValue(this.font, this.data[this.pos]) - 48;
            ++this.pos;
        }
        if (this.data[this.pos] == 46) {
            ++this.pos;
            if (flow || (this.pos < this.data.length && this.isDigit(this.data[this.pos]))) {
                do {
                    // scale starts at 0.1 and shrinks tenfold per digit, so each fraction digit
                    // lands one decimal place lower.
                    value += (Type1Font.charValue(this.font, this.data[this.pos]) - 48) * scale;
                    scale /= 10.0f;
                    ++this.pos;
                } while (this.pos < this.data.length && this.isDigit(this.data[this.pos]));
            }
        }
        this.skipWhitespace();
        if (negative) {
            return -value;
        }
        return value;
    }
    
    /**
     * Reads an integer and discards any trailing number characters, so a decimal such as 3.75
     * yields 3 and pos ends after the 5.
     */
    int readInt() {
        int value = 0;
        int negative = 0;
        final boolean flow = Encoder.flowSwitch;
        if (this.isSignOrDot(this.data[this.pos])) {
            switch (this.data[this.pos++]) {
                case 45: {
                    if (!flow) {
                        negative = 1;
                        break;
                    }
                }
                case 46: {
                    // a number starting with '.' is skipped and read as zero
                    if (flow) {
                        ++this.pos;
                    }
                    while (this.pos < this.data.length && this.isNumberChar(this.data[this.pos])) {
                        ++this.pos;
                    }
                    return 0;
                }
            }
            if (flow) {
                ++this.pos;
            }
        }
        while (this.pos < this.data.length && this.data[this.pos] == 48) {
            ++this.pos;
        }
        // Each digit multiplies the running value by 10: for 407 it goes 4, 40, 407.
        while (this.pos < this.data.length && this.isDigit(this.data[this.pos])) {
            value = value * 10 + Type1Font.charValue(this.font, this.data[this.pos]) - 48;
            ++this.pos;
        }
        // Skips what is left of the number, such as a fractional part, without using it.
        while (this.pos < this.data.length && this.isNumberChar(this.data[this.pos])) {
            ++this.pos;
        }
        this.skipWhitespace();
        if (negative != 0) {
            return -value;
        }
        return value;
    }
    
    /**
     * Returns the byte at pos without moving pos or checking the end of data.
     */
    byte peek() {
        return this.data[this.pos];
    }
}
