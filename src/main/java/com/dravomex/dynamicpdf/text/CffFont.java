/*
 * Parses a CFF font program from a RandomAccessSource and writes it back out, either unchanged or
 * through FontSubsetWriter. The constructor reads a base position and a length from inBuffer.
 * readFont then walks the header and the Name, Top DICT, String and Global Subr indexes, and
 * parseTopDict records the offsets that the later readers seek to. charStrings must be loaded
 * before readEncoding and readFdSelect, which size their tables from its count, and loadSubrs must
 * fill subrs before loadGlyphs walks it. writeFont hands these structures to FontSubsetWriter,
 * first converting a non-CID font into a one-dictionary CID layout, or streams them back in file
 * order; branches throughout also test BuildFlags.flowFlag, and these comments follow the path
 * taken when it is zero.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class CffFont {
    /**
     * Exception messages, picked by index in readFont, checkRange, readFdSelect and readEncoding;
     * each entry is built once at class load by running xorDecode over toCharArray.
     */
    private static String[] strings = {
        xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")),
        xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")),
        xorDecode(toCharArray(""))
    };
    /**
     * Zero-length array shared by emptyBytes() and written first in the unsubset branch of
     * writeFont.
     */
    private static byte[] emptyBytes = new byte[0];
    /**
     * Taken from the first Name INDEX entry in readFont, only when the Top DICT index has entries.
     */
    private String fontName;
    /**
     * These offsets come from Top DICT operands and are relative to headerSize; a value of zero
     * means the matching structure is not read.
     */
    private int encodingOffset;
    private int charsetOffset;
    private int charStringsOffset;
    private int fdArrayOffset;
    private int fdSelectOffset;
    private OffsetBuffer nameIndex;
    private OffsetBuffer topDictIndex;
    private OffsetBuffer stringIndex;
    private OffsetBuffer globalSubrIndex;
    /**
     * Glyph table read by readEncoding in format 0, 1 or 2.
     */
    private LookupSubtable2 encoding;
    /**
     * Read by readFdSelect only for fonts marked CID.
     */
    private CharRunTable fdSelect;
    private OffsetBuffer charStrings;
    private OffsetBuffer fdArray;
    /**
     * One byte array per font dict: one per FDArray entry in CID fonts, otherwise a single entry
     * taken from Top DICT operator 18; loadGlyphs decodes them and writeFont copies them raw.
     */
    private byte[][] subrs;
    /**
     * Parallel to subrs; an entry stays null when its bytes hold no operator 19.
     */
    private OffsetBuffer[] glyphs;
    private final int subrBias = 391;
    /**
     * Operand 0 and operand 1 of each operator 18, the byte length and relative offset of the
     * matching subrs entry; one slot covers the non-CID case, and loadSubrs regrows both arrays
     * for CID fonts.
     */
    private int[] subrLengths;
    private int[] subrOffsets;
    /**
     * Set by parseTopDict on operator 3102; it selects the FDArray path in loadSubrs and the CID
     * path in writeFont.
     */
    private boolean cid;
    /**
     * Raw bytes between charsetOffset and encodingOffset, copied by readFont and written back
     * unchanged; null when either offset is zero.
     */
    private byte[] privateDict;
    /**
     * The four operands of Top DICT operator 5, in the order they appear; all zero if the operator
     * is absent.
     */
    int[] fontBBox;
    /**
     * Position of the CFF data's byte 0 in the source; every seek adds a relative offset to it.
     */
    private int headerSize;
    /**
     * Upper bound that checkRange holds every offset plus length to.
     */
    private int totalLength;
    
    /**
     * The two big-endian 32-bit ints at offset+8 and offset+12 become headerSize and totalLength,
     * and the font is parsed at once, so a bad header or an out-of-range block throws
     * GeneratorException from here.
     */
    CffFont(RandomAccessSource bytes, byte[] inBuffer, int offset) {
        this.subrLengths = new int[1];
        this.subrOffsets = new int[1];
        this.cid = false;
        this.privateDict = null;
        this.fontBBox = new int[4];
        int pos = offset + 8;
        // Assembled big-endian, so the bytes 00 00 01 00 give 256.
        this.headerSize = (inBuffer[pos++] << 24 | (inBuffer[pos++] & 0xFF) << 16 | (inBuffer[pos++] & 0xFF) << 8 | (inBuffer[pos++] & 0xFF));
        this.totalLength = (inBuffer[pos++] << 24 | (inBuffer[pos++] & 0xFF) << 16 | (inBuffer[pos++] & 0xFF) << 8 | (inBuffer[pos++] & 0xFF));
        // Must come after both fields are set, since every seek adds headerSize and checkRange
        // compares against totalLength.
        this.readFont(bytes);
    }
    
    /**
     * Builds a one-entry index whose only DICT is the entry 0 0 18: two 5-byte integer operands
     * and operator 18, 11 bytes in all, so its offsets are 1 and 12. writeFont passes it in the
     * FDArray position when subsetting a non-CID font.
     */
    private OffsetBuffer buildPrivateDictIndex(final IndexedByteBuffer stringIndex) {
        final ByteArrayOutputStream charStrings = new ByteArrayOutputStream();
        final OffsetBuffer index = new OffsetBuffer();
        index.setCount(1);
        index.setOffSize((byte)1);
        // Room for two offsets, (count + 1) * offSize bytes for one entry at offSize 1.
        index.setOffsetBytes(new byte[2]);
        // Offsets are 1-based, so the first entry starts at 1 while the stream is still empty.
        index.setOffset(0, charStrings.size() + 1);
        writeIntOperand(0, charStrings);
        writeIntOperand(0, charStrings);
        charStrings.write(18);
        // After the 11 bytes the end offset is 12.
        index.setOffset(index.getCount(), charStrings.size() + 1);
        index.setData(charStrings.toByteArray());
        return index;
    }
    
    /**
     * Decodes Top DICT bytes one entry at a time through decodeCharString and copies the operands
     * of the operators it knows into fields; any other operator is passed over. For example the
     * bytes 139 139 139 139 5 push four zeros and then operator 5, so fontBBox becomes 0, 0, 0, 0.
     */
    private void parseTopDict() {
        final int flowFlag = BuildFlags.flowFlag;
        // getOffset(1) serves as the end position within getData(), and the scan stops there.
        final int topDictLength = this.topDictIndex.getOffset(1);
        int topDictIndexPos = 0;
        final OperatorReader reader = new OperatorReader();
        scan: {
            // An empty dictionary skips the loop; otherwise the do-while decodes at least one
            // entry.
            if (flowFlag == 0) {
                if (topDictIndexPos >= topDictLength) {
                    break scan;
                }
            }
            do {
                // decodeCharString moves pos past the operator, so the next pass starts on the
                // next entry.
                final IntRef pos = new IntRef(topDictIndexPos);
                decodeCharString(pos, this.topDictIndex.getData(), reader);
                topDictIndexPos = pos.value;
                // Two-byte operators arrive as 12 << 8 | second byte, so 3102, 3108 and 3109 are
                // the pairs 12 30, 12 36 and 12 37.
                switch (reader.getOperator()) {
                    case 5: {
                        this.fontBBox[0] = reader.getOperands()[0];
                        this.fontBBox[1] = reader.getOperands()[1];
                        this.fontBBox[2] = reader.getOperands()[2];
                        this.fontBBox[3] = reader.getOperands()[3];
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 15: {
                        this.encodingOffset = reader.getOperands()[0];
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 16: {
                        this.charsetOffset = reader.getOperands()[0];
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 17: {
                        this.charStringsOffset = reader.getOperands()[0];
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 18: {
                        // Operand 0 is the byte length and operand 1 the offset, the same order
                        // loadSubrs reads for CID fonts.
                        this.subrLengths[0] = reader.getOperands()[0];
                        this.subrOffsets[0] = reader.getOperands()[1];
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 3102: {
                        // Only the operator's presence counts; its operands are not stored.
                        this.cid = true;
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 3108: {
                        this.fdArrayOffset = reader.getOperands()[0];
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 3109: {
                        this.fdSelectOffset = reader.getOperands()[0];
                        break;
                    }
                }
            } while (topDictIndexPos < topDictLength);
        }
    }
    
    /**
     * Writes value as a 5-byte integer operand, byte 29 then four big-endian bytes, each cut to
     * its low 8 bits by ByteArrayOutputStream.write. For 391 (0x187) this gives 29 00 00 01 87.
     * The size is the same for every value, so rewritten entries have lengths that do not depend
     * on their operands.
     */
    private void writeIntOperand(final int value, final ByteArrayOutputStream dbs) {
        dbs.write(29);
        dbs.write(value >> 24);
        dbs.write(value >> 16);
        dbs.write(value >> 8);
        dbs.write(value);
    }
    
    private void readFont(final RandomAccessSource fp) {
        // The first two header bytes must be 1 and 0; with short-circuit evaluation the second is
        // read only when the first is 1.
        fp.seek(this.headerSize);
        if (fp.read() != 1 || fp.read() != 0) {
            throw new GeneratorException(CffFont.strings[3]);
        }
        // The third header byte gives the header length, so the first index starts that many bytes
        // past headerSize.
        fp.seek(this.headerSize + fp.read());
        // The four indexes sit back to back and each is read from where the previous one ended, so
        // reordering these lines would misread all of them.
        this.nameIndex = new OffsetBuffer(fp);
        this.topDictIndex = new OffsetBuffer(fp);
        this.stringIndex = new OffsetBuffer(fp);
        this.globalSubrIndex = new OffsetBuffer(fp);
        // With no Top DICT entries no offsets are parsed, every offset stays zero and the optional
        // reads below are skipped.
        if (this.topDictIndex.getCount() > 0) {
            try {
                // Reads getOffset(1) bytes of the Name data starting at getOffset(0); an
                // unsupported charset name is rethrown as GeneratorException.
                this.fontName = new String(this.nameIndex.getData(), this.nameIndex.getOffset(0), this.nameIndex.getOffset(1), CffFont.strings[5]).toString();
            }
            catch (UnsupportedEncodingException e) {
                throw new GeneratorException(new StringBuffer().append(CffFont.strings[4]).append(e).toString());
            }
            this.parseTopDict();
        }
        // Loaded before readEncoding and readFdSelect, which both size their tables from its
        // count.
        if (this.charStringsOffset > 0) {
            fp.seek(this.headerSize + this.charStringsOffset);
            this.charStrings = new OffsetBuffer(fp);
        }
        // The copied length is encodingOffset minus charsetOffset, so checkRange throws if the
        // encoding offset is the smaller one; offsets 40 and 100 copy 60 bytes starting 40 past
        // headerSize.
        if (this.charsetOffset > 0 && this.encodingOffset > 0) {
            this.checkRange(this.charsetOffset, this.encodingOffset - this.charsetOffset);
            fp.seek(this.headerSize + this.charsetOffset);
            fp.read(this.privateDict = new byte[this.encodingOffset - this.charsetOffset], 0, this.privateDict.length);
        }
        if (this.encodingOffset > 0) {
            this.readEncoding(fp);
        }
        // FDSelect and FDArray are read only when parseTopDict saw operator 3102.
        if (this.cid) {
            if (this.fdSelectOffset > 0) {
                this.readFdSelect(fp);
            }
            if (this.fdArrayOffset > 0) {
                fp.seek(this.headerSize + this.fdArrayOffset);
                this.fdArray = new OffsetBuffer(fp);
            }
        }
        // loadSubrs fills subrs, which loadGlyphs walks, so the two calls must keep this order.
        this.loadSubrs(fp);
        this.loadGlyphs(fp);
    }
    
    /**
     * Writes a string reference operand and then the one-byte operator type. A value below 391 is
     * written as it is. A larger value indexes this font's String INDEX at ref minus 391: those
     * bytes are copied into the new stringIndex, and the operand written is the new entry's
     * position plus 391. For example, ref 395 copies entry 4, and if the new index holds 2 entries
     * before the call, 393 is written.
     */
    private void writeSubrRef(final IndexedByteBuffer stringIndex, final ByteArrayOutputStream dbs, int ref, final byte type) {
        if (ref >= 391) {
            ref -= 391;
            // The operand is computed before append2, so it names the slot the appended string
            // fills.
            this.writeIntOperand(stringIndex.getCount() + 391, dbs);
            dbs.write(type & 0xFF);
            // An entry's length is the gap between its offset and the next one.
            stringIndex.append2(this.stringIndex.getData(), this.stringIndex.getOffset(ref), this.stringIndex.getOffset(ref + 1) - this.stringIndex.getOffset(ref));
            if (BuildFlags.flowFlag == 0) {
                return;
            }
        }
        this.writeIntOperand(ref, dbs);
        dbs.write(type & 0xFF);
    }
    
    /**
     * Same as writeSubrRef, but the operator takes two bytes, type then second, as
     * buildCharStrings needs for the pair 12 0.
     */
    private void writeSubrRefPair(final IndexedByteBuffer stringIndex, final ByteArrayOutputStream dbs, int ref, final byte type, final byte second) {
        if (ref >= 391) {
            ref -= 391;
            this.writeIntOperand(stringIndex.getCount() + 391, dbs);
            dbs.write(type & 0xFF);
            dbs.write(second & 0xFF);
            stringIndex.append2(this.stringIndex.getData(), this.stringIndex.getOffset(ref), this.stringIndex.getOffset(ref + 1) - this.stringIndex.getOffset(ref));
            if (BuildFlags.flowFlag == 0) {
                return;
            }
        }
        this.writeIntOperand(ref, dbs);
        dbs.write(type & 0xFF);
        dbs.write(second & 0xFF);
    }
    
    /**
     * Decodes one DICT entry starting at charStringPosition: operands are pushed onto reader until
     * an operator byte ends the entry, and the position is left just past the operator so callers
     * can loop. reader.clear() resets reader at the start of each call. The first byte picks the
     * operand form: 29 takes four more bytes, 28 takes two, 32 to 246 stand alone, 247 to 254 take
     * one more, and 30 starts a nibble-packed real.
     */
    static void decodeCharString(final IntRef charStringPosition, final byte[] charString, final OperatorReader reader) {
        final int flowFlag = BuildFlags.flowFlag;
        reader.clear();
        boolean bool = flowFlag != 0;
        while (true) {
            if (bool) {
                int b0 = charString[charStringPosition.value++] & 0xFF;
                if (b0 == 29) {
                    int a = charString[charStringPosition.value++] & 0xFF;
                    int b = charString[charStringPosition.value++] & 0xFF;
                    int c = charString[charStringPosition.value++] & 0xFF;
                    int d = charString[charStringPosition.value++] & 0xFF;
                    // Four bytes big-endian, so 29 00 00 01 87 gives 391.
                    int intOperand = a << 24 | b << 16 | c << 8 | d;
                    reader.getOperands()[reader.getStackSize() & 0xFF] = intOperand;
                    reader.setStackSize((byte)((reader.getStackSize() & 0xFF) + 1));
                    if (flowFlag == 0) {
                        bool = false;
                        continue;
                    }
                }
                if (b0 == 28) {
                    int a = charString[charStringPosition.value++] & 0xFF;
                    int b = charString[charStringPosition.value++] & 0xFF;
                    // Both bytes are masked, so the result lies in 0 to 65535.
                    int intOperand = a << 8 | b;
                    reader.getOperands()[reader.getStackSize() & 0xFF] = intOperand;
                    reader.setStackSize((byte)((reader.getStackSize() & 0xFF) + 1));
                    if (flowFlag == 0) {
                        bool = false;
                        continue;
                    }
                }
                if (b0 >= 32 && b0 <= 246) {
                    // Single-byte form: 139 gives 0, 32 gives -107 and 246 gives 107.
                    int intOperand = b0 - 139;
                    reader.getOperands()[reader.getStackSize() & 0xFF] = intOperand;
                    reader.setStackSize((byte)((reader.getStackSize() & 0xFF) + 1));
                    if (flowFlag == 0) {
                        bool = false;
                        continue;
                    }
                }
                if (b0 >= 247 && b0 <= 250) {
                    int b = charString[charStringPosition.value++] & 0xFF;
                    // 247 followed by 0 gives 108; 250 followed by 255 gives 3 * 256 + 255 + 108 =
                    // 1131.
                    int intOperand = (b0 - 247) * 256 + b + 108;
                    reader.getOperands()[reader.getStackSize() & 0xFF] = intOperand;
                    reader.setStackSize((byte)((reader.getStackSize() & 0xFF) + 1));
                    if (flowFlag == 0) {
                        bool = false;
                        continue;
                    }
                }
                if (b0 >= 251 && b0 <= 254) {
                    int b = charString[charStringPosition.value++] & 0xFF;
                    // Mirror of the previous range: 251 followed by 0 gives -108, and 254 followed
                    // by 255 gives -1131.
                    int intOperand = -(b0 - 251) * 256 - b - 108;
                    reader.getOperands()[reader.getStackSize() & 0xFF] = intOperand;
                    reader.setStackSize((byte)((reader.getStackSize() & 0xFF) + 1));
                    if (flowFlag == 0) {
                        bool = false;
                        continue;
                    }
                }
                if (b0 == 30) {
                    // real number operands are skipped and pushed as -1
                    boolean foundOne = false;
                    boolean bool2 = true;
                    while (true) {
                        if (bool2) {
                            // Bytes are read until isEndOperator accepts the low nibble of one, so
                            // the position ends just after the whole real.
                            int b = charString[charStringPosition.value++] & 0xFF;
                            isEndOperator((b >> 4) & 0xF);
                            foundOne = isEndOperator(b & 0xF);
                            bool2 = false;
                            continue;
                        }
                        if (foundOne) {
                            reader.getOperands()[reader.getStackSize()] = -1;
                            reader.setStackSize((byte)(reader.getStackSize() + 1));
                            bool = false;
                            break;
                        }
                        else {
                            bool2 = true;
                        }
                    }
                    continue;
                }
                // Bytes 0 to 21 are operators; 12 is an escape whose following byte is joined as
                // 12 << 8 | op2, so 12 30 gives 3102.
                if (b0 <= 21) {
                    if (b0 != 12) {
                        reader.setOperator(b0);
                        if (flowFlag == 0) {
                            bool = false;
                            continue;
                        }
                    }
                    int op2 = charString[charStringPosition.value++] & 0xFF;
                    int op = b0 << 8 | op2;
                    reader.setOperator(op);
                }
                bool = false;
            }
            else {
                // The entry is complete once an operator of zero or more has been stored; until
                // then decoding carries on with the next byte.
                if (reader.getOperator() >= 0) {
                    break;
                }
                bool = true;
            }
        }
    }
    
    /**
     * For the masked nibbles 0 to 15 passed in, returns true only for 13 and 15; the digits 0 to 9
     * and the values 10, 11, 12 and 14 give false.
     */
    private static boolean isEndOperator(final int op) {
        boolean endOperator = true;
        switch (op) {
            case 10:
            case 11:
            case 12:
            case 14: {
                endOperator = false;
                break;
            }
            default: {
                if (op < 0 || op > 9) {
                    endOperator = true;
                    break;
                }
                endOperator = false;
                break;
            }
        }
        return endOperator;
    }
    
    /**
     * Builds a one-entry index holding a rewritten Top DICT for the CID form of a non-CID font.
     * Two strings are appended to stringIndex and three new entries are written first. The
     * original Top DICT is then replayed: entries for operators 0 to 4 and 3072 are rewritten
     * through writeSubrRef or writeSubrRefPair so that their string references point into the new
     * stringIndex, the listed operators are dropped, and every other entry is copied byte for
     * byte.
     */
    private OffsetBuffer buildCharStrings(final IndexedByteBuffer stringIndex) {
        final int flowFlag = BuildFlags.flowFlag;
        final ByteArrayOutputStream charStrings = new ByteArrayOutputStream();
        stringIndex.appendString(CffFont.strings[2]);
        stringIndex.appendString(CffFont.strings[1]);
        // ROS, FDArray and FDSelect entries
        this.writeIntOperand(391, charStrings);
        // 391 and 392, with a zero after them, are the three operands of 12 30; the two entries
        // after it each carry one zero operand.
        this.writeIntOperand(392, charStrings);
        this.writeIntOperand(0, charStrings);
        charStrings.write(12);
        charStrings.write(30);
        this.writeIntOperand(0, charStrings);
        charStrings.write(12);
        charStrings.write(36);
        this.writeIntOperand(0, charStrings);
        charStrings.write(12);
        charStrings.write(37);
        // Same scan bounds as parseTopDict.
        final int topDictLength = this.topDictIndex.getOffset(1);
        int topDictIndexPos = 0;
        final OperatorReader reader = new OperatorReader();
        scan: {
            if (flowFlag == 0) {
                if (topDictIndexPos >= topDictLength) {
                    break scan;
                }
            }
            do {
                final IntRef pos = new IntRef(topDictIndexPos);
                decodeCharString(pos, this.topDictIndex.getData(), reader);
                // Both the start and the end of the entry are kept, so the default case can copy
                // its exact bytes, operands included.
                final int next = pos.value;
                switch (reader.getOperator()) {
                    // these entries are left out of the rebuilt dictionary
                    case 16:
                    case 3093:
                    case 3102:
                    case 3103:
                    case 3104:
                    case 3105:
                    case 3106:
                    case 3107:
                    case 3108:
                    case 3109:
                    case 3110: {
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 2: {
                        this.writeSubrRef(stringIndex, charStrings, reader.getOperands()[0], (byte)2);
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 3: {
                        this.writeSubrRef(stringIndex, charStrings, reader.getOperands()[0], (byte)3);
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 4: {
                        this.writeSubrRef(stringIndex, charStrings, reader.getOperands()[0], (byte)4);
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 3072: {
                        this.writeSubrRefPair(stringIndex, charStrings, reader.getOperands()[0], (byte)12, (byte)0);
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 1: {
                        this.writeSubrRef(stringIndex, charStrings, reader.getOperands()[0], (byte)1);
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    case 0: {
                        this.writeSubrRef(stringIndex, charStrings, reader.getOperands()[0], (byte)0);
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    default: {
                        // Copies the entry's operand bytes and operator unchanged from the
                        // original data.
                        charStrings.write(this.topDictIndex.getData(), topDictIndexPos, next - topDictIndexPos);
                        break;
                    }
                }
                // The next entry starts right after the one just handled.
                topDictIndexPos = next;
            } while (topDictIndexPos < topDictLength);
        }
        // The offset size follows the data length: under 255 bytes takes one byte per offset,
        // under 65535 two, and under 1048575 three.
        final OffsetBuffer charStringIndex = new OffsetBuffer();
        charStringIndex.setCount(1);
        offSize: {
            if (charStrings.size() < 255) {
                charStringIndex.setOffSize((byte)1);
                if (flowFlag == 0) {
                    break offSize;
                }
            }
            if (charStrings.size() < 65535) {
                charStringIndex.setOffSize((byte)2);
                if (flowFlag == 0) {
                    break offSize;
                }
            }
            if (charStrings.size() < 1048575) {
                charStringIndex.setOffSize((byte)3);
                if (flowFlag == 0) {
                    break offSize;
                }
            }
            charStringIndex.setCount(4);
        }
        // Room for count + 1 offsets of offSize bytes each, which is 2 bytes for one entry at
        // offSize 1.
        charStringIndex.setOffsetBytes(new byte[(charStringIndex.getCount() + 1) * (charStringIndex.getOffSize() & 0xFF)]);
        charStringIndex.setOffset(0, 1);
        // The 1-based end offset is the data length plus 1.
        charStringIndex.setOffset(1, charStrings.size() + 1);
        charStringIndex.setData(charStrings.toByteArray());
        return charStringIndex;
    }
    
    /**
     * Decodes the entries of each subrs array. On operator 19 it reads an index at headerSize plus
     * that array's subrOffsets value plus operand 0, so the operand counts from where the array
     * itself was read. For example, subrOffsets 500 and operand 40 read at headerSize + 540. Null
     * subrs entries leave their glyphs slot null.
     */
    private void loadGlyphs(final RandomAccessSource fp) {
        final int flowFlag = BuildFlags.flowFlag;
        // Sized to subrs, so each glyph index shares its slot with the bytes it came from.
        this.glyphs = new OffsetBuffer[this.subrs.length];
        final OperatorReader reader = new OperatorReader();
        int subrIndex = 0;
        boolean bool = flowFlag != 0;
        while (true) {
            if (bool) {
                if (this.subrs[subrIndex] != null) {
                    final int length = this.subrs[subrIndex].length;
                    final IntRef pos = new IntRef(0);
                    int offset = 0;
                    boolean bool2 = flowFlag != 0;
                    while (true) {
                        if (bool2) {
                            decodeCharString(pos, this.subrs[subrIndex], reader);
                            offset = pos.value;
                            // operator 19 holds the offset of the local subroutines
                            if (reader.getOperator() == 19) {
                                fp.seek(this.headerSize + this.subrOffsets[subrIndex] + reader.getOperands()[0]);
                                this.glyphs[subrIndex] = new OffsetBuffer(fp);
                            }
                            bool2 = false;
                            continue;
                        }
                        // Checked after each decode, so an array is scanned until the position
                        // reaches its length.
                        if (offset >= length) {
                            break;
                        }
                        bool2 = true;
                    }
                }
                ++subrIndex;
                bool = false;
                continue;
            }
            if (subrIndex >= this.subrs.length) {
                return;
            }
            bool = true;
        }
    }
    
    /**
     * For CID fonts, decodes each FDArray entry from its offset up to the next one. On operator 18
     * it takes operand 0 as a length and operand 1 as an offset, range-checks them, and copies
     * that many bytes from headerSize plus the offset into subrs. For other fonts a single array
     * is read from the values parseTopDict stored for operator 18, and only when both are above
     * zero.
     */
    private void loadSubrs(final RandomAccessSource fp) {
        final int flowFlag = BuildFlags.flowFlag;
        if (this.cid) {
            // The three arrays are replaced together, so slot i of each refers to FDArray entry i.
            this.subrs = new byte[this.fdArray.getCount()][];
            this.subrOffsets = new int[this.fdArray.getCount()];
            this.subrLengths = new int[this.fdArray.getCount()];
            final OperatorReader reader = new OperatorReader();
            int fdArrayCount = 0;
            boolean bool = flowFlag != 0;
            while (true) {
                if (bool) {
                    int offset = this.fdArray.getOffset(fdArrayCount);
                    final int end = this.fdArray.getOffset(fdArrayCount + 1);
                    final IntRef pos = new IntRef(offset);
                    boolean bool2 = flowFlag != 0;
                    while (true) {
                        if (bool2) {
                            decodeCharString(pos, this.fdArray.getData(), reader);
                            offset = pos.value;
                            if (reader.getOperator() == 18) {
                                this.subrOffsets[fdArrayCount] = reader.getOperands()[1];
                                this.subrLengths[fdArrayCount] = reader.getOperands()[0];
                                // The check runs before the allocation and the read, so an
                                // out-of-range length never sizes an array.
                                this.checkRange(this.subrOffsets[fdArrayCount], this.subrLengths[fdArrayCount]);
                                this.subrs[fdArrayCount] = new byte[this.subrLengths[fdArrayCount]];
                                fp.seek(this.headerSize + this.subrOffsets[fdArrayCount]);
                                fp.read(this.subrs[fdArrayCount], 0, this.subrLengths[fdArrayCount]);
                            }
                            bool2 = false;
                            continue;
                        }
                        if (offset >= end) {
                            break;
                        }
                        bool2 = true;
                    }
                    ++fdArrayCount;
                    bool = false;
                    continue;
                }
                if (fdArrayCount >= this.fdArray.getCount()) {
                    return;
                }
                bool = true;
            }
        }
        // Reached only for non-CID fonts; the CID loop above returns once every FDArray entry is
        // done.
        if (this.subrLengths[0] > 0 && this.subrOffsets[0] > 0) {
            this.checkRange(this.subrOffsets[0], this.subrLengths[0]);
            this.subrs = new byte[1][];
            this.subrs[0] = new byte[this.subrLengths[0]];
            fp.seek(this.headerSize + this.subrOffsets[0]);
            fp.read(this.subrs[0], 0, this.subrLengths[0]);
        }
    }
    
    /**
     * Returns the shared zero-length array; being empty, it holds nothing a caller could change.
     */
    static byte[] emptyBytes() {
        return CffFont.emptyBytes;
    }
    
    /**
     * Throws unless offset and length are non-negative and offset + length fits in totalLength.
     * The test is written as offset > totalLength - length, so the sum is never formed and cannot
     * overflow. With totalLength 100 and offset 90, length 20 fails because 90 > 80, while length
     * 10 passes.
     */
    private void checkRange(final int offset, final int length) {
        if (offset < 0 || length < 0 || offset > this.totalLength - length) {
            throw new GeneratorException(CffFont.strings[3]);
        }
    }
    
    /**
     * Reads a per-glyph selector at fdSelectOffset. Format 0 stores one byte per glyph and takes
     * its count from charStrings. Format 3 reads a 2-byte range count, then a 2-byte first glyph
     * and a 1-byte value for each range, and a closing 2-byte sentinel. Any other format throws.
     */
    private void readFdSelect(final RandomAccessSource fp) {
        final int flowFlag = BuildFlags.flowFlag;
        fp.seek(this.headerSize + this.fdSelectOffset);
        // The format byte is cast to a signed byte, so a value above 127 becomes negative and
        // falls to the default case.
        final byte fmt = (byte)fp.read();
        this.fdSelect = new CharRunTable(fmt);
        int charCount = 0;
        switch (fmt) {
            case 0: {
                this.fdSelect.setFds(new byte[this.charStrings.getCount()]);
                // A glyph count of zero skips the read loop.
                if (flowFlag != 0 || charCount < this.charStrings.getCount()) {
                    do {
                        this.fdSelect.getFds()[charCount] = (byte)fp.read();
                    } while (++charCount < this.charStrings.getCount());
                }
                break;
            }
            case 3: {
                // The two reads are joined high byte first, so 00 03 gives 3 ranges.
                this.fdSelect.setRangeCount(fp.read() << 8 | fp.read());
                this.fdSelect.setRanges(new Run[this.fdSelect.getRangeCount()]);
                if (flowFlag != 0 || charCount < this.fdSelect.getRangeCount()) {
                    do {
                        this.fdSelect.getRanges()[charCount] = new Run(fp.read() << 8 | fp.read(), (byte)fp.read());
                    } while (++charCount < this.fdSelect.getRangeCount());
                }
                this.fdSelect.setSentinel(fp.read() << 8 | fp.read());
                if (flowFlag == 0) {
                    break;
                }
            }
            default: {
                throw new GeneratorException(CffFont.strings[6]);
            }
        }
    }
    
    /**
     * Reads a glyph table at encodingOffset that covers every glyph but the first, so it expects
     * charStrings.getCount() - 1 entries. Format 0 lists one 2-byte value per glyph. Formats 1 and
     * 2 list ranges, each a 2-byte first value and a count of further glyphs, one byte long in
     * format 1 and two bytes in format 2. Unknown formats throw.
     */
    private void readEncoding(final RandomAccessSource fp) {
        final int flowFlag = BuildFlags.flowFlag;
        fp.seek(this.headerSize + this.encodingOffset);
        final byte fmt = (byte)fp.read();
        // Each range covers nLeft + 1 glyphs, which are subtracted from this remainder; 10 glyphs
        // leave 9, and a range with nLeft 4 brings it down to 4.
        int moreToWhiteSpace = this.charStrings.getCount() - 1;
        this.encoding = new LookupSubtable2(fmt);
        int names = 0;
        switch (fmt) {
            case 0: {
                this.encoding.setValues(new int[this.charStrings.getCount() - 1]);
                if (flowFlag != 0 || names < this.encoding.getValues().length) {
                    do {
                        this.encoding.getValues()[names] = (fp.read() << 8 | fp.read());
                    } while (++names < this.encoding.getValues().length);
                }
                break;
            }
            case 1: {
                // The loop also stops once the range count reaches the glyph count, which bounds
                // it even if the ranges never bring the remainder to zero.
                if (flowFlag != 0 || moreToWhiteSpace > 0 && this.encoding.getRangeCount() < this.charStrings.getCount()) {
                    do {
                        final int glyph = fp.read() << 8 | fp.read();
                        final int nLeft = fp.read();
                        this.encoding.addRange(new Range(glyph, nLeft));
                        moreToWhiteSpace -= nLeft + 1;
                    } while (moreToWhiteSpace > 0 && this.encoding.getRangeCount() < this.charStrings.getCount());
                }
                break;
            }
            case 2: {
                if (flowFlag != 0 || moreToWhiteSpace > 0 && this.encoding.getRangeCount() < this.charStrings.getCount()) {
                    do {
                        final int glyph = fp.read() << 8 | fp.read();
                        final int nLeft = fp.read() << 8 | fp.read();
                        this.encoding.addRange(new Range(glyph, nLeft));
                        moreToWhiteSpace -= nLeft + 1;
                    } while (moreToWhiteSpace > 0 && this.encoding.getRangeCount() < this.charStrings.getCount());
                }
                break;
            }
            default: {
                throw new GeneratorException(CffFont.strings[0]);
            }
        }
    }
    
    /**
     * XORs each char in place with a key that repeats every five positions (35, 91, 35, 103, 108)
     * and returns the result interned; the array passed in is modified.
     */
    private static String xorDecode(final char[] b) {
        final int length = b.length;
        for (int i = 0; length > i; i++) {
            final char c = b[i];
            int key;
            switch (i % 5) {
                case 0:
                case 2:
                    key = 35;
                    break;
                case 1:
                    key = 91;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 108;
                    break;
            }
            b[i] = (char)(c ^ key);
        }
        return new String(b).intern();
    }
    
    /**
     * A one-char string gets an extra XOR with 0x6C before it reaches xorDecode; longer strings
     * pass through unchanged.
     */
    private static char[] toCharArray(final String s) {
        final char[] b = s.toCharArray();
        if (b.length == 1) {
            b[0] ^= 0x6C;
        }
        return b;
    }
    
    /**
     * With subset set, a CID font goes to FontSubsetWriter as parsed. A non-CID font is first
     * given the CID layout: a new string index, the Top DICT rebuilt by buildCharStrings, the dict
     * from buildPrivateDictIndex in the FDArray position and a CharRunTable of format 10 in the
     * FDSelect position. Without subset, the parsed parts are written back in file order.
     */
    void writeFont(final OutputBuffer embeddedStream, final boolean subset) {
        final int flowFlag = BuildFlags.flowFlag;
        if (subset) {
            if (this.cid) {
                new FontSubsetWriter(embeddedStream, this.nameIndex, this.topDictIndex, this.stringIndex, this.globalSubrIndex, this.encoding, this.fdSelect, this.charStrings, this.fdArray, this.subrs, this.glyphs).write();
                if (flowFlag == 0) {
                    return;
                }
            }
            // The first argument is the original String INDEX's offset byte count divided by its
            // offSize, that is, its number of offsets.
            final IndexedByteBuffer stringIndex = new IndexedByteBuffer(this.stringIndex.getOffsetBytes().length / this.stringIndex.getOffSize(), this.stringIndex.getData().length);
            final OffsetBuffer charStringIndex = this.buildCharStrings(stringIndex);
            final OffsetBuffer privateDictIndex = this.buildPrivateDictIndex(stringIndex);
            final CharRunTable fdSelect = new CharRunTable((byte)10);
            // stringIndex.build() runs after buildCharStrings, so it holds every string that
            // writeSubrRef appended.
            new FontSubsetWriter(embeddedStream, this.nameIndex, charStringIndex, stringIndex.build(), this.globalSubrIndex, this.encoding, fdSelect, this.charStrings, privateDictIndex, this.subrs, this.glyphs).write();
            if (flowFlag == 0) {
                return;
            }
        }
        embeddedStream.writeBytes(CffFont.emptyBytes);
        // Same order as readFont: the four indexes, the bytes between charset and encoding, the
        // glyph table, FDSelect, CharStrings and FDArray; FDSelect and FDArray are skipped when
        // null.
        this.nameIndex.writeTo(embeddedStream);
        this.topDictIndex.writeTo(embeddedStream);
        this.stringIndex.writeTo(embeddedStream);
        this.globalSubrIndex.writeTo(embeddedStream);
        if (this.privateDict != null) {
            embeddedStream.writeBytes(this.privateDict);
        }
        this.encoding.write(embeddedStream);
        if (this.fdSelect != null) {
            this.fdSelect.write(embeddedStream);
        }
        this.charStrings.writeTo(embeddedStream);
        if (this.fdArray != null) {
            this.fdArray.writeTo(embeddedStream);
        }
        // Copies each subrs array one byte at a time, then writes each non-null glyph index, both
        // in slot order.
        final int s = this.subrs.length;
        int glyphIndex = 0;
        int x = 0;
        boolean bool = flowFlag != 0;
        subrLoop:
        while (true) {
            if (bool) {
                int i = 0;
                boolean bool2 = flowFlag != 0;
                while (true) {
                    if (bool2) {
                        embeddedStream.writeByte(this.subrs[x][i]);
                        ++i;
                        bool2 = false;
                        continue;
                    }
                    if (i >= this.subrs[x].length) {
                        ++x;
                        bool = false;
                        continue subrLoop;
                    }
                    bool2 = true;
                }
            }
            if (x >= s) {
                boolean bool3 = flowFlag != 0;
                while (true) {
                    if (bool3) {
                        if (this.glyphs[glyphIndex] != null) {
                            this.glyphs[glyphIndex].writeTo(embeddedStream);
                        }
                        ++glyphIndex;
                        bool3 = false;
                        continue;
                    }
                    if (glyphIndex >= this.glyphs.length) {
                        return;
                    }
                    bool3 = true;
                }
            }
            bool = true;
        }
    }
    
    /**
     * True when the Top DICT held operator 3102.
     */
    boolean isCidFont() {
        return this.cid;
    }
}
