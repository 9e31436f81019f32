/*
 * Builds a new PDF from pages of existing documents. Each call to append adds a range of pages as
 * AppendedPage objects that share one DocumentContext2, adds the outlines and the form of the
 * source, and merges its JavaScript and embedded files on every call. Catalog-level settings are
 * applied only while appendedCount is still 0. The public setters keep the open action, the names
 * tree, the output intents and the structure root for later writing. The resolver of the latest
 * append is kept, and drawRootEntries adds the stored open action to the catalog.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A document built from the pages of existing PDF documents. The pages of each appended document
 * are added after the pages already in the document, together with their annotations and form
 * fields; the outlines, form, names, JavaScript and embedded files of the appended documents are
 * merged, and the document level settings (page layout and mode, viewer preferences, language,
 * version, output intents, logical structure) are taken from the first document appended.
 * Pages and other page elements can be added as to any {@link Document}.
 */
public class MergeDocument extends Document {
    // "OpenAction"
    private static final byte[] openActionName = {79, 112, 101, 110, 65, 99, 116, 105, 111, 110};
    private static final int subtypeHash = 19;
    private static final int outputConditionIdentifierHash = 839118521;
    private ObjectResolver resolver = null;
    private PdfObject openAction = null;
    private ReferenceObject structRoot = null;
    /**
     * Counts calls to append, including calls with a page count of 0; only a call made while this
     * is 0 applies the catalog-level settings.
     */
    private int appendedCount = 0;

    /**
     * Initializes a new, empty instance.
     */
    public MergeDocument() {
        super();
    }

    /**
     * Initializes a new instance with the pages of a PDF file.
     *
     * @param filePath The path of the file.
     */
    public MergeDocument(String filePath) {
        this(new PdfDocument(filePath));
    }

    /**
     * Initializes a new instance with the pages of an existing PDF document.
     *
     * @param document The document.
     */
    public MergeDocument(PdfDocument document) {
        super();
        append(document);
    }

    /**
     * Appends the pages of a PDF file.
     *
     * @param filePath The path of the file.
     * @return The document read from the file.
     */
    public PdfDocument append(String filePath) {
        PdfDocument document = new PdfDocument(filePath);
        append(document);
        return document;
    }

    /**
     * Appends all the pages of an existing PDF document.
     *
     * @param document The document.
     */
    public void append(PdfDocument document) {
        // Example: for a document of 5 pages this appends pages 1 to 5.
        append(document, 1, document.getPageCount());
    }

    /**
     * Appends pages of an existing PDF document.
     *
     * @param document The document.
     * @param startPage The number of the first page to append, starting at 1.
     * @param pageCount The number of pages to append.
     */
    public void append(PdfDocument document, int startPage, int pageCount) {
        // Example: for a 4-page document, startPage 3 with pageCount 2 passes because 3 + 2 - 1 =
        // 4, while pageCount 3 would reach page 5 and throws; pageCount 0 passes, adds no pages
        // and still merges everything else.
        if (startPage < 1 || pageCount < 0 || startPage + pageCount - 1 > document.getPageCount()) {
            throw new MergerException("The page range is not within the document.");
        }
        // This is read before appendedCount is raised at the end, so it is true only for the first
        // call; if a later step throws, the count is not raised and the next append is treated as
        // first again.
        boolean first = this.appendedCount == 0;
        ObjectResolver input = document.getReader().getInput();
        // Replaced on every append, so getResolver returns the input of the latest document.
        this.resolver = input;
        Catalog catalog = document.getCatalog();
        boolean structure = document.getStructure() != null;
        // One context is shared by all pages of this append, and its options are also passed to
        // the form below.
        DocumentContext2 context = new DocumentContext2(this, true, true, false, structure, true);

        catalog.applyPageTransitions(this, input, startPage, pageCount);
        if (structure) {
            catalog.applyOutlines(this, input, startPage, pageCount);
        }
        for (int i = startPage; i < startPage + pageCount; i++) {
            PdfPage page = document.getPage(i);
            // The source page gets the number of pages already in this document, which is the
            // zero-based position it takes; e.g. appending two pages to a document of 3 pages
            // numbers them 3 and 4.
            page.setPageNumber(getPages().size());
            getPages().add(new AppendedPage(page, context));
        }
        PdfOutlineList outlines = document.getOutlines();
        // An empty outline list is skipped, so a document without bookmarks adds no entry.
        if (outlines.size() > 0) {
            getOutlines().add(outlines);
        }
        if (document.getForm() != null) {
            document.getForm().applyTo(this, context.getOptions(), first);
        }
        // These run on every append, so the scripts and embedded files of all appended documents
        // are merged.
        catalog.applyJavaScripts(this, input);
        catalog.applyEmbeddedFiles(this, input);
        // Document-level settings come only from the first appended document; later documents
        // never change them.
        if (first) {
            catalog.applyCatalog(this);
            catalog.applyInitialView(this, input);
            catalog.applyOpenAction(this);
            catalog.applyViewerConfig(this, input);
            catalog.applyNamedDestinations(this, input, null, null);
            if (structure) {
                catalog.applyStructTree(this, input);
            }
        }
        this.appendedCount++;
    }

