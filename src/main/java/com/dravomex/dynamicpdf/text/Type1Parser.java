/*
 * Scans font data at construction. parseHeader hashes each token with readToken and compares the
 * hash with fixed values to fill three length fields. One matching token hands the count that
 * follows it to parseSubrs, which fills indices and ends header scanning. Tokens that match
 * nothing have the rest of their line skipped, and the results are read afterwards through the
 * getters.
 */
package com.dravomex.dynamicpdf.text;

class Type1Parser extends Type1Tokenizer
{
    private int length1;
    private int length2;
    private int length3;
    private int[] indices;
    private byte[] altData;
    private final Type1Font ownerFont;
    
    Type1Parser(final Type1Font ownerFont, final byte[] data, final byte[] altData) {
        super(ownerFont, data);
        this.ownerFont = ownerFont;
        this.indices = new int[256];
        this.altData = altData;
        // Parsing runs inside the constructor, so the getters already hold their final values when
        // it returns.
        this.parseHeader();
    }
    
    // Token values below are hashes produced by readToken.
    private void parseSubrs(final int limit) {
        // Reads records until the hash 616038767 appears or limit records have been counted; with
        // a limit of 0, nothing past the first token is read.
        final boolean flow = Encoder.flowSwitch;
        int token = this.readToken();
        int parsed = 0;
        int index = -1;
        if (!flow && (token == 616038767 || parsed >= limit)) {
            return;
        }
        do {
            switch (token) {
                // The index read here stays in effect for later records, so a 1496 token stores
                // into the slot of the most recent index; before any index is read it only bumps
                // the count.
                case 3: {
                    index = this.readInt();
                    if (!flow) {
                        break;
                    }
                }
                case 1496: {
                    if (index != -1) {
                        this.indices[index] = this.readInt();
                    }
                    ++parsed;
                    break;
                }
            }
            // Each record ends at a byte 59, which skipRecord steps over before the next token is
            // read.
            this.skipRecord();
            token = this.readToken();
        } while (token != 616038767 && parsed < limit);
    }
    
    private void parseHeader() {
        final boolean flow = Encoder.flowSwitch;
        int token = this.readToken();
        // Loops while bytes remain; each pass either reads a value after a known hash or skips the
        // line.
        if (flow || this.hasMore()) {
            do {
                switch (token) {
                    case 52525073: {
                        this.length1 = this.readInt();
                        if (!flow) {
                            break;
                        }
                    }
                    case 70087063: {
                        this.length3 = this.readInt();
                        if (!flow) {
                            break;
                        }
                    }
                    case 30175260: {
                        this.length2 = this.readInt();
                        if (!flow) {
                            break;
                        }
                    }
                    // Header scanning ends once the record count is read and the records are
                    // parsed; later tokens are not examined.
                    case 899885673: {
                        this.parseSubrs(this.readInt());
                        return;
                    }
                    default: {
                        this.skipLine();
                        break;
                    }
                }
                token = this.readToken();
            } while (this.hasMore());
        }
    }
    
    /**
     * Stops at byte 10 or 13 or at the end of data; skipWhitespace then moves past every byte
     * whose charValue is 32 or less.
     */
    private void skipLine() {
        while (this.hasMore() && this.peek() != 10 && this.peek() != 13) {
            this.setPos(this.getPos() + 1);
        }
        this.skipWhitespace();
    }
    
    private void skipRecord() {
        // Advances to the next byte 59, steps over it, then moves past each byte whose charValue
        // is below 33, leaving pos on the next token.
        while (this.peek() != 59) {
            this.setPos(this.getPos() + 1);
        }
        if (this.peek() == 59) {
            this.setPos(this.getPos() + 1);
            if (Encoder.flowSwitch) {
                this.setPos(this.getPos() + 1);
            }
        }
        while (Type1Font.charValue(this.ownerFont, this.peek()) < 33) {
            this.setPos(this.getPos() + 1);
        }
    }
    
    /**
     * Returns the live array of 256 slots; slots that no record set stay 0.
     */
    int[] getIndices() {
        return this.indices;
    }
    
    int getLength1() {
        return this.length1;
    }
    
    int getLength2() {
        return this.length2;
    }
    
    int getLength3() {
        return this.length3;
    }
}
