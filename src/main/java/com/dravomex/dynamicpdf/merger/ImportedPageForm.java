/*
 * Writes a page of an existing document as a form XObject. The dictionary holds a BBox taken from
 * the page's visible area, or else from its dimensions. It also holds whatever the page's content
 * reference draws, plus Filter and Length entries, and is followed by the page's compressed
 * content stream.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A page of an existing PDF document written as a form XObject, so that it can be drawn on a
 * page of a new document.
 */
class ImportedPageForm extends Resource {
    // "BBox"
    private static final byte[] bboxName = {66, 66, 111, 120};
    private PdfPage page;

    ImportedPageForm(PdfPage page) {
        this.page = page;
    }

    PdfPage getPage() {
        return this.page;
    }

    public void draw(DocumentWriter writer) {
        // The BBox is written as left, bottom, right, top, so the visible area's width and height
        // are added to its origin.
        DestinationEntry area = this.page.getPageBox().getVisibleArea();
        byte[] content = this.page.getContentStore().getCompressed();
        // A page with no stored content is written with an empty stream.
        if (content == null) {
            content = new byte[0];
        }
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_XObject);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Resource.text_Form);
        writer.writeName(bboxName);
        writer.writeArrayOpen();
        if (area != null) {
            writer.writeNumber(area.getLeft());
            writer.writeNumber(area.getBottom());
            writer.writeNumber(area.getLeft() + area.getWidth());
            writer.writeNumber(area.getBottom() + area.getHeight());
        } else {
            writer.writeNumber(0);
            writer.writeNumber(0);
            writer.writeNumber(this.page.getDimensions().getWidth());
            writer.writeNumber(this.page.getDimensions().getHeight());
        }
        writer.writeArrayClose();
        // Anything the content reference draws goes inside the dictionary, between BBox and the
        // Filter entry.
        if (this.page.getContentRef() != null) {
            this.page.getContentRef().draw(writer);
        }
        // FlateDecode is declared only for non-empty content, because getCompressed output is
        // written as flate data; an empty stream needs no filter.
        if (content.length > 0) {
            writer.writeName(Resource.text_Filter);
            writer.writeName(Resource.text_FlateDecode);
        }
        // Length is the byte count of the content array that writeStream writes next, so the two
        // must come from the same array.
        writer.writeName(Resource.text_Length);
        writer.writeLength(content.length);
        writer.writeDictionaryClose();
        writer.writeStream(content);
        writer.writeEndObject();
    }
}
