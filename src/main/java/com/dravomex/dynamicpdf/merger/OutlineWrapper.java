/*
 * Presents a Bookmark parsed from an existing document as an Outline, and takes its open state,
 * text style and action from the bookmark when built. Text and color are read from the bookmark
 * until setText or setColor is called. The color also switches over the first time getColor is
 * read. After that the Outline's own values are used. drawColor and drawTitle choose between the
 * two sources using the two override flags.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class OutlineWrapper extends Outline {
    private Bookmark source;
    private boolean textOverridden = false;
    private boolean colorOverridden = false;

    public OutlineWrapper(Bookmark bookmark) {
        super(bookmark.isOpen(), bookmark.getTextStyle(), bookmark.getAction());
        source = bookmark;
    }

    /**
     * With an override, the Outline's color is written; otherwise the bookmark's color array is
     * written under the key C. In both cases source.draw runs afterwards.
     */
    protected void drawColor(DocumentWriter writer) {
        if (colorOverridden) {
            super.drawColor(writer);
            if (PdfDocument.controlFlag == 0) {
                source.draw(writer);
                return;
            }
        }
        if (source.getColorArray() != null) {
            writer.writeName((byte) 'C');
            source.getColorArray().draw(writer);
        }
        source.draw(writer);
    }

    protected void drawTitle(DocumentWriter writer) {
        if (textOverridden) {
            super.drawTitle(writer);
            if (PdfDocument.controlFlag == 0) {
                return;
            }
        }
        // A bookmark with no title writes no title entry.
        if (source.getTitle() != null) {
            writer.writeName(Outline.text_Title);
            source.getTitle().draw(writer);
        }
    }

    public RgbColor getColor() {
        // The first read copies the bookmark's color into the Outline and sets the flag, so later
        // draws use the Outline's color.
        if (!colorOverridden) {
            colorOverridden = true;
            super.setColor(source.getColor());
        }
        return super.getColor();
    }

    public String getText() {
        if (textOverridden) {
            return super.getText();
        }
        // When no text has been set, the bookmark must have a title here, whereas drawTitle checks
        // for null first.
        return source.getTitle().getValue();
    }

    public void setColor(RgbColor color) {
        colorOverridden = true;
        super.setColor(color);
    }

    public void setText(String text) {
        textOverridden = true;
        super.setText(text);
    }
}
