/*
 * Represents one output page and turns it into a page dictionary plus one or two content streams.
 * writePageObject writes the fixed entries (type, parent, media box and rotation), and
 * drawPage(DocumentWriter, ...) then fills in the rest. It reserves a structure parent key when
 * the document is tagged, and draws the template, the elements and the stamp template through a
 * PageWriter that collects resources and annotations. For unlicensed documents it adds a watermark
 * stream, and it finally lists the streams, the resources and the annotations. The object number
 * must be set with setObjectNumber before drawing, because drawPage registers it with the
 * structure tree.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.PdfStreamWriter;
import com.dravomex.dynamicpdf.io.PdfWriter2;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Group;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureField2;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A page of the document: its size, margins and rotation, and the page elements drawn on it.
 * A page is written as a page object whose content stream holds the operators of its elements.
 */
public class Page
{
    /** PDF names of the page dictionary. */
    public static byte[] text_Annots = new byte[] {65, 110, 110, 111, 116, 115};
    public static byte[] text_Contents = new byte[] {67, 111, 110, 116, 101, 110, 116, 115};
    public static byte[] text_StructParents = new byte[] {83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116, 115};
    public static byte[] text_Tabs = new byte[] {84, 97, 98, 115};
    private static final byte[] pageValue = new byte[] {80, 97, 103, 101};
    private static final byte[] parentKey = new byte[] {80, 97, 114, 101, 110, 116};
    private static final byte[] mediaBoxKey = new byte[] {77, 101, 100, 105, 97, 66, 111, 120};
    private static final byte[] rotateKey = new byte[] {82, 111, 116, 97, 116, 101};

    /**
     * Holds the full page size and the margins; the media box uses the width and height, while
     * getDimensions exposes only the body.
     */
    private final PageDimensions dimensions;
    /**
     * Drawn by drawAppend, after the document template and before the stamp template.
     */
    private final Group elements = new Group();
    /**
     * Stored as given; writePageObject normalises it into 0 to 359 when writing.
     */
    private int rotate;
    private int objectNumber;
    /**
     * -1 until a key is set or drawPage takes one from the document; the tagging getters below all
     * read this same value.
     */
    private int structParent = -1;
    /**
     * -1 means the page writer numbers the marked content itself; contentFlags returns this page
     * only once setPageNumber has stored a value of 0 or more.
     */
    private int markedContentCounter = -1;

