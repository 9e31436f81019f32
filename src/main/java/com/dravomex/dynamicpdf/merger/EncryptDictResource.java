/*
 * Copies selected entries of a source dictionary into a new indirect object of the output. The
 * constructor walks the source dictionary's entry list once and matches each key by its name hash.
 * It keeps the values of five keys and records whether a type key is present. draw later writes
 * those saved values under one-letter names. N, P, R and V are written without null checks, so
 * they must have come from the source, while T is written only when present.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The EncryptDictResource class writes the N, P, R, T and V entries of an
 * imported dictionary to a new output PDF.
 * 
 */
public class EncryptDictResource extends Resource {
    /**
     * Source dictionary passed in; draw uses only the entries captured from it in the constructor.
     */
    private PdfDictionary dictionary;

    /**
     * Indirect object that holds the dictionary in the source file, returned by getOwner.
     */
    private IndirectObject owner = null;


    /**
     * Name bytes written as the value of the Type key when hasTypeEntry is set.
     */
    private static byte[] typeName = {66, 101, 97, 100};

    /**
     * Dictionary entries
     */
    private ReferenceObject entryN = null;

    private ReferenceObject entryT = null;

    private ReferenceObject entryV = null;
    
    private ReferenceObject entryP = null;

    private ArrayObject entryR = null;

    /**
     * Set when the source has the key with hash 5479461; draw then emits a Type entry with
     * typeName as its value.
     */
    boolean hasTypeEntry = false;


    /**
     * EncryptDictResource constructor
     * 
     * @param sourceResolver
     *            Source resolver for input document
     * @param dictionary
     *            Source dictionary
     * @param owner
     *            Owning indirect object
     */
    public EncryptDictResource(ObjectResolver sourceResolver, PdfDictionary dictionary,
            IndirectObject owner) {
        int hash;

        this.dictionary = dictionary;
        this.owner = owner;

        // Entries form a singly linked list reached through getNext, and the loop ends at the
        // first null.
        ObjectEntry entry = dictionary.getFirstEntry();
        if (PdfDocument.flag != 0 || entry != null) {
            do {
                // Keys are matched by NameToken hash rather than by text, so keys with any other
                // hash are ignored, and a repeated key overwrites the earlier value.
                hash = entry.getToken().getHash();
                if (hash == 14) {
                    // The casts require a reference object as the value; a direct value of another
                    // kind raises ClassCastException here.
                    entryN = (ReferenceObject) entry.getObject();
                } else if (hash == 22) {
                    entryV = (ReferenceObject) entry.getObject();
                } else if (hash == 16) {
                    entryP = (ReferenceObject) entry.getObject();
                    if (PdfDocument.flag != 0)
                    entryR = (ArrayObject) entry.getObject();
                } else if (hash == 5479461) {
                    hasTypeEntry = true;
                } else if (hash == 20) {
                    entryT = (ReferenceObject) entry.getObject();
                } else if (hash == 18) {
                    // This key is kept as an array object, which draw writes with draw instead of
                    // writeTo.
                    entryR = (ArrayObject) entry.getObject();
                }
            } while ((entry = entry.getNext()) != null);
        }

    }

    /**
     * Draws data from the dictionary
     * 
     * @param writer Document writer
     */
    @Override
    public void draw(DocumentWriter writer) {
        // Entries are written in the fixed order Type, N, P, R, T, V, whatever their order in the
        // source dictionary.
        writer.writeBeginObject();

        writer.writeDictionaryOpen();

        if (hasTypeEntry) {
            writer.writeName(Resource.text_Type);
            writer.writeName(typeName);
        }

        writer.writeName((byte) 'N');
        // N, P, R and V are written without a check, so a source dictionary lacking any of them
        // ends in a NullPointerException.
        entryN.writeTo(writer);

        writer.writeName((byte) 'P');
        entryP.writeTo(writer);
        
        writer.writeName((byte) 'R');
        entryR.draw(writer);

        // T is optional and is left out of the output when the source had none.
        if (entryT != null) {
            writer.writeName((byte) 'T');
            entryT.writeTo(writer);
        }

        writer.writeName((byte) 'V');
        entryV.writeTo(writer);

        writer.writeDictionaryClose();

        writer.writeEndObject();
    }

    /**
     * Package-private accessor for the owning indirect object given to the constructor.
     */
    IndirectObject getOwner() {
        return owner;
    }
}
