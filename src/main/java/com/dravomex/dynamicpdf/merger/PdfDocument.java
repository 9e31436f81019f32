/*
 * Loads an existing PDF through a DocumentContext. The constructor reads all the cross-reference
 * data, requires a catalog reference, builds the Catalog, reads the form when present, and walks
 * the page tree into a flat list of PdfPage objects in document order. Outlines are built on first
 * request and object streams are cached by object number, both while holding this object's lock. A
 * table maps object numbers to the form fields registered through registerFormField. Several
 * getters are aliases that return the same cross-reference table, context or security handler.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * An existing PDF document, read from a file or from a byte array, whose pages, outlines, form
 * and other content can be merged into a new document. An encrypted document is decrypted with
 * the password it is opened with.
 */
public class PdfDocument {
    /** Switch consulted by the control flow of the merger classes; 0 unless set. */
    public static int branchFlag = 0;
    /** Switch consulted by the control flow of the merger classes; 0 unless set. */
    public static int controlFlag = 0;
    /** Switch consulted by the control flow of the merger classes; 0 unless set. */
    public static int flag = 0;

    private static final int kidsHash = 3053875;
    private static final int firstHash = 111619316;
    /**
     * Limits the recursion of addPages: depths 0 to 64 are walked and a node at depth 65 throws,
     * which also stops a page tree that refers back to itself.
     */
    private static final int maxTreeDepth = 64;

    private DocumentContext context;
    private String password;
    private CrossReferenceTable crossReferenceTable;
    private SecurityHandler securityHandler = null;
    private Catalog catalog;
    private ArrayList pages = new ArrayList();
    private PdfForm form = null;
    private PdfOutlineList outlines = null;
    private Hashtable formFields = new Hashtable();
    /**
     * Object streams already read, keyed by boxed object number; only streams that were read
     * successfully are stored.
     */
    private Hashtable objectStreams = new Hashtable();

    /**
     * Opens a PDF document from a file.
     *
     * @param filePath The path of the file.
     */
    public PdfDocument(String filePath) {
        this(filePath, null);
    }

    /**
     * Opens an encrypted PDF document from a file.
     *
     * @param filePath The path of the file.
     * @param password The user or owner password of the document.
     */
    public PdfDocument(String filePath, String password) {
        this.context = new DocumentContext(filePath);
        open(password);
    }

    /**
     * Opens a PDF document held in a byte array.
     *
     * @param data The bytes of the document.
     */
    public PdfDocument(byte[] data) {
        this(data, null);
    }

    /**
     * Opens an encrypted PDF document held in a byte array.
     *
     * @param data The bytes of the document.
     * @param password The user or owner password of the document.
     */
    public PdfDocument(byte[] data, String password) {
        this.context = new DocumentContext(data);
        open(password);
    }

    private void open(String password) {
        // A null password is kept as the empty string, so getPassword never returns null.
        this.password = password == null ? "" : password;
        ObjectResolver input = this.context.getInput();
        this.crossReferenceTable = new CrossReferenceTable(this);
        // The cross-reference data must be read first, because the catalog reference and every
        // later object lookup come from it.
        this.crossReferenceTable.readAll(input);
        if (this.crossReferenceTable.getCatalogRef() == null) {
            throw new MergerException("The document has no catalog.");
        }
        this.catalog = new Catalog(input, this.crossReferenceTable.getCatalogRef());
        // The entry read here is resolved, and only a dictionary becomes the form; any other kind
        // leaves form null.
        PdfObject acroForm = this.catalog.getPageLabels();
        if (acroForm != null) {
            PdfObject formDict = acroForm.resolve(input);
            if (formDict != null && formDict.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                this.form = new PdfForm(input, (PdfDictionary) formDict);
            }
        }
        // A catalog without a page tree gives a document of 0 pages rather than an error.
        if (this.catalog.getPages() != null) {
            addPages(this.catalog.getPages(), null, input, 0);
        }
    }

    /**
     * A linear scan that compares token hashes only; the first entry with a matching hash wins,
     * and null means there is no such entry.
     */
    private static PdfObject findEntry(PdfDictionary dict, int hash) {
        for (ObjectEntry entry = dict.getFirstEntry(); entry != null; entry = entry.getNext()) {
            if (entry.getToken().getHash() == hash) {
                return entry.getObject();
            }
        }
        return null;
    }