    /**
     * Creates a page.
     * @param dimensions The size and margins of the page.
     */
    public Page(PageDimensions dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Creates a page with the same margin on every side.
     * @param width The width of the page.
     * @param height The height of the page.
     * @param margin The margin.
     */
    public Page(float width, float height, float margin) {
        this(new PageDimensions(width, height, margin));
    }

    /** Gets the page elements. */
    public Group getElements() {
        return this.elements;
    }

    /** Gets the body of the page (inside the margins) in PDF coordinates. */
    public Dimensions getDimensions() {
        return this.dimensions.getBody();
    }

    /** Gets the rotation of the page in degrees. */
    public int getRotate() {
        return this.rotate;
    }

    /** Sets the rotation of the page in degrees (a multiple of 90). */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /** Sets the object number of the page object. */
    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    /** Gets the object number of the page object. */
    public int getObjectNumber() {
        return this.objectNumber;
    }

    /** Gets the key of the page in the structure parent tree, or -1 when it has none. */
    public int getStructParent() {
        return this.structParent;
    }

    /** Sets the key of the page in the structure parent tree. */
    public void setStructParent(int structParent) {
        this.structParent = structParent;
    }

    /** Gets the id of the page content in the structure tree (its parent tree key). */
    public int getContentStore() {
        return this.structParent;
    }

    /** Gets the id of the page content that structure elements drawn on the page refer to. */
    public int getMarkerId() {
        return this.structParent;
    }

    /** Gets the parent tree key of the marked content of the page, or -1. */
    public int getMarkedContentIndex() {
        return this.structParent;
    }

    /**
     * Gets the counter of the marked-content ids of the page when the page continues the
     * numbering of imported content, or null when the page writer numbers the marked content.
     */
    public Page contentFlags() {
        return this.markedContentCounter >= 0 ? this : null;
    }

    /** Gets the last marked-content id given out on the page. */
    public int getPageNumber() {
        return this.markedContentCounter;
    }

    /** Sets the last marked-content id given out on the page. */
    public void setPageNumber(int value) {
        this.markedContentCounter = value;
    }

    /** Tells whether content drawn on the page is tagged (the page has a parent tree key). */
    public boolean isTaggable() {
        return this.structParent >= 0;
    }

    /** Tells whether the content of the page is wrapped in structure. */
    public boolean isWrapped() {
        return this.structParent >= 0;
    }

    /** Gets the imported page the page shows, or null. */
    public PdfPage getPdfPage() {
        return null;
    }

    /** Gets the data of a page whose object number must be known before it is written, or null. */
    public Object getPageData() {
        return this.getPdfPage();
    }

    /** Gets the data of a page whose content is drawn before the page objects, or null. */
    public Object getPending() {
        return this.getPdfPage();
    }

    /** Tells whether anything is drawn on the page: its elements or a template. */
    protected boolean hasPageElements(DocumentWriter writer, int pageNumber) {
        // Elements on the page short-circuit the template checks.
        if (this.elements.size() > 0) {
            return true;
        }
        Template template = writer.getDocument().getTemplate();
        // Templates are asked with the page number, so the answer is decided per page.
        if (template != null && template.hasPageElements(pageNumber)) {
            return true;
        }
        Template stamp = writer.getDocument().getStampTemplate();
        return stamp != null && stamp.hasPageElements(pageNumber);
    }

    /** Draws what lies behind the page elements: the document template. */
    protected void drawPrepend(PageWriter writer) {
        Template template = writer.getDocument().getTemplate();
        if (template != null) {
            // Drawn first, so its content lies under the page elements in the content stream.
            template.draw(writer);
        }
    }

    /** Draws the page elements and the stamp template over them. */
    public void drawAppend(PageWriter writer) {
        // Page elements come first and the stamp template second, so the stamp ends up on top.
        this.elements.draw(writer);
        Template stamp = writer.getDocument().getStampTemplate();
        if (stamp != null) {
            stamp.draw(writer);
        }
    }

    /** Adds a signature field for every signature of the document that has no field yet. */
    public void addInvisibleSignature(PageWriter writer) {
        Hashtable signatures = writer.getDocument().getSignatures();
        // With no signatures there is nothing to add, and no form is created.
        if (signatures == null) {
            return;
        }
        // Creates the form when the document has none, since the signature fields need a field
        // list.
        FormFieldList fields = writer.getDocument().getOrCreateForm().getFields();
        Enumeration names = signatures.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // A signature that already has a field of the same name is skipped, so repeated calls
            // add no duplicates.
            if (fields.getFormField(name) == null) {
                fields.add(new SignatureField2(name));
            }
        }
    }

    /** Writes the page object. */
    public void drawPage(PdfStreamWriter writer, int parentObject, int pageNumber, int pageLabelNumber) {
        this.writePageObject(writer, parentObject, pageNumber);
    }

    /** Writes the page object. */
    public void drawPage(PdfWriter2 writer, int parentObject, int pageNumber, int pageLabelNumber) {
        this.writePageObject(writer, parentObject, pageNumber);
    }