    /**
     * Gets the resolver of the document appended last, used to read its objects while the
     * merged document is written.
     *
     * @return The resolver, or <code>null</code> when no document was appended.
     */
    public ObjectResolver getResolver() {
        return this.resolver;
    }

    /**
     * Takes the output intents of the first appended document.
     *
     * @param resolver The resolver of the appended document.
     * @param subtype The subtype of the output intent, or <code>null</code> to take that of the
     *            first intent of the array.
     * @param outputCondition The output condition identifier, or <code>null</code> to take that
     *            of the first intent of the array.
     * @param intents The OutputIntents array of the catalog of the appended document.
     */
    public void addNamedDestinations(ObjectResolver resolver, PdfString2 subtype, PdfString2 outputCondition,
            ArrayObject intents) {
        // When the array is missing or empty nothing is taken, and the stored resolver is not
        // replaced.
        if (intents == null || intents.getItemCount() == 0) {
            return;
        }
        this.resolver = resolver;
        PdfObject subtypeValue = subtype;
        PdfObject conditionValue = outputCondition;
        // Only the first intent is searched for fallback values, and non-null arguments take
        // precedence over its entries.
        PdfObject firstIntent = intents.getItem(0).resolve(resolver);
        if (firstIntent != null && firstIntent.getKind() == PdfObjectType.DICTIONARYOBJECT) {
            for (ObjectEntry entry = ((PdfDictionary) firstIntent).getFirstEntry(); entry != null; entry = entry.getNext()) {
                int hash = entry.getToken().getHash();
                // The null checks keep a value given by the caller, and they also keep the first
                // match if an entry hash appears twice.
                if (hash == subtypeHash && subtypeValue == null) {
                    subtypeValue = entry.getObject().resolve(resolver);
                } else if (hash == outputConditionIdentifierHash && conditionValue == null) {
                    conditionValue = entry.getObject().resolve(resolver);
                }
            }
        }
        // Without a subtype no output intent is set, even when a condition identifier was found; a
        // missing condition is passed on as null.
        if (subtypeValue == null) {
            return;
        }
        setOutputIntent(this, new TextObject(subtypeValue),
                conditionValue == null ? null : new TextObject(conditionValue), new OutputIntentArray(intents));
    }

    /**
     * Takes the names dictionary of the first appended document.
     *
     * @param names The names dictionary, or <code>null</code>.
     */
    public void setNames(PdfDictionary names) {
        if (names != null) {
            // A null names dictionary leaves any earlier merge source in place.
            setMergeSource(new MergedNameTree(names));
        }
    }

    /**
     * Takes the open action of the first appended document.
     *
     * @param openAction The OpenAction entry, or <code>null</code>.
     */
    public void setPageNumbering(PdfObject openAction) {
        this.openAction = openAction;
    }

    /**
     * Takes the structure tree root of the first appended document, which makes this document
     * tagged.
     *
     * @param structRoot The reference to the structure tree root.
     */
    public void setStructRoot(ReferenceObject structRoot) {
        // Passing null clears the stored root but does not undo the tagged flag set by an earlier
        // call.
        this.structRoot = structRoot;
        if (structRoot != null) {
            setTagged(true);
        }
    }

    protected void drawRootEntries(DocumentWriter writer) {
        super.drawRootEntries(writer);
        // The stored open action is written only when no initial page zoom is set on this
        // document, so a chosen zoom takes precedence over it.
        if (this.openAction != null && getInitialPageZoom() == PageZoom.NONE) {
            writer.writeName(openActionName);
            this.openAction.draw(writer);
        }
    }
}
