/*
 * Stands for a source document field in the new document's field tree. draw writes the source
 * field dictionary back, swapping in the name, Parent and Kids of this new node. drawToPage
 * flattens the field by drawing the normal appearance of each widget in the source subtree as a
 * form XObject on the page, moved and scaled from its BBox into its Rect.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.FormResource;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

/**
 * A form field of an existing PDF document imported into a new document. Its dictionary is
 * written as it was read; when the field is flattened, the appearance of its widgets is drawn on
 * the page.
 */
public class MergedFormField extends FormField {
    /**
     * Entry keys are matched by token hash. The first three constants mark entries replaced when
     * writing; the rest select entries used for flattening.
     */
    private static final int nameHash = 20;
    private static final int parentHash = 277293402;
    private static final int kidsHash = 3053875;
    private static final int rectHash = 4872436;
    private static final int appearanceHash = 80;
    private static final int normalHash = 14;
    private static final int stateHash = 83;
    private static final int bboxHash = 535544;
    private PdfFormField source;
    private int pageNumber;

    /**
     * Initializes a new instance.
     *
     * @param source The field read from the existing document.
     * @param pageNumber The number of the page the field is imported with.
     */
    public MergedFormField(PdfFormField source, int pageNumber) {
        // A field without a partial name gets the empty string as its name.
        super(nameOf(source));
        this.source = source;
        this.pageNumber = pageNumber;
    }

    static String nameOf(PdfFormField source) {
        if (source.getPartialName() == null) {
            return "";
        }
        return source.getPartialName().getText();
    }

    /**
     * Gets the field read from the existing document.
     */
    public PdfFormField getSource() {
        return this.source;
    }

    /**
     * Gets the number of the page the field is imported with.
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    public void draw(DocumentWriter writer) {
        writeField(writer, this.source, this);
    }

    public void drawToPage(PageWriter writer) {
        drawAppearance(writer, this.source);
    }

    /**
     * Writes the dictionary of an imported field as an object. Its name, Parent and Kids entries
     * are those of the field that stands for it in the new document, not those it was read with.
     */
    static void writeField(DocumentWriter writer, PdfFormField field, FormField node) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        PdfDictionary dict = field.getDictionary();
        for (ObjectEntry entry = dict.getFirstEntry(); entry != null; entry = entry.getNext()) {
            int hash = entry.getToken().getHash();
            // These three entries refer to the source tree, so they are skipped here, and node
            // writes its own replacements after the copied entries.
            if (hash != nameHash && hash != parentHash && hash != kidsHash) {
                entry.draw(writer);
            }
        }
        node.drawName(writer);
        node.drawParentAndKids(writer);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    private static PdfObject find(PdfDictionary dict, int hash, PdfFormField field) {
        // Returns the first entry with that hash, unresolved, or null; callers resolve the result
        // themselves.
        for (ObjectEntry entry = dict.getFirstEntry(); entry != null; entry = entry.getNext()) {
            if (entry.getToken().getHash() == hash) {
                return entry.getObject();
            }
        }
        return null;
    }

    private static float[] rectangle(PdfObject obj, PdfFormField field) {
        if (obj != null) {
            obj = obj.resolve(field.getResolver());
        }
        // A non-array, or an array with fewer than four items, gives null, which makes
        // drawAppearance skip that widget.
        if (obj == null || obj.getKind() != PdfObjectType.ARRAYOBJECT || ((ArrayObject) obj).getItemCount() < 4) {
            return null;
        }
        ArrayObject array = (ArrayObject) obj;
        float[] values = new float[4];
        for (int i = 0; i < 4; i++) {
            PdfObject item = array.getItem(i).resolve(field.getResolver());
            if (item != null && item.getKind() == PdfObjectType.NUMBEROBJECT) {
                values[i] = ((NumberObject) item).floatValue();
            }
        }
        // Corners are sorted so the result is always lower-left then upper-right: [200 700 100
        // 650] becomes [100 650 200 700]. Non-number items count as 0.
        return new float[] {Math.min(values[0], values[2]), Math.min(values[1], values[3]),
                Math.max(values[0], values[2]), Math.max(values[1], values[3])};
    }

