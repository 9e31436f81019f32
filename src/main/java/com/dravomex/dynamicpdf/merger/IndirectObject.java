/*
 * Represents one numbered object of an existing document, loaded lazily by the subclass's
 * loadPdfObject and cached on success. Several lazy views are built on it: a thread bead, a form
 * field registered with the owning PdfDocument, an annotation entry, and a FormResource (an
 * ImportedImage for image streams) that writes the object into a new document. drawReference
 * decides how the object is referenced in a new document: a page becomes a reference to its new
 * page object, a bead becomes a reference to the bead, and anything else becomes a reference to
 * its output resource. createField must run before createAnnotation for widgets to be recognised
 * as form fields.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

/**
 * An indirect object of an existing PDF document, listed in its cross-reference table. The object
 * is read on demand and kept once read. When it is written to a new document it becomes an object
 * of that document, except for pages and thread beads, which are written as references to their
 * counterparts in the new document.
 */
public abstract class IndirectObject {
    /**
     * These values are compared with token hashes in isImage.
     */
    private static final int subtypeHash = 332800284;
    private static final int imageHash = 162929125;
    private int objectNumber;
    private PdfDocument document;
    /**
     * Stays null until a load succeeds; a failed load is not cached, so the next resolve tries
     * again.
     */
    private PdfObject cached = null;
    /**
     * Once setPage has set it, drawReference writes a reference to the page's object in the new
     * document instead of copying this object.
     */
    private PdfPage page = null;
    /**
     * Built once by getOutput, so every reference to this object in a new document points to the
     * same written resource.
     */
    private FormResource output = null;
    /**
     * Created by getPdfBead; once it is set, drawReference writes a reference to the bead.
     */
    private EncryptDictResource bead = null;

    /**
     * Initializes a new instance.
     *
     * @param objectNumber The object number.
     * @param document The document the object belongs to.
     */
    IndirectObject(int objectNumber, PdfDocument document) {
        this.objectNumber = objectNumber;
        this.document = document;
    }

    /**
     * Reads the object from the document.
     *
     * @param resolver The resolver used to read the document.
     * @return The object, or <code>null</code> when it cannot be read.
     */
    public abstract PdfObject loadPdfObject(ObjectResolver resolver);

    /**
     * Gets the object number.
     *
     * @return The object number.
     */
    public int getObjectNumber() {
        return this.objectNumber;
    }

    /**
     * Gets the object number.
     *
     * @return The object number.
     */
    public int getObject() {
        return this.objectNumber;
    }

    /**
     * Gets the document the object belongs to.
     *
     * @return The document.
     */
    public PdfDocument getDocument() {
        return this.document;
    }

    /**
     * Gets the object, reading it on first use.
     *
     * @param resolver The resolver used to read the document.
     * @return The object.
     */
    public synchronized PdfObject resolve(ObjectResolver resolver) {
        // The method is synchronized, so concurrent callers load the object only once; a null
        // result is not kept, so an unreadable object is read again on every call.
        if (this.cached == null) {
            this.cached = loadPdfObject(resolver);
        }
        return this.cached;
    }

    /**
     * Gets the object, reading it on first use.
     *
     * @param resolver The resolver used to read the document.
     * @return The object.
     */
    public Object getObject(ObjectResolver resolver) {
        return resolve(resolver);
    }

    /**
     * Gets the object as a stream when it has already been read as one.
     *
     * @param resolver The resolver used to read the document.
     * @return The stream, or <code>null</code> when the object has not been read as a stream.
     */
    EncodedStream resolveObject(ObjectResolver resolver) {
        // Never loads the object; it returns a stream only when an earlier resolve already cached
        // one.
        if (this.cached instanceof EncodedStream) {
            return (EncodedStream) this.cached;
        }
        return null;
    }

    /**
     * Gets the object as a stream.
     *
     * @param resolver The resolver used to read the document.
     * @return The stream, or <code>null</code> when the object is not a stream.
     */
    public ByteSource load(ObjectResolver resolver) {
        PdfObject obj = resolve(resolver);
        // Resolves first, which may load the object, and returns null for any object that is not a
        // ByteSource.
        if (obj instanceof ByteSource) {
            return (ByteSource) obj;
        }
        return null;
    }

    /**
     * Gets the page read from this object, when it is a page of the document.
     *
     * @return The page, or <code>null</code>.
     */
    public PdfPage getPage() {
        return this.page;
    }

    void setPage(PdfPage page) {
        this.page = page;
    }

    /**
     * Gets the page read from this object, when it is a page of the document.
     *
     * @return The page, or <code>null</code>.
     */
    public Object getData() {
        return this.page;
    }

    /**
     * Gets the page read from this object, when it is a page with content.
     *
     * @return The page, or <code>null</code>.
     */
    public Object getContent() {
        return this.page;
    }

