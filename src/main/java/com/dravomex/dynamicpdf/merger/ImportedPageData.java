/*
 * Draws an imported page, wrapped as an ImportedPageForm, at a position and a uniform scale. The
 * static drawPage also serves ImportedPageArea. It converts the top-left layout position to PDF
 * coordinates, brackets the work in q/Q, and optionally clips. It then applies three transforms in
 * order: translate to the top edge, scale, and shift by the visible area's origin. Finally it
 * paints the form with Do.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page element that draws a page of an existing PDF document, at a given position and scale,
 * on a page of a new document.
 */
public class ImportedPageData extends PageElement {
    private ImportedPageForm form;
    private float x;
    private float y;
    private float scale;
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * Initializes a new instance that draws the page at its own size.
     *
     * @param page The page to draw.
     * @param x The X coordinate of the top left corner.
     * @param y The Y coordinate of the top left corner.
     */
    public ImportedPageData(PdfPage page, float x, float y) {
        // Scale 1 draws the page at its own size.
        this(page, x, y, 1);
    }

    /**
     * Initializes a new instance.
     *
     * @param page The page to draw.
     * @param x The X coordinate of the top left corner.
     * @param y The Y coordinate of the top left corner.
     * @param scale The scale the page is drawn at (1 for its own size).
     */
    public ImportedPageData(PdfPage page, float x, float y, float scale) {
        this.form = new ImportedPageForm(page);
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    /**
     * Sets the horizontal offset added to the position, used when the element is drawn inside a
     * table cell.
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Sets the vertical offset added to the position, used when the element is drawn inside a
     * table cell.
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Gets the width of the drawn page.
     */
    public float getWidth() {
        // The reported size is the page size times the scale; for example, a 612-wide page at 0.5
        // gives 306.
        return this.form.getPage().getDimensions().getWidth() * this.scale;
    }

    /**
     * Gets the height of the drawn page.
     */
    public float getHeight() {
        return this.form.getPage().getDimensions().getHeight() * this.scale;
    }

    public void draw(PageWriter writer) {
        // Passing -1 for both clip sizes turns clipping off, because drawPage clips only when both
        // sizes are positive.
        drawPage(writer, this.form, this.x + this.offsetX, this.y + this.offsetY, this.scale, this.scale, -1, -1);
    }

    // Draws the page form with its top left corner at (x, y), clipped to clipWidth x clipHeight
    // when both are positive.
    static void drawPage(PageWriter writer, ImportedPageForm form, float x, float y, float scaleX, float scaleY,
            float clipWidth, float clipHeight) {
        // When the page box has no visible area, the origin defaults to (0, 0).
        DestinationEntry area = form.getPage().getPageBox().getVisibleArea();
        float left = area == null ? 0 : area.getLeft();
        float bottom = area == null ? 0 : area.getBottom();
        float height = form.getPage().getDimensions().getHeight();
        // Converts the layout position, measured from the top left, to PDF coordinates through the
        // writer's page dimensions.
        float pdfX = writer.getDimensions().getPdfX(x);
        float pdfTop = writer.getDimensions().getPdfY(y);
        // The q/Q pair keeps the clip and the cm matrices from affecting later content on the
        // page.
        writer.write_q_();
        if (clipWidth > 0 && clipHeight > 0) {
            // The clip rectangle runs clipHeight down from the top edge; W followed by n sets the
            // clip without painting anything.
            writer.write_re(pdfX, pdfTop - clipHeight, clipWidth, clipHeight);
            writer.write_W();
            writer.write_n();
        }
        // Puts the bottom of the scaled page at pdfTop minus the scaled height, so the page's top
        // meets pdfTop. For example, a height of 792 at scale 0.5 with pdfTop 700 puts the bottom
        // at 304.
        writer.write_cm(pdfX, pdfTop - height * scaleY);
        writer.write_cm(scaleX, 0, 0, scaleY);
        // Each cm concatenates onto the current matrix, so this shift is in unscaled page units
        // and moves the visible area's lower-left corner to the origin of the scaled frame.
        writer.write_cm(-left, -bottom);
        writer.write_Do(form);
        writer.write_Q();
    }
}