    // Walks the page tree and reads its pages in order.
    private void addPages(PdfDictionary node, BookmarkLoader parent, ObjectResolver resolver, int depth) {
        if (depth > maxTreeDepth) {
            throw new MergerException("The page tree is too deep.");
        }
        // A node with no entry of this hash, or one whose value does not resolve to an array, adds
        // no pages.
        PdfObject kidsObject = findEntry(node, kidsHash);
        if (kidsObject == null) {
            return;
        }
        kidsObject = kidsObject.resolve(resolver);
        if (kidsObject == null || kidsObject.getKind() != PdfObjectType.ARRAYOBJECT) {
            return;
        }
        // One loader is made for each intermediate node and linked to its parent's loader, and
        // every page directly under this node shares it.
        BookmarkLoader loader = new BookmarkLoader(this, node, parent);
        ArrayObject kids = (ArrayObject) kidsObject;
        for (int i = 0; i < kids.getItemCount(); i++) {
            PdfObject kid = kids.getItem(i);
            IndirectObject indirect = null;
            int objectNumber = -1;
            // Only a kid given by reference has an object number and a cross-reference entry; a
            // direct dictionary kid keeps -1 and has no indirect object.
            if (kid.getKind() == PdfObjectType.REFERENCEOBJECT) {
                objectNumber = ((ReferenceObject) kid).getObjectNumber();
                indirect = this.crossReferenceTable.getIndirectObject(objectNumber);
            }
            PdfObject resolved = kid.resolve(resolver);
            // Kids that do not resolve to a dictionary are skipped silently and take no page
            // number.
            if (resolved == null || resolved.getKind() != PdfObjectType.DICTIONARYOBJECT) {
                continue;
            }
            PdfDictionary dict = (PdfDictionary) resolved;
            // A kid is treated as an intermediate node whenever it has an entry matching kidsHash,
            // whatever its other entries are; otherwise it is a page.
            if (findEntry(dict, kidsHash) != null) {
                addPages(dict, loader, resolver, depth + 1);
            } else {
                // The current list size is the zero-based page index, so pages are numbered in the
                // order the depth-first walk reaches them; e.g. if the first kid is a node holding
                // two pages, those pages get 0 and 1 before any page of the next kid.
                PdfPage page = new PdfPage(dict, this.pages.size(), loader);
                page.setObjectNumber(objectNumber);
                if (indirect != null) {
                    // Linking the cross-reference entry to its page lets code that holds only the
                    // entry reach the page.
                    indirect.setPage(page);
                }
                this.pages.add(page);
            }
        }
    }

    /**
     * Gets the number of pages of the document.
     *
     * @return The number of pages.
     */
    public int getPageCount() {
        return this.pages.size();
    }

    /**
     * Gets a page of the document.
     *
     * @param pageNumber The number of the page, starting at 1.
     * @return The page.
     */
    public PdfPage getPage(int pageNumber) {
        // Numbers start at 1; e.g. with 3 pages, 1 to 3 are valid and 0 or 4 throws.
        if (pageNumber < 1 || pageNumber > this.pages.size()) {
            throw new MergerException("The page number is out of range.");
        }
        return (PdfPage) this.pages.get(pageNumber - 1);
    }

    /**
     * Gets the catalog of the document.
     *
     * @return The catalog.
     */
    public Catalog getCatalog() {
        return this.catalog;
    }

    /**
     * Gets the outlines (bookmarks) of the document.
     *
     * @return The top level outlines.
     */
    public synchronized PdfOutlineList getOutlines() {
        // Built once and cached, even when the document has no outlines, so later calls return the
        // same list; the method is synchronized, so calls made at the same time build the list
        // only once.
        if (this.outlines == null) {
            Bookmark first = null;
            ObjectResolver resolver = this.context.getInput();
            PdfObject root = this.catalog.getPageLayoutRef();
            if (root != null) {
                root = root.resolve(resolver);
            }
            if (root != null && root.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                PdfObject firstObject = findEntry((PdfDictionary) root, firstHash);
                if (firstObject != null) {
                    firstObject = firstObject.resolve(resolver);
                }
                if (firstObject != null && firstObject.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                    first = new Bookmark((PdfDictionary) firstObject);
                    first.buildChildren(resolver);
                }
            }
            // first stays null when the root, or the value of its first entry, is missing or is
            // not a dictionary, which gives a list with no bookmarks.
            this.outlines = new PdfOutlineList(first);
        }
        return this.outlines;
    }

