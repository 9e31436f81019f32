/*
 * Parses one dictionary out of a shared byte array and keeps it as a singly linked chain of
 * ObjectEntry key/value pairs. It also records the byte offsets where the dictionary starts, where
 * its entries begin, where it closes and where the whitespace after it ends. The constructor walks
 * the bytes once and resumes at each entry's value end, so the chain holds entries in file order.
 * Lookups walk the chain from getFirstEntry() and stop at the first key that matches, by hash or
 * by name. draw writes the entries back through a DocumentWriter between dictionary open and close
 * markers.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfDictionary extends PdfObject {
    /**
     * Two key names: getDictType compares against index 0 and findNestedType against index 1. They
     * are built once when the class loads.
     */
    private static String[] lookupKeys = new String[]{decodeChars(encodeChars("")), decodeChars(encodeChars(""))};
    private ObjectEntry firstEntry = null;
    private ParseContext document;
    /**
     * Offset of the first opening byte; the constructor reads entries starting two bytes past it.
     */
    private int startOffset;
    /**
     * Bytes from startOffset to the first entry, that is the two opening bytes plus any whitespace
     * after them.
     */
    private int headerLength;
    /**
     * Offset of the first closing '>' byte.
     */
    private int closeOffset;
    /**
     * Offset just past the two closing bytes and any whitespace after them; getEnd returns it and
     * isStream reads the byte here.
     */
    private int endOffset;

    /**
     * The copy views the same data array and the same first entry, so both objects walk one shared
     * entry chain rather than separate copies.
     */
    protected PdfDictionary(PdfDictionary other) {
        super(other.getData());
        this.document = other.document;
        this.startOffset = other.startOffset;
        this.headerLength = other.headerLength;
        this.closeOffset = other.closeOffset;
        this.endOffset = other.endOffset;
        this.firstEntry = other.firstEntry;
    }

    PdfDictionary(ParseContext document, byte[] data,
            int start) {
        super(data);
        boolean flag = PdfObject.skipExtra != 0;
        ObjectEntry entry = null;
        this.firstEntry = null;
        this.document = document;
        this.startOffset = start;
        // Skips the two opening bytes and any following whitespace; the first key or the closing
        // byte is found here.
        int doko = skipWhiteSpace(start + 2);
        this.headerLength = doko - start;
        while (true) {
            // A '>' byte where a key would start ends the dictionary. The loop has no other exit,
            // so the data must hold one at an entry boundary.
            if (data[doko] == (byte) 62) {
                break;
            }
            ObjectEntry entry2 = new ObjectEntry(document, getData(), doko);
            if (entry == null) {
                this.firstEntry = entry2;
                if (flag) {
                    entry = entry2;
                    entry.setNext(entry2);
                }
            } else {
                // Appending keeps the entries in file order.
                entry.setNext(entry2);
            }
            // Parsing resumes where this entry's value ends: a value ending at offset 40 means the
            // next key or the '>' is looked for at 40.
            doko = entry2.getObject().getEnd();
            entry = entry2;
        }
        this.closeOffset = doko;
        // Steps over the two closing bytes, then over any trailing whitespace.
        this.endOffset = skipTrailingWhiteSpace(doko + 2);
    }

    /**
     * XORs each char in place with one of five fixed values, chosen by its index mod 5 so that
     * indexes 0 and 5 share a value, then returns the interned string.
     */
    private static String decodeChars(char[] decoded) {
        int n = decoded.length;
        int c = 0;
        while (n > c) {
            char c2 = decoded[c];
            int decodeByte;
            switch (c % 5) {
                case 0:
                    decodeByte = 82;
                    break;
                case 1:
                    decodeByte = 84;
                    break;
                case 2:
                    decodeByte = 103;
                    break;
                case 3:
                    decodeByte = 69;
                    break;
                default:
                    decodeByte = 99;
                    break;
            }
            decoded[c] = (char) (c2 ^ decodeByte);
            c++;
        }
        return new String(decoded).intern();
    }

    /**
     * A one-char string has its char XORed with 'c'; a string of any other length comes back as
     * its chars unchanged.
     */
    private static char[] encodeChars(String s) {
        char[] source = s.toCharArray();
        if (source.length == 1) {
            int index = 0;
            source[index] = (char) (source[index] ^ 'c');
        }
        return source;
    }

    @Override
    public int getStart() {
        return this.startOffset;
    }

    /**
     * Passes the number through each entry's key token in chain order, each result feeding the
     * next call, and returns the final value. With no entries the argument comes back unchanged.
     */
    public int translateNumber(int objectNumber) {
        ObjectEntry entry = this.firstEntry;
        boolean flag = PdfObject.skipExtra != 0;
        if (!flag && entry == null) {
            return objectNumber;
        }
        do {
            objectNumber = entry.getToken().lengthOrDefault(objectNumber);
            entry = entry.getNext();
        } while (entry != null);
        return objectNumber;
    }

    @Override
    public int getEnd() {
        return this.endOffset;
    }

    /**
     * Only the first key with a matching hash counts. If its value is not a dictionary the result
     * is null, even when a later entry with the same hash holds one.
     */
    public PdfDictionary findDictionary(
            int tokenHash) {
        ObjectEntry entry = getFirstEntry();
        boolean flag = PdfObject.skipExtra != 0;
        if (!flag && entry == null) {
            return null;
        }
        do {
            if (entry.getToken().getHash() == tokenHash) {
                return entry.getObject().getKind() == PdfObjectType.DICTIONARYOBJECT ? (PdfDictionary) entry.getObject()
                        : null;
            } else {
                entry = entry.getNext();
            }
        } while (entry != null);
        return null;
    }

    @Override
    public PdfObjectType getKind() {
        return PdfObjectType.DICTIONARYOBJECT;
    }

    /**
     * Follows the same first-match rule as findDictionary, but the value must be a reference.
     */
    public ReferenceObject findReference(
            int tokenHash) {
        ObjectEntry entry = getFirstEntry();
        boolean flag = PdfObject.skipExtra != 0;
        if (!flag && entry == null) {
            return null;
        }
        do {
            if (entry.getToken().getHash() == tokenHash) {
                return entry.getObject().getKind() == PdfObjectType.REFERENCEOBJECT ? (ReferenceObject) entry.getObject()
                        : null;
            }
            entry = entry.getNext();
        } while (entry != null);
        return null;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // When isDrawable() is false nothing is written, not even the open and close markers.
        if (isDrawable()) {
            writer.writeDictionaryOpen();
            drawEntries(writer);
            writer.writeDictionaryClose();
        }
    }

    public void drawEntries(DocumentWriter writer) {
        ObjectEntry entry = this.firstEntry;
        boolean flag = PdfObject.skipExtra != 0;
        if (!flag && entry == null) {
            return;
        }
        do {
            entry.draw(writer);
            entry = entry.getNext();
        } while (entry != null);
    }

    /**
     * True when the byte right after the dictionary and its trailing whitespace is 's' (115);
     * endOffset must lie inside the data.
     */
    public boolean isStream() {
        return getData()[this.endOffset] == (byte) 115;
    }

    public ObjectEntry getFirstEntry() {
        return this.firstEntry;
    }

    /**
     * Matches the key by name against lookupKeys[0], not by hash. The first match decides, and its
     * value is returned only if it is a name object.
     */
    public String getDictType() {
        ObjectEntry entry = getFirstEntry();
        boolean flag = PdfObject.skipExtra != 0;
        if (!flag && entry == null) {
            return null;
        }
        do {
            if (entry.getToken().getName().equals(lookupKeys[0])) {
                return entry.getObject().getKind() == PdfObjectType.NAMEOBJECT ? ((NameToken) entry.getObject())
                        .getName()
                        : null;
            } else {
                entry = entry.getNext();
            }
        } while (entry != null);
        return null;
    }

    public ParseContext getDocument() {
        return this.document;
    }

    /**
     * Looks for entries whose key hash is 567551866 and whose value is an array. In each such
     * array it searches the dictionary items in order for a key named lookupKeys[1] and returns
     * that key's name value. Non-dictionary items are skipped, later matching entries are searched
     * when one yields nothing, and null comes back if none matches.
     */
    String findNestedType() {
        boolean flag = PdfObject.skipExtra != 0;
        ObjectEntry entry = getFirstEntry();
        boolean flag2 = flag;
        while (flag2 || entry != null) {
            ObjectEntry entry3;
            if (entry.getToken().getHash() == 567551866
                    && entry.getObject().getKind() == PdfObjectType.ARRAYOBJECT) {
                ArrayObject o = (ArrayObject) entry.getObject();
                int i = 0;
                flag2 = flag;
                while (flag2 || i < o.getitems().length) {
                    if (o.getitems()[i].getKind() == PdfObjectType.DICTIONARYOBJECT) {
                        entry3 = ((PdfDictionary) o.getitems()[i]).firstEntry;
                        flag2 = flag;
                        while (flag2 || entry3 != null) {
                            if (entry3.getToken().getName().equals(lookupKeys[1])) {
                                // The value under this key must be a name object for this cast to
                                // succeed.
                                return ((NameToken) entry3.getObject()).getName();
                            }
                            entry3 = entry3.getNext();
                            flag2 = false;
                        }
                    }
                    i++;
                    flag2 = false;
                }
            }
            entry = entry.getNext();
            flag2 = false;
        }
        return null;
    }

    /**
     * Gets the dictionary stored directly under a key.
     *
     * @param tokenHash The hash of the key.
     * @return The dictionary, or null when the key is absent or holds another kind of object.
     */
    public PdfDictionary getDictionary(int tokenHash) {
        return findDictionary(tokenHash);
    }

    /**
     * Gets the reference stored under a key.
     *
     * @param tokenHash The hash of the key.
     * @return The reference, or null when the key is absent or holds another kind of object.
     */
    public ReferenceObject getReference(int tokenHash) {
        return findReference(tokenHash);
    }
}
