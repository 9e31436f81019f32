/*
 * Holds a page's full size and its four margins, and derives from them the body rectangle that is
 * handed to the AreaDimensions base.
 */
package com.dravomex.dynamicpdf;

/**
 * The dimensions of a page: its size and margins. Page elements are placed relative to the top
 * left corner of the body (the page inside the margins).
 */
public class PageDimensions extends AreaDimensions
{
    private final float width;
    private final float height;
    private final float leftMargin;
    private final float topMargin;
    private final float rightMargin;
    private final float bottomMargin;

    /** Creates page dimensions with the same margin on every side. */
    public PageDimensions(float width, float height, float margin) {
        this(width, height, margin, margin, margin, margin);
    }

    /** Creates page dimensions. */
    public PageDimensions(float width, float height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // Body from the margins: a 612 by 792 page with a margin of 50 on every side passes 50,
        // 50, 562 and 742.
        super(new Dimensions(leftMargin, bottomMargin, width - rightMargin, height - topMargin));
        this.width = width;
        this.height = height;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    /** Gets the width of the page. */
    public float getWidth() {
        return this.width;
    }

    /** Gets the height of the page. */
    public float getHeight() {
        return this.height;
    }

    public float getLeftMargin() {
        return this.leftMargin;
    }

    public float getTopMargin() {
        return this.topMargin;
    }

    /**
     * The root size is the full page size, margins included.
     */
    public float getRootWidth() {
        return this.width;
    }

    public float getRootHeight() {
        return this.height;
    }
}