    private void writePageObject(DocumentWriter writer, int parentObject, int pageNumber) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(pageValue);
        writer.writeName(parentKey);
        // (shallow: the page tree does not belong to the objects of the page in a linearized file)
        writer.writeReferenceShallow(parentObject);
        writer.writeName(mediaBoxKey);
        writer.writeArrayOpen();
        // The media box always starts at the origin and spans the full page size, not just the
        // body inside the margins.
        writer.writeNumber0();
        writer.writeNumber0();
        writer.writeNumber(this.dimensions.getWidth());
        writer.writeNumber(this.dimensions.getHeight());
        writer.writeArrayClose();
        // Multiples of 360, including 0 and -360, write no Rotate entry.
        if (this.rotate % 360 != 0) {
            writer.writeName(rotateKey);
            // Folds negative values into range: -90 gives -90 + 360 = 270, and 450 gives 90.
            writer.writeNumber(((this.rotate % 360) + 360) % 360);
        }
        // Calls the three-argument overload with the document's page count as the total.
        this.drawPage(writer, pageNumber, writer.getDocument().getPages().size());
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * Writes the entries of the page dictionary after /Type, /Parent and /MediaBox: the content
     * streams, the resources, the annotations and the structure parent key.
     * @param writer The writer of the document.
     * @param pageNumber The number of the page, from 1.
     * @param totalNumberOfPages The number of pages of the document.
     */
    public void drawPage(DocumentWriter writer, int pageNumber, int totalNumberOfPages) {
        Document document = writer.getDocument();
        StructureTreeRoot root = document.getStructureTree();
        // A page gets a parent tree key only once: the document counter is read and advanced so
        // that the next page gets the next key, and the tree learns which object number owns the
        // key. This happens before any content is drawn, so the page already answers isTaggable
        // with true while its elements draw.
        if (root != null && this.structParent < 0) {
            this.structParent = document.getSignatureIndex();
            document.setSignatureIndex(this.structParent + 1);
            root.addPageListener(this.structParent, this.objectNumber);
        }
        // Shared by the content writer and the watermark writer, so both streams use one resource
        // dictionary, which is written once below.
        PageResources resources = new PageResources();
        PageWriter contentWriter = new PageWriter(this, resources, writer, writer.createContentStream(), pageNumber, totalNumberOfPages);
        this.drawPrepend(contentWriter);
        this.drawAppend(contentWriter);
        // Uses the level that the writer gathered while drawing, so this call must follow
        // drawAppend.
        document.requireLicense(contentWriter.getLicenseLevel());
        PageWriter markWriter = null;
        if (document.isUnlicensed()) {
            // The watermark prepend goes into its own stream, which is finished first and listed
            // first in Contents; the append part goes into the main stream before that stream is
            // finished.
            markWriter = new PageWriter(this, resources, writer, writer.createContentStream(), pageNumber, totalNumberOfPages);
            markWriter.drawWatermarkPrepend();
            markWriter.finish();
            contentWriter.drawWatermarkAppend();
        }
        contentWriter.finish();
        // Missing signature fields are created only on the last page, and only when the document
        // has at least one signature.
        if (pageNumber == document.getPages().size() && document.getSignatures() != null && document.getSignatures().size() > 0) {
            this.addInvisibleSignature(contentWriter);
        }
        writer.writeName(text_Contents);
        if (markWriter != null) {
            writer.writeArrayOpen();
            // The watermark stream comes first, then the page content.
            writer.writeReferenceUnique(markWriter);
            writer.writeReferenceUnique(contentWriter);
            writer.writeArrayClose();
        } else {
            writer.writeReferenceUnique(contentWriter);
        }
        // Written after all drawing on both writers, which were given this resource list.
        resources.draw(writer);
        // A page without annotations gets no Annots entry.
        if (contentWriter.getAnnotations().size() > 0) {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            contentWriter.getAnnotations().draw(writer);
            writer.writeArrayClose();
        }
        // Written only for tagged documents that gave this page a parent tree key.
        if (root != null && this.structParent >= 0) {
            writer.writeName(text_Tabs);
            writer.writeName((byte) 83);
            writer.writeName(text_StructParents);
            writer.writeNumber(this.structParent);
        }
    }
}