    /**
     * Draws the normal appearance of the widgets of a field on a page.
     */
    static void drawAppearance(PageWriter writer, PdfFormField field) {
        // Kids are drawn first, then this field's own widget if it has both a Rect and an AP, so a
        // field that is also its own widget is covered by the same call.
        if (field.hasChildFields()) {
            for (int i = 0; i < field.getChildFields().size(); i++) {
                drawAppearance(writer, field.getChildFields().getPdfFormField(i));
            }
        }
        PdfDictionary dict = field.getDictionary();
        float[] rect = rectangle(find(dict, rectHash, field), field);
        PdfDictionary appearances = field.getAppearanceDictionary();
        if (rect == null || appearances == null) {
            return;
        }
        PdfObject normal = find(appearances, normalHash, field);
        if (normal == null) {
            return;
        }
        PdfObject stream = normal.resolve(field.getResolver());
        // A normal appearance that is a dictionary but not a stream holds one stream per
        // appearance state.
        if (stream != null && stream.getKind() == PdfObjectType.DICTIONARYOBJECT
                && !((PdfDictionary) stream).isStream()) {
            // appearance states: the one named by the AS entry is drawn
            PdfObject state = find(dict, stateHash, field);
            normal = null;
            if (state != null && state.getKind() == PdfObjectType.NAMEOBJECT) {
                String stateName = ((NameToken) state).getName();
                // The loop runs to the end, so with duplicate state names the last one wins. No
                // match, or no AS name, means nothing is drawn.
                for (ObjectEntry entry = ((PdfDictionary) stream).getFirstEntry(); entry != null; entry = entry.getNext()) {
                    if (entry.getToken().getName().equals(stateName)) {
                        normal = entry.getObject();
                    }
                }
            }
            if (normal == null) {
                return;
            }
            stream = normal.resolve(field.getResolver());
        }
        if (stream == null || stream.getKind() != PdfObjectType.DICTIONARYOBJECT) {
            return;
        }
        Resource resource;
        // When N, or the chosen state, was a reference with a known indirect object, that object's
        // resource is reused. A direct stream is wrapped in a new FormResource.
        if (normal.getKind() == PdfObjectType.REFERENCEOBJECT
                && ((ReferenceObject) normal).getIndirectObject2() != null) {
            resource = ((ReferenceObject) normal).getIndirectObject2().getResource();
        } else {
            resource = new FormResource(stream);
        }
        float[] bbox = rectangle(find((PdfDictionary) stream, bboxHash, field), field);
        float scaleX = 1;
        float scaleY = 1;
        float left = 0;
        float bottom = 0;
        // With no usable BBox, the appearance is placed at the Rect corner at scale 1. A BBox of
        // zero width or height keeps scale 1 but still shifts by its corner.
        if (bbox != null) {
            left = bbox[0];
            bottom = bbox[1];
            if (bbox[2] - bbox[0] > 0 && bbox[3] - bbox[1] > 0) {
                scaleX = (rect[2] - rect[0]) / (bbox[2] - bbox[0]);
                scaleY = (rect[3] - rect[1]) / (bbox[3] - bbox[1]);
            }
        }
        // q and Q save and restore the graphics state, so these cm operators do not affect later
        // page content.
        writer.write_q_();
        // Translate first, then scale, so a point p of the appearance ends at the Rect corner + (p
        // - BBox corner) * scale. For example, with Rect [100 650 200 700] and BBox [10 20 210
        // 120], the scale is 0.5, the first cm moves by (95, 640), and the BBox corner (10, 20)
        // lands on (100, 650).
        writer.write_cm(rect[0] - left * scaleX, rect[1] - bottom * scaleY);
        if (scaleX != 1 || scaleY != 1) {
            writer.write_cm(scaleX, 0, 0, scaleY);
        }
        writer.write_Do(resource);
        writer.write_Q();
    }
}