    /**
     * Gets the thread bead read from this object.
     *
     * @param reference The reference to this object.
     * @param resolver The resolver used to read the document.
     * @return The bead.
     */
    public synchronized EncryptDictResource getPdfBead(ReferenceObject reference, ObjectResolver resolver) {
        if (this.bead == null) {
            // Requires the object to resolve to a dictionary; the bead is built once and then
            // reused.
            this.bead = new EncryptDictResource(resolver, (PdfDictionary) resolve(resolver), this);
        }
        return this.bead;
    }

    /**
     * Creates the annotation entry of a page for this object: a form field entry when the object
     * is a widget of a field of the document's form, otherwise an entry that copies the
     * annotation.
     *
     * @param list The annotations of the page.
     * @param index The index of the annotation in the page's annotation array.
     * @param resolver The resolver used to read the document.
     * @param page The page.
     * @return The annotation entry.
     */
    public AnnotationObject createAnnotation(AnnotationList list, int index, ObjectResolver resolver, PdfPage page) {
        PdfObject obj = resolve(resolver);
        // The field lookup runs before the dictionary check, so a widget registered by createField
        // becomes a FormFieldReference regardless of its contents.
        PdfFormField field = this.document.findFormField(this.objectNumber);
        if (field != null) {
            return new FormFieldReference(field);
        }
        // An unreadable or non-dictionary object yields no annotation entry.
        if (obj == null || obj.getKind() != PdfObjectType.DICTIONARYOBJECT) {
            return null;
        }
        return new ResourceReference(list, index, (PdfDictionary) obj, page);
    }

    /**
     * Creates the field of the document's form read from this object.
     *
     * @param reference The reference to this object.
     * @param form The form the field belongs to.
     * @param parent The parent field, or <code>null</code> for a top level field.
     * @param resolver The resolver used to read the document.
     * @return The field.
     */
    public PdfFormField createField(ReferenceObject reference, PdfForm form, PdfFormField parent, ObjectResolver resolver) {
        // Requires a dictionary. Registering under the object number is what lets createAnnotation
        // and createFormField find this field later.
        PdfDictionary dict = (PdfDictionary) resolve(resolver);
        PdfFormField field = PdfFormField.create(resolver, form, this.objectNumber, parent, dict);
        this.document.registerFormField(this.objectNumber, field);
        return field;
    }

    /**
     * Gets the field of a form read from this object.
     *
     * @param reference The reference to this object.
     * @param form The form of the document.
     * @param resolver The resolver used to read the document.
     * @return The field, or <code>null</code> when this object is not a field of the form.
     */
    public Object createFormField(ReferenceObject reference, PdfForm form, ObjectResolver resolver) {
        // With no form this returns null; otherwise it returns whatever createField registered for
        // this number, which may be null.
        if (form == null) {
            return null;
        }
        return this.document.findFormField(this.objectNumber);
    }

    // an image XObject: its Subtype entry is the name Image
    private static boolean isImage(EncodedStream stream) {
        // Walks the stream dictionary's entries; the first entry whose key matches subtypeHash and
        // whose value is a name decides the result, and a stream without such an entry is not an
        // image.
        for (ObjectEntry entry = stream.getFirstEntry(); entry != null; entry = entry.getNext()) {
            if (entry.getToken().getHash() == subtypeHash && entry.getObject().getKind() == PdfObjectType.NAMEOBJECT) {
                return ((NameToken) entry.getObject()).getHash() == imageHash;
            }
        }
        return false;
    }

    private synchronized FormResource getOutput() {
        if (this.output == null) {
            // Resolves through the document's own reader input, so no resolver has to be passed
            // in.
            PdfObject obj = resolve(this.document.getReader().getInput());
            // An image stream becomes an ImportedImage; any other object becomes a plain
            // FormResource.
            if (obj instanceof EncodedStream && isImage((EncodedStream) obj)) {
                this.output = new ImportedImage(obj);
            } else {
                this.output = new FormResource(obj);
            }
        }
        return this.output;
    }

    /**
     * Gets the resource that writes this object in a new document.
     *
     * @return The resource.
     */
    public FormResource getResource() {
        return getOutput();
    }

    /**
     * Writes a reference to this object in a new document.
     *
     * @param writer The writer of the new document.
     */
    public void drawReference(DocumentWriter writer) {
        // Checks in order: page, then bead, then the object itself. A negative page number means
        // the writer has no object for that page, so null is written instead.
        if (this.page != null) {
            int pageObject = writer.getPageObjectNumber(this.page);
            if (pageObject >= 0) {
                writer.writeReference(pageObject);
            } else {
                writer.writeNull();
            }
            return;
        }
        // Applies only when getPdfBead was called before writing.
        if (this.bead != null) {
            writer.writeReference(this.bead);
            return;
        }
        // An unreadable object is written as null, so getOutput is never called for it from here.
        if (resolve(this.document.getReader().getInput()) == null) {
            writer.writeNull();
            return;
        }
        writer.writeReference(getOutput());
    }

    /**
     * Writes this object in a new document, as a reference to the object that stands for it.
     *
     * @param writer The writer of the new document.
     */
    public void writeTo(DocumentWriter writer) {
        // Always writes a reference, never the object's body inline; the body is written by the
        // resource that drawReference points to.
        drawReference(writer);
    }
}
