/*
 * Prepares a dictionary or stream taken from a parsed document to be written as one object, and
 * adjusts it when the output document uses AES encryption. The constructor walks the source's
 * entries once and picks a case from each key's hash. Depending on the case, it marks a whole
 * entry, a matching name, or dictionaries inside an array as not drawable. Only the first of these
 * cases depends on encryption. With AES encryption on, draw writes the source's entries followed
 * by extra entries built from the static byte arrays, then the stream data. Otherwise it writes
 * the source as it is inside an object wrapper.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;

public class EncryptedStreamResource extends Resource {
    /**
     * The constructor changes these parsed objects in place, so the hidden entries stay hidden
     * anywhere else the same objects are drawn.
     */
    private PdfDictionary sourceObject;
    /**
     * Built when the class loads. Index 0 is compared with keys of dictionaries held in an array,
     * and index 1 with name values.
     */
    private static String[] lookupKeys = {
            decodeChars(encodeChars("")),
            decodeChars(encodeChars("")) };
    /**
     * These byte arrays are written as names by draw, in the AES branch only.
     */
    private static byte[] filterEntry = {67, 114, 121, 112, 116};
    private static byte[] arrayKey = {68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115};
    private static byte[] innerKey = {78, 97, 109, 101};
    private static byte[] innerValue = {83, 116, 100, 67, 70};

    public EncryptedStreamResource(PdfDictionary sourceObject,
            DocumentWriter writer) {
        super();
        // With controlFlag at 0, each do-while below acts as an ordinary while loop, so a source
        // with no entries is not walked.
        int rand1 = PdfDocument.controlFlag;
        this.sourceObject = sourceObject;
        ObjectEntry entry = sourceObject.getFirstEntry();
        if ((rand1 != 0) || (entry != null)) {
            do {
                // Keys are matched by their token's hash, not by comparing names.
                switch (entry.getToken().getHash()) {
                case 211216860:
                    // The entry is hidden only when the document has security set, uses the AES
                    // algorithm and has encryption enabled; in every other case it is kept.
                    if ((writer.getDocument().getSecurity() != null)
                            && (writer.getDocument().getSecurity()
                                    .getEncryptionAlgorithm() == EncryptionAlgorithm.AES)
                            && writer.getDocument().getSecurity()
                                    .isEncryptionEnabled()
                            && writer.getDocument().getSecurity()
                                    .isEncryptionEnabled()) {
                        entry.setVisible(false);
                    }
                    break;
                case 111594775:
                    // An array value is checked item by item. Each item is cast to NameToken, so
                    // the array is expected to hold only names.
                    if (entry.getObject()
                            .getKind() == PdfObjectType.ARRAYOBJECT) {
                        ArrayObject array = (ArrayObject) entry.getObject();
                        int index = (0);
                        if ((rand1 != 0) || (array.getItemCount() > index)) {
                            do {
                                if (((NameToken) array.getItem(index)).getName().equals(
                                        lookupKeys[1])) {
                                    array.getItem(index).setDrawable(false);
                                }
                                index++;
                            }
                            while (array.getItemCount() > index);
                        }
                        break;
                    } else if (entry.getObject()
                            .getKind() == PdfObjectType.NAMEOBJECT
                            && ((NameToken) entry.getObject()).getName()
                                    .equals(lookupKeys[1])) {
                        // A single name value equal to lookupKeys[1] is hidden on its own.
                        entry.getObject().setDrawable(false);
                        if (rand1 == 0) {
                            break;
                        }
                    }
                case 567551866:
                    // In an array, a dictionary item that holds a key equal to lookupKeys[0] is
                    // hidden as a whole; items that are not dictionaries are left alone.
                    if (entry.getObject()
                            .getKind() == PdfObjectType.ARRAYOBJECT) {
                        ArrayObject array = (ArrayObject) entry.getObject();
                        int index = (0);
                        if ((rand1 != 0) || (array.getItemCount() > index)) {
                            do {
                                if (array.getItem(index)
                                        .getKind() == PdfObjectType.DICTIONARYOBJECT) {
                                    ObjectEntry entry2 = ((PdfDictionary) array.getItem(
                                            index)).getFirstEntry();
                                    if ((rand1 != 0) || (entry2 != null)) {
                                        do {
                                            if (entry2.getToken()
                                                    .getName()
                                                    .equals(lookupKeys[0])) {
                                                array.getItem(index).setDrawable(false);
                                            }
                                            entry2 = entry2.getNext();
                                        }
                                        while (entry2 != null);
                                    }
                                }
                                index++;
                            }
                            while (array.getItemCount() > index);
                        }
                    }
                    break;
                }
                entry = entry.getNext();
            }
            while (entry != null);
        }
    }

    // XOR-decodes an obfuscated string constant.
    private static String decodeChars(char[] c) {
        // Each char is XORed with a key picked by its position modulo 5, so the keys repeat every
        // five characters, and the result is interned.
        int k = c.length;
        int p = 0;
        while (k > p) {
            char ch = c[p];
            int key;
            switch (p % 5) {
            case 0:
                key = 85;
                break;
            case 1:
                key = 54;
                break;
            case 2:
                key = 108;
                break;
            case 3:
                key = 81;
                break;
            default:
                key = 43;
                break;
            }
            c[p] = (char) (ch ^ key);
            p++;
        }
        return new String(c).intern();
    }

    /**
     * Only a one-character string is changed, by XOR with 43; longer strings pass through as they
     * are.
     */
    private static char[] encodeChars(String s) {
        char result[] = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 43;
        }
        return result;
    }

    public void draw(DocumentWriter writer) {
        int rand = PdfDocument.controlFlag;
        // This is the same AES test the constructor uses, and it decides whether the extra entries
        // are written.
        if ((writer.getDocument().getSecurity() != null)
                && (writer.getDocument().getSecurity()
                        .getEncryptionAlgorithm() == EncryptionAlgorithm.AES)
                && writer.getDocument().getSecurity().isEncryptionEnabled()) {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            // The source's entries are written in their original order, before the extra ones.
            ObjectEntry entry = sourceObject.getFirstEntry();
            if ((rand != 0) || (entry != null)) {
                do {
                    entry.draw(writer);
                    entry = entry.getNext();
                }
                while (entry != null);
            }
            // Adds a text_Filter key whose array holds two names, then a second key whose array
            // holds a one-pair dictionary followed by null.
            writer.writeName(text_Filter);
            writer.writeArrayOpen();
            writer.writeName(filterEntry);
            writer.writeName(text_FlateDecode);
            writer.writeArrayClose();
            writer.writeName(arrayKey);
            writer.writeArrayOpen();
            writer.writeDictionaryOpen();
            writer.writeName(innerKey);
            writer.writeName(innerValue);
            writer.writeDictionaryClose();
            writer.writeNull();
            writer.writeArrayClose();
            // For a stream source, writeStream writes the stream part. When controlFlag is 0, the
            // dictionary is closed here only for sources that are not streams.
            if (sourceObject.isStream()) {
                ((EncodedStream) sourceObject).writeStream(writer);
                if (rand != 0) {
                    writer.writeDictionaryClose();
                }
            } else {
                writer.writeDictionaryClose();
            }
            writer.writeEndObject();
            // When controlFlag is 0 the method returns here, so the unchanged copy below is not
            // written as well.
            if (rand == 0) {
                return;
            }
        }
        // Without AES encryption the source is written as parsed. Items hidden by the two cases
        // that do not depend on encryption are still marked not drawable.
        writer.writeBeginObject();
        sourceObject.draw(writer);
        writer.writeEndObject();
    }

    /**
     * draw writes one object between writeBeginObject and writeEndObject.
     */
    public int getRequiredPdfObjects() {
        return 1;
    }
}
