/*
 * Holds a document's named JavaScript entries, which are read from a PDF name tree and written
 * back as one dictionary with a single array of name/script pairs. loadFrom at first only
 * remembers the source dictionary. ensureLoaded reads it through a fresh resolver the first time a
 * query or add needs the entries, and draw copies the source unchanged if that never happens.
 * Entries are kept in a list in insertion order and in a name map that may be absent while there
 * are zero or one entries, so single-entry lookups compare against element 0 directly. draw sorts
 * a copy of the list before writing it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfString2;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class DocumentJavaScriptList extends Resource {

    /**
     * Bytes of the key that draw passes to writeName ahead of the entry array.
     */
    private static byte[] namesKey = new byte[]{78, 97, 109, 101, 115};
    /**
     * Text of the GeneratorException thrown when a name is already used, built once through
     * prepareKey and decrypt.
     */
    private static String message = decrypt(prepareKey(""));
    private boolean modified;
    /**
     * Null until the entries are loaded or created; holds entries in load and add order.
     */
    private ArrayList scripts;
    private Hashtable scriptsByName;
    /**
     * Cached sorted copy; add resets it to null and draw rebuilds it.
     */
    private DocumentJavaScript[] sortedScripts;
    /**
     * Set by the first loadFrom call and cleared once it has been read into scripts.
     */
    private PdfDictionary lazySource;

    DocumentJavaScriptList() {
        this.modified = false;
        this.scripts = null;
        this.scriptsByName = null;
        this.sortedScripts = null;
        this.lazySource = null;
    }

    /**
     * Reads a flat array in pairs: a PdfString2 name at each even index and, at the next index, a
     * value resolved to a dictionary. Each pair becomes a JavaScriptNames stored in both scripts
     * and scriptsByName, so the caller must have created both.
     */
    private void readScriptArray(ArrayObject scriptArray, ObjectResolver objectResolver) {
        int i = 0;
        // entries alternate between a name and its script dictionary
        if (Enums.defaultFlag || i < scriptArray.getItemCount()) {
            do {
                final int valueIndex = i + 1;
                final PdfString2 nameString = (PdfString2) scriptArray.getItem(i);
                final PdfName pdfName = new PdfName(nameString.getValue());
                PdfName uniqueName;
                // For example, if "init" is already present, withSuffix(2) is tried, then 3, and
                // so on until hasName is false, so names merged from several trees stay distinct.
                if (this.hasName(pdfName)) {
                    // append a number until the name is not yet used
                    final int firstSuffix = 2;
                    int suffix = firstSuffix;
                    while (true) {
                        final int nextSuffix = suffix + 1;
                        uniqueName = pdfName.withSuffix(suffix);
                        if (!this.hasName(uniqueName)) {
                            break;
                        }
                        suffix = nextSuffix;
                    }
                } else {
                    uniqueName = pdfName;
                }
                final JavaScriptNames javaScriptNames = new JavaScriptNames(uniqueName, (PdfDictionary) scriptArray.getItem(valueIndex).resolve(objectResolver));
                this.scripts.add(javaScriptNames);
                this.scriptsByName.put(javaScriptNames.getPdfName(), javaScriptNames);
                i = valueIndex + 1;
            } while (i < scriptArray.getItemCount());
        }
    }

    /**
     * Sorts in place by precedes, partitioning around the upper-middle element (low 0 and high 3
     * pick index 2). Each side is recursed into only while it still spans more than one element.
     */
    private void quickSort(DocumentJavaScript[] javaScriptArray, int low, int high) {
        if (high <= low) {
            return;
        }
        final DocumentJavaScript javaScript = javaScriptArray[(low + high + 1) / 2];
        int left = low;
        int right = high;
        while (left <= right) {
            while (left < high && javaScriptArray[left].precedes(javaScript)) {
                ++left;
            }
            while (right > low && javaScript.precedes(javaScriptArray[right])) {
                --right;
            }
            if (left <= right) {
                final DocumentJavaScript temp = javaScriptArray[left];
                javaScriptArray[left] = javaScriptArray[right];
                javaScriptArray[right] = temp;
                ++left;
                --right;
            }
        }
        if (low < right) {
            this.quickSort(javaScriptArray, low, right);
        }
        if (left < high) {
            this.quickSort(javaScriptArray, left, high);
        }
    }

    /**
     * Walks the dictionary's entries as a linked list starting at getFirstEntry. The entry with
     * token code 243718515 holds name/script pairs. The entry with code 3053875 holds child nodes,
     * either an array of references or a single dictionary, and each child is loaded recursively
     * so its leaves reach scripts. Entries with other codes are skipped.
     */
    private void loadNameTree(PdfDictionary pdfDictionary, ObjectResolver objectResolver) {
        boolean defaultFlag = Enums.defaultFlag;
        ObjectEntry firstEntry = pdfDictionary.getFirstEntry();
        int n = defaultFlag ? 1 : 0;
        while (true) {
            if (n != 0) {
                final int code = firstEntry.getToken().getCode();
                entryDone: {
                    if (code != 3053875) {
                        if (code != 243718515) {
                            break entryDone;
                        }
                        // leaf entries of the name tree
                        this.readScriptArray((ArrayObject) firstEntry.getObject(), objectResolver);
                        if (!defaultFlag) {
                            break entryDone;
                        }
                    }
                    // child nodes of the name tree
                    final PdfObject resolve = firstEntry.getObject().resolve(objectResolver);
                    if (resolve.getKind() == PdfObjectType.ARRAYOBJECT) {
                        final ArrayObject arrayObject = (ArrayObject) resolve;
                        int index = 0;
                        int pending = defaultFlag ? 1 : 0;
                        while (true) {
                            if (pending != 0) {
                                // Each array item is cast to ReferenceObject and must resolve to a
                                // dictionary.
                                this.loadNameTree((PdfDictionary) ((ReferenceObject) arrayObject.getItem(index)).resolve(objectResolver), objectResolver);
                                ++index;
                                pending = 0;
                                continue;
                            }
                            if (index >= arrayObject.getItemCount()) {
                                break;
                            }
                            pending = 1;
                        }
                    } else if (resolve.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                        this.loadNameTree((PdfDictionary) resolve, objectResolver);
                    }
                }
                firstEntry = firstEntry.getNext();
                n = 0;
                continue;
            }
            if (firstEntry == null) {
                return;
            }
            n = 1;
        }
    }

    /**
     * Copies scripts into a new array so that sorting leaves the insertion order of scripts
     * intact; a single entry needs no sort.
     */
    private void sortScriptArray() {
        final int size = this.scripts.size();
        this.sortedScripts = new DocumentJavaScript[size];
        int i = 0;
        if (Enums.defaultFlag || i < size) {
            do {
                this.sortedScripts[i] = (DocumentJavaScript) this.scripts.get(i);
            } while (++i < size);
        }
        if (this.scripts.size() > 1) {
            this.quickSort(this.sortedScripts, 0, this.sortedScripts.length - 1);
        }
    }

    // reads the deferred name tree on first access
    private void ensureLoaded() {
        // Already loaded or created; the source is never read twice.
        if (this.scripts != null) {
            return;
        }
        this.scripts = new ArrayList();
        if (this.lazySource != null) {
            this.scriptsByName = new Hashtable();
            // A resolver is made from the source document's input and released after the walk, so
            // loading does not depend on any resolver the caller holds.
            final ObjectResolver resolver = this.lazySource.getDocument().getReader().getInput().createResolver();
            this.loadNameTree(this.lazySource, resolver);
            resolver.release();
        }
        // Cleared so that draw writes the loaded entries instead of copying the source.
        this.lazySource = null;
    }

    /**
     * XORs each character with the key character at position n % 5, working on the passed array,
     * and returns the interned result.
     */
    private static String decrypt(char[] array) {
        for (int length = array.length, n = 0; length > n; ++n) {
            array[n] ^= "seZ|s".charAt(n % 5);
        }
        return new String(array).intern();
    }

    /**
     * A one-character string is XORed with 's' before decrypt; longer strings pass through
     * unchanged.
     */
    private static char[] prepareKey(String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 's';
        }
        return charArray;
    }

    /**
     * On the first call with nothing loaded, only the dictionary is remembered. A second call
     * before loading reads the remembered source, then the new dictionary. Once entries exist, the
     * new dictionary's entries are merged in directly.
     */
    public void loadFrom(PdfDictionary pdfDictionary, ObjectResolver objectResolver) {
        boolean defaultFlag = Enums.defaultFlag;
        if (this.scripts == null) {
            if (this.lazySource == null) {
                this.lazySource = pdfDictionary;
                if (!defaultFlag) {
                    return;
                }
            }
            this.scripts = new ArrayList();
            this.scriptsByName = new Hashtable();
            final ObjectResolver resolver = this.lazySource.getDocument().getReader().getInput().createResolver();
            this.loadNameTree(this.lazySource, resolver);
            resolver.release();
            // The earlier source is read first, so its names stay as they are and clashing names
            // from this dictionary get numbered suffixes.
            this.loadNameTree(pdfDictionary, objectResolver);
            this.lazySource = null;
            if (!defaultFlag) {
                return;
            }
        }
        // The map can be missing when entries came only from add while the list held zero or one
        // entries. It is seeded with that single entry so the puts in readScriptArray and the
        // checks in hasName agree.
        if (this.scriptsByName == null) {
            this.scriptsByName = new Hashtable();
            if (this.scripts.size() == 1) {
                this.scriptsByName.put(this.getDocumentJavaScript(0).getPdfName(), this.getDocumentJavaScript(0));
            }
        }
        this.loadNameTree(pdfDictionary, objectResolver);
    }

    /**
     * Loads the entries on demand; with a single entry it compares names directly because the map
     * may not exist.
     */
    boolean hasName(PdfName pdfName) {
        if (this.lazySource == null && this.scripts == null) {
            return false;
        }
        this.ensureLoaded();
        if (this.scripts.size() == 1) {
            return pdfName.equals(this.getDocumentJavaScript(0).getPdfName());
        }
        return this.scriptsByName != null && this.scriptsByName.get(pdfName) != null;
    }

    /**
     * Marks the list modified and loads first, so the duplicate check also covers names from the
     * source.
     */
    public void add(DocumentJavaScript documentJavaScript) {
        boolean defaultFlag = Enums.defaultFlag;
        this.modified = true;
        this.ensureLoaded();
        lookup: {
            switch (this.scripts.size()) {
                // An empty list takes the first entry without building a map.
                case 0: {
                    break;
                }
                case 1: {
                    if (documentJavaScript.getPdfName().equals(this.getDocumentJavaScript(0).getPdfName())) {
                        throw new GeneratorException(DocumentJavaScriptList.message);
                    }
                    // Going from one entry to two builds the map from scratch, covering both
                    // entries.
                    this.scriptsByName = new Hashtable();
                    this.scriptsByName.put(this.getDocumentJavaScript(0).getPdfName(), this.getDocumentJavaScript(0));
                    this.scripts.add(documentJavaScript);
                    this.scriptsByName.put(documentJavaScript.getPdfName(), documentJavaScript);
                    this.sortedScripts = null;
                    if (defaultFlag) {
                        break;
                    }
                    return;
                }
                default: {
                    break lookup;
                }
            }
            this.scripts.add(documentJavaScript);
            this.sortedScripts = null;
            if (!defaultFlag) {
                return;
            }
        }
        // With two or more entries, a name already in the map throws GeneratorException and leaves
        // the list unchanged.
        if (this.scriptsByName.containsKey(documentJavaScript.getPdfName())) {
            throw new GeneratorException(DocumentJavaScriptList.message);
        }
        this.scripts.add(documentJavaScript);
        this.scriptsByName.put(documentJavaScript.getPdfName(), documentJavaScript);
        this.sortedScripts = null;
    }

    /**
     * Returns null when nothing was ever loaded or added, or when the name is not present.
     */
    DocumentJavaScript findScript(PdfName pdfName) {
        if (this.lazySource == null && this.scripts == null) {
            return null;
        }
        this.ensureLoaded();
        if (this.scripts.size() == 1) {
            if (pdfName.equals(this.getDocumentJavaScript(0).getPdfName())) {
                return this.getDocumentJavaScript(0);
            }
            return null;
        }
        else {
            final Object value = this.scriptsByName == null ? null : this.scriptsByName.get(pdfName);
            if (value != null) {
                return (DocumentJavaScript) value;
            }
            return null;
        }
    }

    public boolean containsName(String s) {
        return this.hasName(new PdfName(s));
    }

    @Override
    public void draw(DocumentWriter documentWriter) {
        boolean defaultFlag = Enums.defaultFlag;
        // A source that was never read is written out exactly as it was given.
        if (this.lazySource != null) {
            documentWriter.writeBeginObject();
            this.lazySource.draw(documentWriter);
            documentWriter.writeEndObject();
            if (!defaultFlag) {
                return;
            }
        }
        // Neither loaded nor added: writes a dictionary with an empty entry array.
        if (this.scripts == null) {
            documentWriter.writeBeginObject();
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(DocumentJavaScriptList.namesKey);
            documentWriter.writeArrayOpen();
            documentWriter.writeArrayClose();
            documentWriter.writeDictionaryClose();
            documentWriter.writeEndObject();
            if (!defaultFlag) {
                return;
            }
        }
        this.sortScriptArray();
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(DocumentJavaScriptList.namesKey);
        documentWriter.writeArrayOpen();
        int n = 0;
        if (defaultFlag || n < this.sortedScripts.length) {
            do {
                this.sortedScripts[n].drawEntry(documentWriter);
                ++n;
            } while (n < this.sortedScripts.length);
        }
        documentWriter.writeArrayClose();
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }

    /**
     * Index n counts in load and add order, not in sorted order; an out-of-range n fails in
     * ArrayList.get.
     */
    public DocumentJavaScript getDocumentJavaScript(int n) {
        this.ensureLoaded();
        return (DocumentJavaScript) this.scripts.get(n);
    }

    public DocumentJavaScript getDocumentJavaScript(String s) {
        return this.findScript(new PdfName(s));
    }

    /**
     * Returns 3 after any add, otherwise 0.
     */
    int getFlags() {
        if (this.modified) {
            return 3;
        }
        return 0;
    }

    /**
     * Calling this forces the deferred source to be read.
     */
    public int size() {
        this.ensureLoaded();
        if (this.scripts == null) {
            return 0;
        }
        return this.scripts.size();
    }
}
