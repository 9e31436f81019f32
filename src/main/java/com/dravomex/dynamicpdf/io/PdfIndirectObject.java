/*
 * Represents one numbered object. Its number's digits live in a writer's buffer, and an
 * ObjectTable2 holds its references. It is written to a stream as the number bytes, a fixed
 * header, the table's output and a fixed trailer. loadFrom must run first, because it sets the
 * object number and the data slice that writeData, copyDataTo and the length methods read. A sort
 * key starting at Integer.MIN_VALUE orders objects in comesBefore, and updateSortKey and
 * markDeleted pass key changes on to the table. Several methods set a flag on entry and return
 * early if it is already set, which stops re-entry while they call into the table.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class PdfIndirectObject
{
	public static boolean strictMode;
    /**
     * Prefix of the GeneratorException messages built from IOExceptions in writeToStream and
     * writeData.
     */
    private static String ioErrorPrefix = decodeString(toKeyChars(""));
    /**
     * Written between the object number and the reference table's output; its 7 bytes plus the
     * trailer's 8 make up the 15 fixed bytes in computeTotalLength.
     */
    private static byte[] header = {32, 48, 32, 111, 98, 106, 10};
    private static byte[] trailer = {10, 101, 110, 100, 111, 98, 106, 10};
    private byte[] data;
    private boolean countingRefs = false;
    private boolean countingLength = false;
    private boolean writingReferenced = false;
    private boolean writingInto = false;
    private boolean updatingSortKey = false;
    private boolean markingDeleted = false;
    private boolean countingEntries = false;
    /**
     * Stays -1 until loadFrom assigns the number.
     */
    private int objectNumber = -1;
    /**
     * Compared as unsigned in comesBefore, so values stored as negative bytes sort above 127.
     */
    private byte generation = 64;
    private int dataOffset = 0;
    private int dataLength = 0;
    private int sortKey = Integer.MIN_VALUE;
    private ObjectTable2 references = new ObjectTable2();
    private int order = 0;
    private int totalLength = 0;
    private int sequence;
    
    // Converts a signed byte to its unsigned value.
    private static final int decodeSign(byte unencoded)
    {
        int id = unencoded;
        // Example: a stored byte of -56 gives 256 - 56 = 200.
        if (id < 0) {
            id = 256 + id;
        }
        return id;
    }
    
    // Decodes an obfuscated string constant.
    private static String decodeString(char[] unencoded)
    {
        int n = unencoded.length;
        int keySeedIx = 0;
        for (int i = 0; n > i; ++i) {
            int keySeedOne = 72;
            // The key repeats every five characters: index mod 5 selects 5, 69, 98, 29 or the
            // default 72.
            keySeedIx = i % 5;
            switch (keySeedIx) {
                case 0: {
                    keySeedOne = 5;
                    break;
                }
                case 1: {
                    keySeedOne = 69;
                    break;
                }
                case 2: {
                    keySeedOne = 98;
                    break;
                }
                case 3: {
                    keySeedOne = 29;
                    break;
                }
            }
            unencoded[i] = (char)(unencoded[i] ^ keySeedOne);
        }
        return new String(unencoded).intern();
    }

    private static final char[] toKeyChars(String str) {
        char[] keyCharArray = str.toCharArray();
        if (keyCharArray.length == 1) {
            keyCharArray[0] = (char)(keyCharArray[0] ^ 'H');
        }
        return keyCharArray;
    }

    int getTotalLength()
    {
        return this.totalLength;
    }
    
    void setOrder(final int order)
    {
        this.order = order;
    }

    void registerIn(final PdfWriter2 pdfWriter2)
    {
        this.references.setEncrypter2(pdfWriter2, this.objectNumber);
    }
    
    void loadFrom(final PdfWriter2 pdfWriter2, final int objectNumber)
    {
        this.objectNumber = objectNumber;
        // Capacity is ensured before getBuffer and getPosition are read, so the captured array and
        // offset are the ones the number is then written into.
        pdfWriter2.ensureCapacity(10);
        this.data = pdfWriter2.getBuffer();
        this.dataOffset = pdfWriter2.getPosition();
        pdfWriter2.writeInt(objectNumber);
        // The slice covers only the number's digits, for example 3 bytes for object 125.
        this.dataLength = pdfWriter2.getPosition() - this.dataOffset;
    }
    
    void writeTo(final PdfObject context)
    {
        if (this.writingInto) {
            return;
        }
        this.writingInto = true;
        // A key at or above 2147483544, which covers both the shared value set by updateSortKey
        // and Integer.MAX_VALUE from markDeleted, adds the entry (0, 2) before the table gets the
        // context.
        if (this.sortKey >= 2147483544) {
            context.addEntry(0, 2);
        }
        this.references.setContext(context);
        this.writingInto = false;
    }

    void writeReferenced(final PdfObject pdfObject, final int sortKey, final ObjectStructure objectStructure)
    {
        if (this.writingReferenced) {
            return;
        }
        this.writingReferenced = true;
        // Under the same key condition as writeTo, the entry uses this object's index in
        // objectStructure and the given sortKey.
        if (this.sortKey >= 2147483544) {
            pdfObject.addEntry(objectStructure.getIndex(this.objectNumber), sortKey);
        }
        this.references.setContextWithId(pdfObject, sortKey, objectStructure);
        this.writingReferenced = false;
    }
    
    void writeToStream(final OutputStream outputStream)
    {
        try {
            // The order is fixed: number bytes, header, reference table output, trailer.
            this.writeData(outputStream);
            outputStream.write(PdfIndirectObject.header, 0, PdfIndirectObject.header.length);
            this.references.writeTo(outputStream);
            outputStream.write(PdfIndirectObject.trailer, 0, PdfIndirectObject.trailer.length);
        }
        catch (IOException ex) {
            throw new GeneratorException(String.valueOf(new StringBuffer(String.valueOf(PdfIndirectObject.ioErrorPrefix)).append(ex).toString()));
        }
    }
    
    void copyDataTo(final byte[] dst, final int destPosition)
    {
        // The destination needs room for dataLength bytes from destPosition.
        System.arraycopy(this.data, this.dataOffset, dst, destPosition, this.dataLength);
    }
    
    /**
     * Lower sort key comes first; on equal keys the lower unsigned generation wins, then the lower
     * construction sequence. Example: equal keys with generations 16 and (byte)200 put the first
     * object ahead.
     */
    boolean comesBefore(final PdfIndirectObject pdfIndirectObject) {
        if (this.sortKey < pdfIndirectObject.sortKey) {
            return true;
        }
        if (this.sortKey > pdfIndirectObject.sortKey) {
            return false;
        }
        if (decodeSign(this.generation) == decodeSign(pdfIndirectObject.generation)) {
            return this.sequence < pdfIndirectObject.sequence;
        }
        return decodeSign(this.generation) < decodeSign(pdfIndirectObject.generation);
    }
    
    int getObjectNumber()
    {
        return this.objectNumber;
    }
    
    public void setGeneration(final byte generation)
    {
        this.generation = generation;
    }
    
    void updateSortKey(final int n)
    {
        if (this.updatingSortKey) {
            return;
        }
        this.updatingSortKey = true;
        if (this.sortKey == Integer.MAX_VALUE) {
            return;
        }
        final int sortKey = this.sortKey;
        if (this.sortKey > 2147483544) {
            this.sortKey = n;
        }
        else if ((this.sortKey < 2147483544) && (this.sortKey != n)) {
            this.sortKey = 2147483544;
        }
        if (sortKey != this.sortKey) {
            this.references.setFirstNumber(n);
        }
        this.updatingSortKey = false;
    }
    
    void writeData(final OutputStream outputStream)
    {
        try {
            outputStream.write(this.data, this.dataOffset, this.dataLength);
        }
        catch (IOException ex) {
            throw new GeneratorException(String.valueOf(new StringBuffer(String.valueOf(PdfIndirectObject.ioErrorPrefix)).append(ex).toString()));
        }
    }
    
    int getOrder()
    {
        return this.order;
    }
    
    void setSortKey(final int sortKey)
    {
        this.sortKey = sortKey;
    }
    
    int computeTotalLength()
    {
        // Stores and returns the object's full written size: digits, 15 fixed bytes and the
        // table's length. For example, 3 digits and a 40-byte table give 58.
        return this.totalLength = this.dataLength + 15 + this.references.getLength();
    }

    int getDataLength()
    {
        return this.dataLength;
    }
    
    int countRefsOnce() {
        // The flag is never cleared, so only the first call returns the table's count and every
        // later call returns 0.
        if (this.countingRefs) {
            return 0;
        }
        this.countingRefs = true;
        final int entries = this.references.countEntries();
        return entries;
    }
    
    int countRefsWithFlag() {
        // Clears its flag before returning, so unlike countRefsOnce it can be called repeatedly;
        // it adds one under the same key condition on which writeTo and writeReferenced add an
        // entry.
        if (this.countingLength) {
            return 0;
        }
        this.countingLength = true;
        int indirectLength = this.references.computeIndirectLength();
        if (this.sortKey >= 2147483544) {
            ++indirectLength;
        }
        this.countingLength = false;
        return indirectLength;
    }
    
    int countEntries() {
        // Like countRefsOnce, this counts only once: later calls return 0.
        if (this.countingEntries) {
            return 0;
        }
        this.countingEntries = true;
        final int overflowEntries = this.references.countOverflowEntries();
        return overflowEntries;
    }
    
    void markDeleted() {
        // Moves the key to Integer.MAX_VALUE, which sorts last and makes updateSortKey return at
        // once. finish on the table runs, and the guard is cleared, only when the key actually
        // changed, so a second call on a deleted object leaves the guard set.
        if (this.markingDeleted) {
            return;
        }
        this.markingDeleted = true;
        final int sortKey = this.sortKey;
        this.sortKey = Integer.MAX_VALUE;
        if (sortKey != this.sortKey) {
            this.references.finish();
            this.markingDeleted = false;
        }
    }
    
    int getSortKey()
    {
        return this.sortKey;
    }

    public byte getGeneration()
    {
        return this.generation;
    }
    
    ObjectTable2 getReferences()
    {
        return this.references;
    }
    
    /**
     * The sequence breaks ties in comesBefore when sort key and generation are equal.
     */
    PdfIndirectObject(final int sequence) {
        this.sequence = sequence;
    }
    
}