    /**
     * Gets the form of the document.
     *
     * @return The form, or <code>null</code> when the document has none.
     */
    public PdfForm getForm() {
        return this.form;
    }

    void registerFormField(int objectNumber, PdfFormField field) {
        // A second registration for the same object number replaces the first.
        this.formFields.put(new Integer(objectNumber), field);
    }

    PdfFormField findFormField(int objectNumber) {
        return (PdfFormField) this.formFields.get(new Integer(objectNumber));
    }

    /**
     * Gets the structure tree root of the document.
     *
     * @return The structure tree root dictionary, or <code>null</code> when the document is not
     *         tagged.
     */
    public PdfObject getStructure() {
        return this.catalog.getOutlines();
    }

    /**
     * Gets the password the document was opened with.
     *
     * @return The password, empty when none was given.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Gets the cross-reference table of the document.
     *
     * @return The cross-reference table.
     */
    public CrossReferenceTable getCrossReferenceTable() {
        return this.crossReferenceTable;
    }

    /**
     * Gets the table of the indirect objects of the document.
     *
     * @return The cross-reference table.
     */
    public CrossReferenceTable getObjectTable() {
        return this.crossReferenceTable;
    }

    /**
     * Gets the table of the indirect objects of the document.
     *
     * @return The cross-reference table.
     */
    public CrossReferenceTable getXrefTable() {
        return this.crossReferenceTable;
    }

    /**
     * Gets the table of the indirect objects of the document, which the annotations of its pages
     * are read from.
     *
     * @return The cross-reference table.
     */
    public CrossReferenceTable getOptions() {
        return this.crossReferenceTable;
    }

    /**
     * Gets the object that hands out the resolvers used to read the document.
     *
     * @return The document context.
     */
    public DocumentContext getReader() {
        return this.context;
    }

    /**
     * Gets the object that hands out the resolvers used to read the document.
     *
     * @return The document context.
     */
    public DocumentContext getParser() {
        return this.context;
    }

    /**
     * Gets the object that hands out the resolvers used to read the document.
     *
     * @return The document context.
     */
    public DocumentContext getInput() {
        return this.context;
    }

    /**
     * Gets the object that hands out the resolvers used to read the document.
     *
     * @return The document context.
     */
    public DocumentContext getObjectSource() {
        return this.context;
    }

    /**
     * Gets the security handler that decrypts the document.
     *
     * @return The security handler, or <code>null</code> when the document is not encrypted.
     */
    public SecurityHandler getSecurityHandler() {
        return this.securityHandler;
    }

    /**
     * Gets the security handler that decrypts the document.
     *
     * @return The security handler, or <code>null</code> when the document is not encrypted.
     */
    public SecurityHandler getEncryption() {
        return this.securityHandler;
    }

    /**
     * Gets the security handler that decrypts the document.
     *
     * @return The security handler, or <code>null</code> when the document is not encrypted.
     */
    public SecurityHandler getDecryptor() {
        return this.securityHandler;
    }

    /**
     * Sets the security handler that decrypts the document.
     *
     * @param securityHandler The security handler.
     */
    public void setSecurityHandler(SecurityHandler securityHandler) {
        this.securityHandler = securityHandler;
    }

    /**
     * Gets an object stream of the document, reading it on first use.
     *
     * @param streamNumber The object number of the object stream.
     * @param resolver The resolver used to read the document.
     * @return The object stream, or <code>null</code> when it cannot be read.
     */
    synchronized XrefStreamReader getObjectStream(int streamNumber, ObjectResolver resolver) {
        Integer key = new Integer(streamNumber);
        XrefStreamReader stream = (XrefStreamReader) this.objectStreams.get(key);
        // A failed read returns null without being cached, so a later call tries to read the
        // stream again.
        if (stream == null) {
            IndirectObject indirect = this.crossReferenceTable.getIndirectObject(streamNumber);
            if (indirect == null) {
                return null;
            }
            PdfObject obj = indirect.resolve(resolver);
            // Anything other than an encoded stream gives null.
            if (!(obj instanceof EncodedStream)) {
                return null;
            }
            stream = new XrefStreamReader((EncodedStream) obj);
            this.objectStreams.put(key, stream);
        }
        return stream;
    }

    /**
     * Closes the files held open to read the document.
     */
    public void close() {
        this.context.close();
    }
}
