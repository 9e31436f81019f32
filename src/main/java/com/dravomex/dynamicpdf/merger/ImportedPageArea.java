/*
 * Places an imported page inside a rectangle. The constructor wraps the page in an
 * ImportedPageForm, and draw works out one uniform scale and hands off to
 * ImportedPageData.drawPage, which clips the drawing to the rectangle.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page element that draws a page of an existing PDF document inside an area of a page of a
 * new document: the page is scaled to fit the area, keeping its proportions.
 */
public class ImportedPageArea extends PageElement {
    private ImportedPageForm form;
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * The offsets start at 0 and are added to x and y only when the element is drawn.
     */
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * Initializes a new instance.
     *
     * @param page The page to draw.
     * @param x The X coordinate of the top left corner of the area.
     * @param y The Y coordinate of the top left corner of the area.
     * @param width The width of the area.
     * @param height The height of the area.
     */
    public ImportedPageArea(PdfPage page, float x, float y, float width, float height) {
        this.form = new ImportedPageForm(page);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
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
     * Gets the width of the area.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Gets the height of the area.
     */
    public float getHeight() {
        return this.height;
    }

    public void draw(PageWriter writer) {
        float pageWidth = this.form.getPage().getDimensions().getWidth();
        float pageHeight = this.form.getPage().getDimensions().getHeight();
        // Example: a 612 x 792 page placed in a 306 x 500 area gets min(0.5, 0.631) = 0.5, so it
        // is drawn 306 x 396 and keeps its proportions. A page with a zero or negative dimension
        // keeps scale 1, which avoids dividing by zero.
        float scale = 1;
        if (pageWidth > 0 && pageHeight > 0) {
            scale = Math.min(this.width / pageWidth, this.height / pageHeight);
        }
        // Passing the area's width and height as the clip size keeps the drawn page inside the
        // area when the scaled page would overrun it.
        ImportedPageData.drawPage(writer, this.form, this.x + this.offsetX, this.y + this.offsetY, scale, scale,
                this.width, this.height);
    }
}
